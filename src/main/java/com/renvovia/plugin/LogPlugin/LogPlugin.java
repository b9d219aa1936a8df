/*
 * Returns the device's recent system log to the web page for the Cordova action get. execute
 * queues MyRunnable on Cordova's thread pool; run spawns logcat, reads its whole output into one
 * string and answers the callback once, with either the text or an error status.
 */
package com.renvovia.plugin.LogPlugin;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class LogPlugin extends CordovaPlugin 
{	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException 
	{   
		
		boolean retorno = false;
		if( action.equals("get") )
		{						
			cordova.getThreadPool().execute(new MyRunnable(callbackContext));
			retorno = true;
		}		
		return retorno;
	}
	
	public class MyRunnable implements Runnable 
	{
		 private CallbackContext _callbackContext;
		 
		 public MyRunnable( CallbackContext callbackContext) 
		 {			 
			 _callbackContext = callbackContext;
		 }
		 
		 public void run() 
		 {
			// On devices older than Jelly Bean no process is started and a fixed message is sent
			// as the result instead.
			String lTrace = "";
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) 
			{
				BufferedReader lReader = null;
		        try 
		        {
		            // -d dumps the buffer and exits instead of following it, -v long selects the
		            // long entry format and -t 300 limits output to the most recent 300 lines, so
		            // the read loop below ends.
		            Process mLogcatProc = Runtime.getRuntime().exec("logcat -d -v long -t 300");
		            
		            lReader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
		
		            StringBuilder log = new StringBuilder();
		            String line = "";
		            String lineSeparator = System.getProperty("line.separator");
		            while ((line = lReader.readLine()) != null) 
		            {
		               // Each line gets the platform separator back, since readLine strips it.
		               log.append(line);
		               log.append(lineSeparator);
		            }
		            lTrace = log.toString();
		        }
		        catch (IOException ioEx) 
		        {
		        	Log.e("LogPlugin", "IOException: " + ioEx.toString());
		        	// Errors send IO_EXCEPTION with an empty message and return early, so the OK
		        	// result below is never also sent; finally still closes the reader.
		        	PluginResult result = new PluginResult(PluginResult.Status.IO_EXCEPTION, "");
		        	_callbackContext.sendPluginResult(result);
		        	return;
		        }
		        catch (Exception ex) 
		        {
		        	Log.e("LogPlugin", "Exception: " + ex.toString());
		        	PluginResult result = new PluginResult(PluginResult.Status.IO_EXCEPTION, "");
		        	_callbackContext.sendPluginResult(result);
		        	return;
		        }
		        finally 
		        {
		        	if (lReader != null) 
		        	{
		        		try 
		        		{
							lReader.close();
						} 
		        		catch (IOException ioEx) 
		        		{
							Log.e("LogPlugin", "IOException: Error al cerrar el reader del log " + ioEx.toString() );
   						}
		        	}
		        }
		        
			}
			else
			{
				 lTrace = "El dispositivo es de la versi\ufffdn 4.0.x";
			}
			PluginResult result = new PluginResult(PluginResult.Status.OK, lTrace);
		    _callbackContext.sendPluginResult(result);
		}
	}
}
