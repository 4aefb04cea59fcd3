/*
 * Checks for signs that the device is rooted and throws SecurityException at the first one found.
 * isDeviceRooted reads three boolean switches from Configuration. It then checks, in this order,
 * for a test-keys build tag, the Superuser.apk file, su at fixed paths, and output from an
 * ExecShell su probe. One switch disables both su checks together. A file probe that throws is
 * treated as finding nothing.
 */
package com.lantalia.mediaplayer;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;

public class Root {

	private static String LOG_TAG = Root.class.getSimpleName();
	
	public static final String TAG = "RT";
	
	public static final int NOT_ROOTED = 0;
	public static final int REASON_1 = 1;
	public static final int REASON_2 = 2;
	public static final int REASON_3 = 3;
	public static final int REASON_4 = 4;
 
    /**
     * Returns normally only when no enabled check matches. Callers learn about rooting only
     * through the exception, whose message names the detected path where there is one.
     */
    public static void isDeviceRooted() {

    	Configuration conf = Configuration.getInstance();
    	
        // skips the su file and su binary checks
    	boolean disableSuCheck = conf.getBool("player.disableSuCheck", false);

        // skips the Superuser.apk check
    	boolean disableSuperuserApkCheck = conf.getBool("player.disableSuperuserApkCheck", false);

        // skips the test-keys build check
    	boolean disableTestKeyCheck = conf.getBool("player.disableTestKeyCheck", false);
    	
    	if (!disableTestKeyCheck && checkTestKeyBuild()) {
            throw new SecurityException("The device is built with test keys.");
    	}

    	if (!disableSuperuserApkCheck && checkSuperUserApk()) {
            throw new SecurityException("A superuser app is detected. (" + getSuperUserApkPath() + ")");
    	}

    	if (!disableSuCheck && checkSuPath()) {
            throw new SecurityException("A su file was found. (" + getSuPath() + ")");
    	}
    	
    	if (!disableSuCheck && checkSuBinary()) {
            throw new SecurityException("A su binary was found.");
    	}
    }    
        
    public static boolean checkTestKeyBuild() {
        String tags = android.os.Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }    

    private static boolean checkSuperUserApk() {
		return getSuperUserApkPath() != null;    	
    }
    
    private static String getSuperUserApkPath() {
        String[] paths = { "/system/app/Superuser.apk" };
        // Only one path is listed, so the loop runs once.
        for (int i = 0; i <= 0; i++) {
            String path = paths[i];
            boolean exists = false;
            exists = fileExists(path);
            if (exists) return path; // found
        }
        return null;
    }    
    
	
    public static boolean checkSuBinary() {
    	
        boolean isRooted = false;
        
        ArrayList<String> result = new ExecShell().executeCommand(ExecShell.SHELL_CMD.check_su_binary);
        
        // Any non-empty output from the shell command counts as rooted; a null result counts as
        // not rooted.
        if ((null != result) && (!result.isEmpty())) { 
          isRooted = true;
        }
        
      return isRooted;                
    }    
    
    private static boolean checkSuPath() {
		return getSuPath() != null;    	
    }

    private static String getSuPath() {
        String[] paths = { "/system/bin/su", "/system/xbin/su" };
        // Paths are tried in order and the first existing regular file is returned, so
        // /system/bin/su is reported when both exist.
        for (int i = 0; i < 2; i++) {
            String path = paths[i];
            boolean exists = false;
            exists = fileExists(path);
            if (exists) return path; // found
        }
        return null;
    }
    
    private static boolean fileExists(String filePath) {
    	try {
		    File f = new File(filePath);
		    // A directory at the path does not count; only a regular file does.
		    if (f.exists() && f.isFile()) {
		        return true;
		
		    }
    	} catch(Exception ex) {
    		// treated as not existing
    	}
        return false;
    }    
    
}
