/*
 * Wraps android.util.Log with a minimum level that is cached in Java and mirrored in native code,
 * and adds hex dumps of byte arrays. Class initialization finds a host player class by reflection,
 * has it load the native library and then calls native_init, so the natives are linked before use.
 * Every message method filters against the cached level, and dumps split data into 16-byte lines
 * that pass through the same filter.
 */
package com.lantalia.mediaplayer;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Locale;

public class MediaLog {
	private static final String TAG = "MediaLog";
	/**
	 * Cached copy of the minimum level; a message is emitted only when this value is at or below
	 * the value of the message's level.
	 */
	private static int mLogLevel = LogLevel.DEBUG.getValue();
	
	static {
		/* find the host player class and let it load the native library */
		String[] candidates = new String[] {
				"com.lantalia.mediaplayer.MediaPlayer",
				"com.lantalia.audioplayer.AudioPlayer",
		};
		// The first candidate that loads is used; if neither exists, class initialization fails
		// with UnsatisfiedLinkError.
		Class<?> cls = null;
		for (String name: candidates) {
			try {
				cls = Class.forName(name);
				break;
			} catch (ClassNotFoundException e) {
				continue;
			}
		}
		
		if (cls == null)
    		throw new UnsatisfiedLinkError("the host library is not found");
		
		// A failure of loadLibrary is only logged, and native_init is still called afterwards.
		try {
    		Method load = cls.getMethod("loadLibrary");
    		load.invoke(null);
		} catch (Exception e) {
			Log.w(TAG, e.toString());
			e.printStackTrace();
		}
    	native_init();
    }
	
	public static void setMinimumLogLevel(LogLevel level) {
		mLogLevel = level.getValue();
		_setMinimumLogLevel(level.getValue());
	}
	
	/**
	 * Reads the level from native code and refreshes the cache, so a level set natively reaches
	 * the Java filters only after this call.
	 */
	public static LogLevel getMinimumLogLevel() {
		LogLevel level =  LogLevel.fromValue(_getMinimumLogLevel());
		if (level.getValue() != mLogLevel)
		{
			mLogLevel = level.getValue();
		}
		return level;
	}
	
	public static void v(String tag, String msg) {
        if (mLogLevel <= LogLevel.VERBOSE.getValue()) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (mLogLevel <= LogLevel.VERBOSE.getValue()) {
            Log.v(tag, msg, tr);
        }
    }
	
    public static void d(String tag, String msg) {
        if (mLogLevel <= LogLevel.DEBUG.getValue()) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (mLogLevel <= LogLevel.DEBUG.getValue()) {
        	Log.d(tag, msg, tr);
        }
    }
    
    public static void i(String tag, String msg) {
        if (mLogLevel <= LogLevel.INFO.getValue()) {
        	Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (mLogLevel <= LogLevel.INFO.getValue()) {
        	Log.i(tag, msg, tr);
        }
    }
    
    public static void w(String tag, String msg) {
        if (mLogLevel <= LogLevel.WARN.getValue()) {
        	Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (mLogLevel <= LogLevel.WARN.getValue()) {
            Log.w(tag, msg, tr);
        }
    }
    
    public static void e(String tag, String msg) {
        if (mLogLevel <= LogLevel.ERROR.getValue()) {
        	Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (mLogLevel <= LogLevel.ERROR.getValue()) {
            Log.e(tag, msg, tr);
        }
    }
    
    /**
     * data.length is read here, so null data throws NullPointerException.
     */
    static void dumpd(String tag, byte[] data) {
    	dump(LogLevel.DEBUG.getValue(), tag, data, 0, data.length);
    }
    
    static void dumpi(String tag, byte[] data) {
    	dump(LogLevel.INFO.getValue(), tag, data, 0, data.length);
    }

    /**
     * Copies up to 16 bytes per step into one reused buffer, with bounds clipped to data.length;
     * e.g. 20 bytes give a 16-byte line at offset 0000 and a 4-byte line at 0010.
     */
    private static void dump(int level, String tag, byte[] data, int offs, int length) {
    	int end = offs + length;
    	byte line[] = new byte[16];
    	for (int i = offs; i < end && i < data.length; i += 16) {
    		int bytes = Math.min(end - i, Math.min(data.length - i, 16));
    		System.arraycopy(data, i, line, 0, bytes);
    		printLine(level, tag, line, bytes, i);
    	}
    }
    
    private static final char HEX_LARGE[] = {
    	'0', '1', '2', '3', '4', '5', '6', '7', 
    	'8', '9', 'A', 'B', 'C', 'D', 'E','F'
    };
    
    private static final char HEX_SMALL[] = {
    	'0', '1', '2', '3', '4', '5', '6', '7', 
    	'8', '9', 'a', 'b', 'c', 'd', 'e','f'
    };
    
    /**
     * Builds a four-digit hex offset, then 16 hex columns grouped by four with blanks for missing
     * bytes, then printable ASCII for the bytes present. Masking with 0xf after the shift removes
     * sign extension, so byte 0xAB prints as ab.
     */
    private static void printLine(int level, String tag, byte[] bytes, int len, int addr) {
    	final char hex[] = HEX_SMALL;
    	StringBuilder sb = new StringBuilder(140);
    	sb.append(String.format(Locale.US, "%04x: ", addr));

    	int width = Math.min(len, 16);
    	for (int i = 0; i < 16; i++) {
			if (i < width) { 
				byte v = bytes[i];
				sb.append(hex[0xf & (v >>> 4)]).append(hex[0xf & v]);
    		} else {
    			sb.append("  ");
    		}
			sb.append(' ');
			
			if (i % 4 == 3) {
				sb.append(" ");
			}
    	}
    	
    	sb.append(" ");
    	
    	for (int i = 0; i < width; i++) {
    		// Negative bytes turn into chars above 0x7e and print as a dot, as control bytes do.
    		char c = (char)(bytes[i]);
    		sb.append((c >= 0x20 && c <= 0x7e) ? c : '.');
    	}

    	println(level, tag, sb.toString());
    }
    
    /**
     * Routes through the filtered methods, so a dump is dropped when the minimum level is above
     * its level; FATAL is logged as an error.
     */
    private static void println(int level, String tag, String msg) {
    	LogLevel l = LogLevel.fromValue(level);
    	switch (l)
    	{
    	case VERBOSE:
    		MediaLog.v(tag, msg);
    		break;
    	case DEBUG:
    		MediaLog.d(tag, msg);
    		break;
    	case INFO:
    		MediaLog.i(tag, msg);
    		break;
    	case WARN:
    		MediaLog.w(tag, msg);
    		break;
    	case ERROR:
    		MediaLog.e(tag, msg);
    		break;
    	case FATAL:
    		MediaLog.e(tag, msg);
    		break;
    	default:
    		break;
    	}
    }
	
	private static native void _setMinimumLogLevel(int logLevel);

	private static native int _getMinimumLogLevel();

	private native void native_setup();

	private native void native_release();

	private static native void native_init();
}
