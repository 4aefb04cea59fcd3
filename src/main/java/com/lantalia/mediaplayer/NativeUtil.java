/*
 * Loads a native library by copying it out of the app's own package file and loading the copy.
 * loadNativeLibFromPackage gets the device's ABI list, then for the files directory and then the
 * cache directory tries each ABI in order: it deletes any earlier copy, extracts
 * lib/<abi>/<libName> into that directory with UnzipUtil, and loads it with System.load. The first
 * success returns; if every pair fails with an IOException, an UnsatisfiedLinkError is thrown.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * To load native library.
 * 
 */
public class NativeUtil {
	public static final String TAG = "NativeTool";

	@SuppressWarnings("deprecation")
	private static String[] getCpuAbisLegacy() {
		String[] abis = null;
		// The list holds one or two ABIs, primary first; the second is dropped when absent or
		// equal to the first.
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

	public static void loadNativeLibFromPackage(Context ctx, String libName) {
		ApplicationInfo ai = ctx.getApplicationInfo();
		String[] abis = null;
		// SUPPORTED_ABIS exists only from Lollipop, so older releases use the two legacy fields.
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
			// A null cache directory is skipped rather than used as a path.
			if (path == null)
				continue;
			for (String abi : abis) {

				try {
					String dstFileFullPath = new StringBuilder(path)
							.append(File.separator).append(libName).toString();
					new File(dstFileFullPath).delete();
					// For abi "x86" and libName "libfoo.so" the entry is "lib/x86/libfoo.so",
					// written to path/libfoo.so, which is the same file as dstFileFullPath.
					UnzipUtil.extractFile(
							ai.sourceDir,
							new StringBuilder("lib").append(File.separator)
									.append(abi).append(File.separator)
									.append(libName).toString(), path);
					// Only IOException is caught, so a load failure here propagates instead of
					// trying the next ABI.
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

	public static class UnzipUtil {
		private static final int BUFFER_SIZE = 4096;

		/**
		 * @param zipPath path of a zip file
		 * @param entryName target entry name within the zip file
		 * @param dstDir target directory to extract
		 */
		public static void extractFile(String zipPath, String entryName, String dstDir) throws IOException {
			// The zip is closed on every path: directly when the entry is missing, otherwise in
			// the finally block.
			ZipFile zip = new ZipFile(new File(zipPath), ZipFile.OPEN_READ);
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				zip.close();
				throw new IOException("no lib file in the package: " + entryName);
			}

			try {
				String entryFileName = entry.getName();
				// Keeps only the last path segment, so "lib/x86/libfoo.so" becomes "libfoo.so".
				int pos = entryFileName.lastIndexOf(File.separator);
				if (pos >= 0) {
					entryFileName = entryFileName.substring(pos + 1, entryFileName.length());
				}
				String dstFileFullPath = new StringBuilder(dstDir)
						.append(File.separator).append(entryFileName)
						.toString();
				InputStream is = zip.getInputStream(entry);
				try {
					UnzipUtil.extractFile(is, dstFileFullPath);
				} finally {
					// The entry stream is closed before the zip file that owns it.
					if (is != null) {
						is.close();
					}
				}
			} finally {
				zip.close();
			}
		}

		/**
		 * Writes the stream to the given file.
		 * @param is stream source
		 * @param dstFullFilePath target file full path to extract
		 */
		private static void extractFile(InputStream is, String dstFullFilePath)
				throws IOException {
			// FileOutputStream creates the file or truncates an existing one.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					dstFullFilePath));
			byte[] buffer = new byte[BUFFER_SIZE];
			while (true) {
				int readLen = is.read(buffer);
				if (readLen == -1) {
					break;
				}
				// read may return fewer bytes than the buffer holds, so only readLen bytes are
				// written; -1 marks the end.
				os.write(buffer, 0, readLen);
			}
			// Closing flushes the bytes still held by the buffered stream.
			os.close();

		}
	}
}
