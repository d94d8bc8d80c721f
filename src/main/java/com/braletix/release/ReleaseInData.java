/*
 * Copies each entry of a zip bundled in the app's assets into the app's folder under external
 * storage, at most once per successful run, tracked by a boolean in the default shared
 * preferences. release reads that flag into the static field and calls unzipAsset only when it is
 * false; unzipAsset streams every entry out and then stores the flag.
 */
package com.braletix.release;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ReleaseInData {
	
	/**
	 * Holds the flag as read by the last release call; unzipAsset does not update it.
	 */
	public static boolean released;

	// Unpacks the asset zip into external app storage unless it was already done
	public static void release(Context context,String zipname){
		released = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("coins001",false);
		
		if(!released)
			unzipAsset(context, zipname);
		
	}
	
	public static void unzipAsset(Context context,String zipFile){
	
		try{
			InputStream is = context.getAssets().open(zipFile);
			ZipInputStream inZip = new ZipInputStream(is);
			
			ZipEntry zipEntry;
			
			while((zipEntry=inZip.getNextEntry())!=null){
				String szName = zipEntry.getName();
				Log.d("coins", "file name:"+szName);
				
				if(zipEntry.isDirectory()){
					// Directory entry names end with a slash, so "img/" becomes "img".
					szName = szName.substring(0,szName.length()-1);
					File folder = new File(Environment.getExternalStorageDirectory(),"Android/data/" + context.getPackageName() + "/files/"+szName);
					folder.mkdirs();
				}else{
					Log.d("coins", "begin");
					Log.d("coins", "file path:Android/data/" + context.getPackageName() + "/files/"+szName);
					File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/files/"+szName);
					// Parent folders are created here because a file entry may arrive without a
					// preceding directory entry.
					file.getParentFile().mkdirs();
					Log.d("coins", "file create");
					FileOutputStream fos =new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					Log.d("coins", "begin write");
					while(true){
						// Returns -1 at the end of the current entry, not the whole archive.
						int len = inZip.read(buffer);
						if(len == -1){
							Log.d("coins", "over...");
							fos.close();
							break;
						}
						fos.write(buffer, 0, len);
						fos.flush();
					}
					
				}
			}
			inZip.close();
			// The flag is set only once every entry is written, so a failure in any entry leaves
			// extraction to be done again on a later run.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("coins001",true).commit();
			
		}catch(Exception e){
			// Any exception stops the remaining entries and is only logged.
			Log.d("coins","error:"+e.toString());
		}
	}
	
}
