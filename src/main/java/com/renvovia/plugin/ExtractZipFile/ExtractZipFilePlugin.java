/*
 * Unzips an archive into a destination directory for the Cordova action extract, doing the work on
 * Cordova's thread pool so execute returns at once. execute takes the archive path and destination
 * from its two arguments and hands them, with the callback, to MyRunnable. Its run walks every
 * entry, creates directories, copies file bytes, and ends with one success or error callback.
 */
package com.renvovia.plugin.ExtractZipFile;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ExtractZipFilePlugin extends CordovaPlugin 
{	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException 
	{   		
		// Returning false for any other action or argument count tells Cordova the action was not
		// handled; true only means the work was queued, not that it finished.
		boolean extractZipFile = false;
		if( action.equals("extract") && args.length() == 2 )
		{
			String lZipFileName = args.getString(0);
			String lDirDestination = args.getString(1);
			cordova.getThreadPool().execute(new MyRunnable(lZipFileName, lDirDestination, callbackContext));
			extractZipFile = true;
		}		
		return extractZipFile;
	}
	
	public class MyRunnable implements Runnable 
	{
		 private String _zipName;
		 private String _dirToInsert;
		 private CallbackContext _callbackContext;
		 
		 public MyRunnable(String zipName, String dirToInsert, CallbackContext callbackContext) 
		 {
			 _zipName = zipName;
			 _dirToInsert = dirToInsert;
			 _callbackContext = callbackContext;
		 }
		 
		 public void run() 
		 {
			 File lZipFile = new File(_zipName);
			 try (ZipFile lZippedFile = new ZipFile(lZipFile))
			 {
				 // The trailing separator makes the prefix test match whole path components: with
				 // destination /data/out, an entry resolving to /data/outer/x gives
				 // /data/outer/x/, which does not start with /data/out/.
				 String lDirCanonical = new File(_dirToInsert).getCanonicalPath() + File.separator;
				 Enumeration<? extends ZipEntry> entries = lZippedFile.entries();
				 while (entries.hasMoreElements()) 
				 {
					 ZipEntry lEntry = entries.nextElement();
					 BufferedInputStream lBufferIS = new BufferedInputStream(lZippedFile.getInputStream(lEntry),8192);
				     
					 int lBuffSize = 102222;
					 
					 byte lData[] = new byte[lBuffSize];
					 // The entry name is appended to the destination text as is, so the
					 // destination must end with a separator for entries to land inside it.
					 String lFileName = _dirToInsert + lEntry.getName();
					 File lFile = new File(lFileName);
					 // An entry such as ../x resolves outside the destination and fails this test;
					 // the IOException ends the whole extraction with an IO_EXCEPTION error, and
					 // files already written stay on disk.
					 if (!(lFile.getCanonicalPath() + File.separator).startsWith(lDirCanonical))
					 {
						 throw new IOException("Entry outside " + _dirToInsert + ": " + lEntry.getName());
					 }
					 // Parents are created for every entry because a file entry can come before,
					 // or without, an entry for its directory.
					 lFile.getParentFile().mkdirs();
					 if (lEntry.isDirectory()) 
					 {
						 lFile.mkdirs();
					 }
					 else
					 {
						 FileOutputStream lFileOutput = new FileOutputStream(lFile);
					     BufferedOutputStream lBufferOS = new BufferedOutputStream(lFileOutput, lBuffSize);
					     int lChunk;
					     while ((lChunk = lBufferIS.read(lData, 0, lBuffSize)) != -1) 
					     {
					    	 lBufferOS.write(lData, 0, lChunk);
					     }
					     lBufferOS.flush();
					     lBufferOS.close();
					 }
					 lBufferIS.close();
				 }
				 _callbackContext.success();	
			 } 
			 catch (ZipException zipEx) 
			 {
				 Log.e("ExtractZipPlugin", "ZipException: " + zipEx);
				 _callbackContext.error(PluginResult.Status.MALFORMED_URL_EXCEPTION.toString());
			 } 
			 catch (IOException ioEx) 
			 {
				 Log.e("ExtractZipPlugin", "IOException: " + ioEx);
				 _callbackContext.error(PluginResult.Status.IO_EXCEPTION.toString());
			 }
		}
	}
}
