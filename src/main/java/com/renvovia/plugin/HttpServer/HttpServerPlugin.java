/*
 * Runs a local HTTP server inside a Cordova app that keeps a course state document and a list of
 * statement documents, relaying each update to the web page as JavaScript. The server thread
 * writes through the static setState and addStatement, while Cordova actions start and stop the
 * server and read or reset the same static fields, so state, statements and titleId are shared by
 * both sides. setDroidGap must be called, and titleId set by the two-argument setState, before the
 * server forwards anything.
 */
package com.renvovia.plugin.HttpServer;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpServerPlugin extends CordovaPlugin {

	static final String PLUGIN_TAG = "ServerPlugin";


	private static CordovaActivity droidGap;
	private static CordovaWebView myWebView;
        private static String state="{}";
        private static String titleId;
        private static ArrayList< String > statements = new ArrayList< String >();

        MyHTTPD server;
	private Handler handler = new Handler();
	
	public static void setDroidGap(CordovaActivity dGap) {
		droidGap = dGap;
	}
	

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		myWebView = webView;
	
	}
		
	public static void setWebView(CordovaWebView webView) {
		myWebView = webView;
	}

	/**
	 * Stores the id and state without forwarding anything to the page; this is the overload the
	 * setState action uses.
	 */
	public static void setState(String id, String courseState) {
        titleId = id;
		HttpServerPlugin.state=courseState;
	}
	 /**
	  * Called for PUT requests: the raw text always replaces the state, but it reaches the page
	  * only if it parses as a JSON object or array.
	  */
	 public static void setState(String courseState) {
		HttpServerPlugin.state=courseState;
		String jsonState = toJsonLiteral(courseState);
		if (jsonState != null) {
			sendJavascript("App.service.putStateFromCourse(" + JSONObject.quote(titleId.toString()) + "," + jsonState + ");");
		}
	}

	/**
	 * Returns the re-serialised form of a JSON object or array and null for anything else, so
	 * {"a":1} passes as {"a":1} while 42, plain text or broken JSON give null, and only the broken
	 * case is logged.
	 */
	private static String toJsonLiteral(String value) {
		if (value == null) {
			return null;
		}
		try {
			Object parsed = new JSONTokener(value).nextValue();
			if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
				return parsed.toString();
			}
		} catch (JSONException e) {
			Log.w(PLUGIN_TAG, "Invalid JSON received: " + e);
		}
		return null;
	}

     public static void closeBrowser() {
         sendJavascript("App.service.closeBrowser();");
     }

	public static String getState() {
		return HttpServerPlugin.state;
	}
        
        /**
         * Synchronized on the class so the stop action, which locks the same monitor, cannot take
         * its snapshot and clear the list while a statement is being added.
         */
        public static synchronized void addStatement(String courseStatement) {
		statements.add(courseStatement);
		String jsonStatement = toJsonLiteral(courseStatement);
		if (jsonStatement != null) {
			sendJavascript("App.service.postStatementFromCourse(" + JSONObject.quote(titleId.toString()) + "," + jsonStatement + ");");
		}
	}

        public static ArrayList< String > getStatements() {
		return statements;
	}
        public static void deleteStatements() {
		statements.clear();
	}
        
        public static void sendJavascript(String javascript) {
    		droidGap.sendJavascript(javascript);
    	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		boolean ret = true;

		if (action.equals("start")) {


			startServer(args);

			// Status follows wasStarted, so a port that could not be opened, whose IOException
			// startServer only prints, is reported as IO_EXCEPTION.
			PluginResult result = new PluginResult(server.wasStarted() ? PluginResult.Status.OK : PluginResult.Status.IO_EXCEPTION, "");
			callbackContext.sendPluginResult(result);

		} else if (action.equals("stop")) {

			stopServer();
			synchronized (HttpServerPlugin.class) {
				// Statements are joined by ArrayList.toString, so with state {"x":1} and stored
				// statements A and B the message is {"state":{"x":1},"statements":[A, B]}; the
				// list is cleared only after this snapshot.
				PluginResult result = new PluginResult(PluginResult.Status.OK, "{\"state\":" + getState() + ",\"statements\":" + getStatements() + "}");
				deleteStatements();
				callbackContext.sendPluginResult(result);
			}
            
		} else if (action.equals("setState")) {
			try {
				setState(args.getString(0),args.getJSONObject(1).toString());
						
				PluginResult result = new PluginResult(PluginResult.Status.OK, "");
				callbackContext.sendPluginResult(result);
			} catch (JSONException jsonEx) {
				PluginResult result = new PluginResult(
						PluginResult.Status.JSON_EXCEPTION, "");
				callbackContext.sendPluginResult(result);
				ret = false;
			}
		} else {
			ret = false;

		}

		return ret;
	}

	private void startServer(JSONArray args) {

		Log.i(PLUGIN_TAG, "Start Server Port:" + args);
		 
			try {
				// The first argument is the port, defaulting to 8888 when it is absent or not a
				// number.
				server = new MyHTTPD(args.optInt(0, 8888));
				server.start();
			} catch (IOException e) {

				e.printStackTrace();
			}
		

	}

	private void stopServer() {

		Log.i(PLUGIN_TAG, "Stop Server");
		server.stop();

	}

	public void callJavascriptFunction(final String data)
    {
    }
	
	
	private class MyHTTPD extends NanoHTTPD {

		public MyHTTPD(int port) {
			super(port);
		}

		@Override
		public Response serve(String uri, Method method,
				Map<String, String> header, Map<String, String> parms,
				Map<String, String> files, ByteArrayOutputStream baos) {

			Response res = null;

			// Each handled method answers with Access-Control-Allow-Origin so pages from any
			// origin can call the server; methods not listed here leave res null.
			if (Method.PUT.equals(method)) {
				HttpServerPlugin.setState(baos.toString());
				res = new Response(Response.Status.OK, "application/json", "{}");
				res.addHeader("Access-Control-Allow-Origin", "*");

			} else if (Method.POST.equals(method)) {
				HttpServerPlugin.addStatement(baos.toString());
				
				// A statement containing terminated anywhere in its text is still stored and
				// forwarded first, then the page is told to close the browser.
				if (baos.toString().contains("terminated")) {
					HttpServerPlugin.closeBrowser();
				}
				
				res = new Response(Response.Status.OK, "application/json", "{}");
				res.addHeader("Access-Control-Allow-Origin", "*");

			} else if (Method.GET.equals(method)) {
				res = new Response(Response.Status.OK, "application/json", HttpServerPlugin.getState());
				res.addHeader("Access-Control-Allow-Origin", "*");

            }else if (Method.OPTIONS.equals(method)) {
                res = new Response(Response.Status.OK, "application/json", "{}");
                res.addHeader("Access-Control-Allow-Origin", "*");
                res.addHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS, PUT");
                res.addHeader("Access-Control-Allow-Headers", "Authorization, Content-Type, X-Experience-API-Version");
            }

			return res;
		}

	}

	
}
