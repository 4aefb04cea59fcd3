package com.lantalia.mediaplayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeUtil$UnzipUtil {
	private static final int BUFFER_SIZE = 4096;

	/**
	 * @param zipPath path of a zip file
	 * @param entryName target entry name within the zip file
	 * @param dstDir target directory to extract
	 */
	public static void extractFile(String zipPath, String entryName, String dstDir) throws IOException {
		ZipFile zip = new ZipFile(new File(zipPath), ZipFile.OPEN_READ);
		ZipEntry entry = zip.getEntry(entryName);
		// The zip is closed here because the try/finally below has not been entered yet.
		if (entry == null) {
			zip.close();
			throw new IOException("no lib file in the package: " + entryName);
		}

		try {
			String entryFileName = entry.getName();
			// Only the last path segment is kept, so "lib/<abi>/<name>" is written as
			// dstDir/<name>.
			int pos = entryFileName.lastIndexOf(File.separator);
			if (pos >= 0) {
				entryFileName = entryFileName.substring(pos + 1, entryFileName.length());
			}
			String dstFileFullPath = new StringBuilder(dstDir)
					.append(File.separator).append(entryFileName)
					.toString();
			InputStream is = zip.getInputStream(entry);
			try {
				NativeUtil$UnzipUtil.extractFile(is, dstFileFullPath);
			} finally {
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
		// Creates or overwrites the target file.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(
				dstFullFilePath));
		// Copies in 4096-byte chunks until read returns -1, so a zero-length entry gives an empty
		// file.
		byte[] buffer = new byte[BUFFER_SIZE];
		while (true) {
			int readLen = is.read(buffer);
			if (readLen == -1) {
				break;
			}
			os.write(buffer, 0, readLen);
		}
		os.close();

	}
}
