/*
 * Static helpers for the plugin: posting Messages to a Handler under a lock, resetting the working
 * folder tree at CommonDefine paths, probing whether a directory is writable, reading an asset as
 * text, reading the app's version name and grouping integer language codes. initTempFolder needs
 * its steps in order: make sure the root exists, clear its files, then recreate the subfolders.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.epson.mobilephone.android.epsonprintserviceplugin.common.CommonDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {

	private Utils() {}

    private static final Object mCallbackLock = new Object();
    /**
     * Returns false for a null handler, otherwise the result of Handler.sendMessage, with what,
     * arg1, arg2 and obj carried as given; calls are serialized both on the class and on
     * mCallbackLock.
     */
    public static synchronized boolean sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        synchronized (mCallbackLock) {
            if (handler == null) {
                return false;
            }
            return handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
        }
    }

	public static void initTempFolder(){
		// A missing root folder is built under a temporary name and then renamed into place.
		if (!new File(CommonDefine.DEFAULT_FOLDER).exists() ) {
			// we can't find the folder
			createTempFolder(CommonDefine.DEFAULT_FOLDER+"_epson_print");
			new File(CommonDefine.DEFAULT_FOLDER+"_epson_print").renameTo(new File(CommonDefine.DEFAULT_FOLDER));
		}
		// Clearing removes only files, so the later createTempFolder calls leave existing
		// subfolders as they are.
		deleteTempFoler(CommonDefine.DEFAULT_FOLDER);
		createTempFolder(CommonDefine.TEMP_VIEW_FOLDER);
		createTempFolder(CommonDefine.PRINT_FOLDER);
		createTempFolder(CommonDefine.SUPPORT_MEDIA_FOLDER);
	}
	public static boolean createTempFolder(String strDirectoryName){
		boolean result = false;
		File newPathFile = new File(strDirectoryName);

		// False also means the folder already existed, so it does not imply the folder is absent.
		if (newPathFile.exists() == false) {
			result = newPathFile.mkdirs();
		}

		return result;
	}

	public static void deleteTempFoler(String folderPath) {
		File dir = new File(folderPath);
		File [] files = dir.listFiles();
		if (files != null) {
			int len = files.length;
			for(int i=0;i<len; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				}
				else if (files[i].isDirectory()) {
					// The skip applies only when the child's path string equals
					// SUPPORT_MEDIA_FOLDER exactly; directories themselves are kept.
					if (!files[i].toString().equals(CommonDefine.SUPPORT_MEDIA_FOLDER)) {
						deleteTempFoler(files[i].toString());
					}
				}
			}
		}
		if (dir.exists()) {
			if (dir.isFile()) {
				dir.delete();
			}
		}
	}

	// Check if path is writable
    public static boolean checkAccessDataDirectory(String savePath) {
        File dir = new File(savePath + "/.tmp");

        try {
            // An existing .tmp entry is deleted and counts as writable; otherwise one is created
            // and deleted as a probe, and a failed create or any exception gives false.
            if(dir.exists()) {
            	dir.delete();
            	return true;
            }
            else if(dir.createNewFile()){
               	dir.delete();
               	return true;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getAssetsFileContents(Context context, String filename){
        StringBuffer strBuffer = new StringBuffer();
        InputStream is = null;
        BufferedReader bufferReader = null;
        try {
            is = context.getAssets().open(filename);
            bufferReader = new BufferedReader(
                            new InputStreamReader(is));
            String str = null;
            while((str = bufferReader.readLine()) != null){
                strBuffer.append(str);
                // Every line gets a newline, including the last; an IOException returns what was
                // read so far.
                strBuffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(bufferReader != null){
                try {
                    bufferReader.close();
                } catch (IOException e1) {
                }
            }
            if(is != null){
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }
        return strBuffer.toString();
    }

    public static String getVersionName(Context context) {
    	// Stays empty when context is null or the package lookup throws.
    	String versionName = "";

    	try {
    		if (context != null) {
    			PackageManager packageManager = context.getPackageManager();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
					versionName = packageInfo.versionName;
				}
				else {
					PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
					versionName = packageInfo.versionName;
				}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	return versionName;

    }

    /**
     * The code sets 2 and 3, 4 and 7, and 5 and 6 do not overlap, so a code matches at most one of
     * these checks.
     */
    public static boolean isLangESCPAGE(int lang){
    	return (lang == 2 ||
    			lang == 3);
    }

    public static boolean isLangESCPAGE_S(int lang){
    	return (lang == 4 ||
    			lang == 7);
    }

    public static boolean isLangPCL(int lang){
    	return (lang == 6 ||
    			lang == 5);
    }
}
