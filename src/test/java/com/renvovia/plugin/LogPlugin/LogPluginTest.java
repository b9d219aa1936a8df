/*
 * Starts the activity and checks that the LogPlugin get action returns the device log. The log
 * should hold a debug line tagged APPVIEW that names the web view with id 100.
 */
package com.renvovia.plugin.LogPlugin;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertThat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.cdeir.Page;
import org.torrinex.cdeir.learningCoffee;

@RunWith(RobolectricTestRunner.class)
public class LogPluginTest {

    @Test
    public void getAnswersTheDeviceLog() throws Exception {
        learningCoffee activity = Robolectric.buildActivity(learningCoffee.class).setup().get();
        // Android's View.toString puts the class name, a brace and the hex identity hash first, so
        // this prefix matches the logged view.
        String appView = "D/APPVIEW: org.apache.cordova.CordovaWebView{"
                + Integer.toHexString(System.identityHashCode(activity.findViewById(100)));
        String page = new Page(activity).exec("LogPlugin", "get", "[]");
        assertThat(page, containsString(" S01 LogPlugin1 s"));
        assertThat(page, containsString(appView));
    }
}
