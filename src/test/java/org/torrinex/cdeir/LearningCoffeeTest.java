package org.torrinex.cdeir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearningCoffeeTest {

    @Test
    public void startLoadsTheStartPageBehindTheSplash() {
        learningCoffee activity = Robolectric.buildActivity(learningCoffee.class).setup().get();
        WebView appView = activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(appView).getLastLoadedUrl());
        assertEquals("splash", activity.getResources().getResourceEntryName(R.drawable.splash));
    }
}
