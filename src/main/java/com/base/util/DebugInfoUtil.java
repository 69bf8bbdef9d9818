/*
 * Decides once per process whether debug logging is on by checking for a marker file on external
 * storage. The result is cached in a static Boolean, and init raises LogUtil to info level when it
 * is on.
 */
package com.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DebugInfoUtil {
	// save debug state
	private final   String PREF = "ofni_gubed_pref";
    private final   String KEY_STATE = "state";

    private static final String NAME_ENABLE_FILE_DIR = "ees";
	private static final String NAME_ENABLE_FILE = "eesdag";
	
	private static final String PREF_NAME = "debug_info";
	private static final String KEY_LAST_STAR_LOG = "debug_info_last_start_log";
    /**
     * Null means not yet checked, and later calls reuse the cached value.
     */
    private static Boolean enableDebug = null;
    
    public static boolean isBebugEnable(Context context) {
		if(null == enableDebug){
			initEnableDebug(context);
		}
		return enableDebug;
	}
    
    /**
     * Creates the directory if it is missing and returns the file path whether or not the file
     * exists.
     */
    private static File getDebugFile(){
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root, NAME_ENABLE_FILE_DIR);
		if(!dir.exists())
			dir.mkdir();
		File enableFile = new File(dir, NAME_ENABLE_FILE);
		return enableFile;
	}
	
	private static void initEnableDebug(Context context)
	{
		try{
			File file = getDebugFile();
			// Only the file's existence counts; its content is never read.
			enableDebug = new Boolean(file.exists());
		}catch(Exception e){}
	}

    /**
     * Exceptions are swallowed, so a storage failure leaves the log level unchanged.
     */
    public static void init(Context context) {
		try{
			if (isBebugEnable(context)) {
				LogUtil.setLevel(LogUtil.Log_Level_Info);
			}
		}catch(Exception e){
		}
	}
   
}
