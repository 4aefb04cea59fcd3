package com.lantalia.mediaplayer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens a URL once with GET to learn its content type and, optionally, its first bytes. Errors are
 * logged, never thrown; fields then stay null.
 */
public class ResourceUtil$Peeker {
	private static final String TAG = "Util.Net.Peeker";
	URL mUrl = null;
		String mMimeType = null;
		byte[] mContentHeader = null;

		public ResourceUtil$Peeker(String urlStr) {
			peek(urlStr, 0);
		}

		/**
		 * peek_len of 0 or less skips reading the body.
		 */
		public ResourceUtil$Peeker(String urlStr, int peek_len) {
			peek(urlStr, peek_len);
		}

		public String getMimeType() {
			return mMimeType;
		}

		public byte[] getContentHeader() {
			return mContentHeader;
		}

		/**
		 * Uses fixed 8 s connect and read timeouts, not ConnectionSpec.
		 */
		private void peek(String urlStr, int peek_len) {
			HttpURLConnection connection = null;
			InputStream input = null;

			try {
				mUrl = new URL(urlStr);
			} catch (MalformedURLException mue) {
				MediaLog.w(TAG, mue.toString());
				return;
			}

			try {

				connection = (HttpURLConnection) mUrl.openConnection();

				connection.setConnectTimeout(8000);
				connection.setReadTimeout(8000);
				connection.setDoOutput(false);

				connection.setRequestMethod("GET");
				connection.connect();

				mMimeType = connection.getContentType();

				input = new BufferedInputStream(connection.getInputStream());
				
				if (peek_len > 0) {
	                 byte[] tempBuff = new byte[peek_len];
	                 
	                 int readSum = 0;
	                 int read = 0;
	                 // Loops because a single read may return fewer bytes than asked. It stops at
	                 // peek_len or end of stream.
	                 do {
	                	 read = input.read(tempBuff, readSum, peek_len - readSum);
	                	 
	                	 if (read == -1) break;
	                	 
	                	 readSum += read;
	                	 
	                 } while (readSum != peek_len);
	                 
	                 // A short body gives an array sized to the bytes read. For example, a 10-byte
	                 // body with peek_len 16 gives 10 bytes. An empty body leaves mContentHeader
	                 // null.
	                 if (readSum > 0) {
	                	 if (readSum != peek_len) {
	                		 mContentHeader = new byte[readSum];
	                		 System.arraycopy(tempBuff, 0, mContentHeader, 0, readSum);		                		 
	                	 } else {
	                		 mContentHeader = tempBuff; 
	                	 }
	                 }
	             }					

			}

			catch (IOException ioe) {
				MediaLog.w(TAG, ioe.toString());

			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
}
