package org.torrinex.cdeir;

import android.app.Activity;
import android.webkit.JsPromptResult;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;

/** The page's side of Cordova's bridge: what cordova.js says to native through onJsPrompt */
public class Page {

    private final CordovaChromeClient chrome;
    private final String secret;
    private int calls;

    /** Opens the bridge as cordova.js does at page load */
    public Page(Activity activity) {
        chrome = ((CordovaWebView) activity.findViewById(100)).getWebChromeClient();
        // gap_init answers the secret that every later prompt must carry to be accepted.
        secret = prompt("", "gap_init:0");
    }

    private String prompt(String message, String defaultValue) {
        // The confirm callback does nothing; the answer is read back with getStringResult.
        JsPromptResult result = new JsPromptResult(r -> { });
        chrome.onJsPrompt(null, "file:///android_asset/www/index.html", message, defaultValue, result);
        return result.getStringResult();
    }

    /** cordova.exec(service, action, args): what reaches the page until the call's result has come, 10 s at most */
    public String exec(String service, String action, String args) throws InterruptedException {
        // The count is shared by all services, so ids follow the order of calls on this Page, e.g.
        // setState then start gives HttpServer1, HttpServer2.
        String callbackId = service + ++calls;
        String page = prompt(args, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + callbackId + "\"]");
        // Waits up to 100 × 100 ms = 10 s for the id between spaces. Whatever has arrived is
        // returned even if the result never came.
        for (int i = 0; i < 100 && !page.contains(" " + callbackId + " "); i++) {
            Thread.sleep(100);
            page += poll();
        }
        return page;
    }

    /** The results and JavaScript that wait for the page */
    public String poll() {
        // Answers the messages queued for the page; the tests expect "" when there are none.
        return prompt("", "gap_poll:" + secret);
    }
}
