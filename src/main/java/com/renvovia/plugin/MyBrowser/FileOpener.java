/*
 * Opens a file or URI in another app through an ACTION_VIEW intent whose MIME type is picked from
 * an extension found in the name. openFile parses the name as a Uri and tests extensions in a
 * fixed order, taking the first match. It starts the activity through the Cordova host's Activity
 * and reports success as a boolean, turning any exception into false.
 */
package com.renvovia.plugin.MyBrowser;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CordovaInterface;

public class FileOpener {


	public boolean openFile(String fileName, CordovaInterface ctx)
	{

			Intent intent;

		    try {
			// Uri.parse does not check that the target exists, so a missing file is not caught
			// here.
			Uri path = Uri.parse(fileName);

		    	if (fileName.contains(".doc") || fileName.contains(".docx")) {
		        // Word document
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "application/msword");
		    	} else if(fileName.contains(".pdf")) {
		        // PDF file
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "application/pdf");
		    	} else if(fileName.contains(".ppt") || fileName.contains(".pptx")) {
		        // Powerpoint file
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "application/vnd.ms-powerpoint");
		    	} else if(fileName.contains(".xls") || fileName.contains(".xlsx")) {
		        // Excel file
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "application/vnd.ms-excel");
		    	} else if(fileName.contains(".rtf")) {
		        // RTF file
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "application/rtf");
		    	} else if(fileName.contains(".wav")) {
		        // WAV audio file
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "audio/x-wav");
		    	} else if(fileName.contains(".gif")) {
		        // GIF file
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "image/gif");
		    	} else if(fileName.contains(".jpg") || fileName.contains(".jpeg")) {
		        // JPG file
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "image/jpeg");
		    	} else if(fileName.contains(".txt")) {
		        // Text file
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "text/plain");
		    	} else if(fileName.contains(".3gp") || fileName.contains(".mpeg") || fileName.contains(".mpg") || fileName.contains(".mp4") || fileName.contains(".avi") ) {
		        // Video files
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "video/*");
		    	} else if(fileName.contains(".mp3")) {
		        // Audio file
		        intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(path, "audio/*");
		    	} 
		    	else {
		        //unknown type: Android will show all applications installed on the device
		        //so you can choose which application to use
		        intent = new Intent(Intent.ACTION_VIEW);
		        // A wildcard type lets any app with a generic VIEW filter offer itself.
		        intent.setDataAndType(path, "*/*");
		    	}

		    	// startActivity throws ActivityNotFoundException when no app handles the type,
		    	// which ends in the false return below.
		    	ctx.getActivity().startActivity(intent);
		    	return true;

		    } catch (Exception e) {
		    	// A null fileName also lands here, since parsing or contains() throws before any
		    	// intent is started.
		    	return false;
		    }
	}
}
