/*
 * Hosts the Cordova web app. onCreate logs the files directory and package version, sets the
 * splash and keep-running options, initialises the web view, hands this activity to
 * HttpServerPlugin and loads the start page. onPause adds the time elapsed since a stored session
 * start to a stored running total, both kept as text files under external storage. It does this
 * only when a title-ID file exists, and it reads the start-time file without writing it.
 */
package org.torrinex.cdeir;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.renvovia.plugin.HttpServer.HttpServerPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class learningCoffee extends CordovaActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	System.out.println("*******" + this.getExternalFilesDir(null));
    	
        try{ 
        	// Lookup failures are swallowed so version logging cannot stop startup.
        	System.out.println("VERSION CODE: " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
        	System.out.println("VERSION NAME: " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch(Exception e) {
        }
        
    	super.onCreate(savedInstanceState);
        super.setBooleanProperty("keepRunning", true);
        super.splashscreen = R.drawable.splash;
        super.splashscreenTime = 10000;
        
        // init creates appView, so the log line below runs after it exists.
        super.init();
        
        Log.d("APPVIEW", ""+appView);
        HttpServerPlugin.setDroidGap(this);
        super.loadUrl(Config.getStartUrl(), 10000);
    }
	@Override
	public void onPause()
	{
		super.onPause();		
		try
		{
			//write the time keeping
				
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
			
				// The folder is built from the external storage root plus a fixed subpath, not
				// from getExternalFilesDir.
				File modprofPath = new File(Environment.getExternalStorageDirectory(),"Android/data/org.torrinex.cdeir/files/Cambridge");	
			    
			    File savedTitleID = new File(modprofPath, "openedtitleid.txt");
			    File savedStartTime = new File(modprofPath, "sessionstarttime.txt");
			    File savedAccTime = new File(modprofPath, "accumulatedsessiontime.txt");
			    
				// Only the existence of the title-ID file matters; its contents are never read.
				if(savedTitleID.exists())	
				{
					//get the current time
					
					Date current = new Date();
					long currentTimeInmillis = current.getTime();
					
					//read the session start time
					BufferedReader bufReaderStartTime = new BufferedReader(new FileReader(savedStartTime));
					// An empty or non-numeric file makes parseLong throw NumberFormatException,
					// which the IOException handler below does not catch.
					long sessionStartTimeInMillis = Long.parseLong(bufReaderStartTime.readLine());
					bufReaderStartTime.close();
					
					//read the existing accumulated time
					BufferedReader bufReaderAccTime = new BufferedReader(new FileReader(savedAccTime));
					long accumulatedSessionTimeInMillis = Long.parseLong(bufReaderAccTime.readLine());
					bufReaderAccTime.close();
					
					//find the difference
					long timeSessionEnd = currentTimeInmillis - sessionStartTimeInMillis;
					
					//add to accumulated
					accumulatedSessionTimeInMillis += timeSessionEnd;
					
					//delete file and save new time
					savedAccTime.delete();
					savedAccTime.createNewFile();
					BufferedWriter bufWriterAccTime = new BufferedWriter(new FileWriter(savedAccTime));
					// With a start of 1000000, a current time of 1600000 and a stored 300000, this
					// writes "900000" with no newline, which readLine reads back whole.
					bufWriterAccTime.write(Long.toString(accumulatedSessionTimeInMillis));
					bufWriterAccTime.close();
				}
			}
		}
		catch(IOException e)
		{
			// Only I/O failures are logged, and the running total is left as last written.
			Log.e("Exception", "Error working with tracking time files: " + e.toString());		
		}
	}
}
