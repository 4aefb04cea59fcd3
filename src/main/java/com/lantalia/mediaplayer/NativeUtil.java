package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.IOException;

/**
 * To load native library.
 * 
 */
public class NativeUtil {
	public static final String TAG = "NativeTool";

	@SuppressWarnings("deprecation")
	private static String[] getCpuAbisLegacy() {
		String[] abis = null;
		// CPU_ABI2 may be null or equal to CPU_ABI, so the list holds each ABI only once.
		if (Build.CPU_ABI2 == null
				|| Build.CPU_ABI.equals(Build.CPU_ABI2)) {
			abis = new String[] { Build.CPU_ABI };
		} else {
			abis = new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
		}
		return abis;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static String[] getCpuAbisV21() {
		return Build.SUPPORTED_ABIS;
	}

	/**
	 * Tries the files dir, then the cache dir, and within each dir every ABI in the device's
	 * preference order. The first extraction that succeeds is loaded. If every extraction fails,
	 * UnsatisfiedLinkError is thrown.
	 */
	public static void loadNativeLibFromPackage(Context ctx, String libName) {
		ApplicationInfo ai = ctx.getApplicationInfo();
		String[] abis = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			abis = getCpuAbisV21();
		} else {
			abis = getCpuAbisLegacy();
		}

		// two target directories.
		for (int i = 0; i < 2; i++) {
			String path = null;
			if (i == 0) {
				path = ctx.getFilesDir().toString();
			} else {
				File cacheDir = ctx.getCacheDir();
				path = cacheDir == null ? null : cacheDir.toString();
			}
			if (path == null)
				continue;
			for (String abi : abis) {

				try {
					String dstFileFullPath = new StringBuilder(path)
							.append(File.separator).append(libName).toString();
					// Removes any earlier copy before extracting again.
					new File(dstFileFullPath).delete();
					NativeUtil$UnzipUtil.extractFile(
							ai.sourceDir,
							new StringBuilder("lib").append(File.separator)
									.append(abi).append(File.separator)
									.append(libName).toString(), path);
					// System.load needs an absolute path. The extracted file is named libName
					// because extraction keeps only the last segment of the entry name. Only
					// IOException is caught, so a load error propagates instead of trying the next
					// ABI.
					System.load(dstFileFullPath);
					return;
				} catch (IOException e) {
					// failed for this ABI. try the next.
					e.printStackTrace();
				}
			}
		}

		throw new UnsatisfiedLinkError("couldn't extract the native library");

	}
}
