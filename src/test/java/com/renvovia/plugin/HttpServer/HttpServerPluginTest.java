/*
 * Drives the HttpServer plugin through the bridge, then talks to its local server with
 * HttpURLConnection. State sent with PUT and statements sent with POST come back to the page as
 * JApp.service calls that poll collects. stop then returns the collected state and statements.
 */
package com.renvovia.plugin.HttpServer;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torrinex.cdeir.Page;
import org.torrinex.cdeir.learningCoffee;

@RunWith(RobolectricTestRunner.class)
public class HttpServerPluginTest {

    private Page page;

    @Before
    public void start() {
        page = new Page(Robolectric.buildActivity(learningCoffee.class).setup().get());
    }

    /**
     * Every request, whatever its method, must answer 200. setDoOutput has to be set before
     * getOutputStream, and a body is sent only when one is given.
     */
    private static HttpURLConnection request(int port, String method, String body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        http.setRequestMethod(method);
        if (body != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(body.getBytes("UTF-8"));
        }
        assertEquals(200, http.getResponseCode());
        return http;
    }

    private static String answer(HttpURLConnection http) throws IOException {
        return new String(http.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void servesTheCourseOnTheGivenPort() throws Exception {
        // Stores the title and starting state before the server starts, so later page calls can
        // name title1.
        page.exec("HttpServer", "setState", "[\"title1\",{\"progress\":0}]");
        // This is the second call in the test, so its reply carries HttpServer2.
        assertThat(page.exec("HttpServer", "start", "[8890]"), containsString(" S01 HttpServer2 "));

        request(8890, "PUT", "{\"progress\":1}");
        assertThat(page.poll(), containsString("JApp.service.putStateFromCourse(\"title1\",{\"progress\":1});"));
        // GET returns the state from the last PUT.
        assertEquals("{\"progress\":1}", answer(request(8890, "GET", null)));
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.2", 8890));
        request(8890, "POST", "{\"verb\":\"terminated\"}");
        // The 28 is the length of the message that follows it. A terminated statement is followed
        // by a closeBrowser call.
        assertThat(page.poll(), containsString(
                "JApp.service.postStatementFromCourse(\"title1\",{\"verb\":\"terminated\"});28 JApp.service.closeBrowser();"));
        HttpURLConnection options = request(8890, "OPTIONS", null);
        assertEquals("*", options.getHeaderField("Access-Control-Allow-Origin"));
        assertEquals("GET, POST, OPTIONS, PUT", options.getHeaderField("Access-Control-Allow-Methods"));

        assertThat(page.exec("HttpServer", "stop", "[]"),
                containsString("s{\"state\":{\"progress\":1},\"statements\":[{\"verb\":\"terminated\"}]}"));
        // stop empties the shared statement list after reporting it.
        assertEquals("[]", HttpServerPlugin.getStatements().toString());
    }

    @Test
    public void badStatesAndBodiesSendThePageNothing() throws Exception {
        assertThat(page.exec("HttpServer", "setState", "[\"title1\",\"not an object\"]"),
                containsString(" F08 HttpServer1 "));
        // With no port given, the server listens on 8888.
        page.exec("HttpServer", "start", "[]");
        request(8888, "PUT", "not json");
        assertEquals("not json", answer(request(8888, "GET", null)));
        assertThat(page.exec("HttpServer", "stop", "[]"), containsString(" S01 HttpServer3 "));
        assertEquals("", page.poll());
    }
}
