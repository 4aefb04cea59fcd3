package com.lantalia.playready;

import android.text.TextUtils;

import com.lantalia.mediaplayer.MediaLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A blocking HTTP client.
 * <p>
 * This class depends on {@link HttpURLConnection}.
 *
 */
public class HttpClient {
    /**
     * Every call blocks, and Android rejects network I/O on the main thread, so callers need a
     * worker thread.
     */
    private static final String TAG = HttpClient.class.getSimpleName();

    /**
     * A simple class to hold HTTP connection configurations.
     */
    public static class ConnectionSpec {
        boolean mPrintUrl = false;
        boolean mPrintSendHeader = false;
        boolean mPrintRecvHeader = false;
        /**
         * Applied separately to connecting and to each read, so a transaction can take longer than
         * this in total.
         */
        int mTimeOutMs = 5000;

        /**
         * Constructs an instance.
         * 
         * Performs printing nothing by default.
         */
        public ConnectionSpec()
        {
        }
        
        /**
         * Sets connection timeout value.
         * 
         * The value is used for both connect and read timeouts.
         * 
         * @param timeOutMs connection timeout in milliseconds
         */
        public void setConnectionTimeout(int timeOutMs) {
            // 0 means no timeout. A negative value makes the connection setters throw
            // IllegalArgumentException.
            mTimeOutMs = timeOutMs;
        }
        
        /**
         * Sets whether printing url or not.
         * 
         * Sets configuration of printing url in HTTP transaction.
         * 
         * @param enablePrinting
         *  <code>false</code> prints nothing about url.
         *  <code>true</code> prints url 
         */
        public void printURL(boolean enablePrinting) {
            mPrintUrl = enablePrinting;
        }
        
        /**
         * Sets whether printing HTTP header or not.
         * 
         * This may includes many commonly used headers like:
         *   content-type: text/html;charset=UTF-8
         */
        public void printHeaders(boolean sendHeader, boolean recvHeader) {
            mPrintSendHeader = sendHeader;
            mPrintRecvHeader = recvHeader;
        }
    }

    /**
     * Simple HTTP header representation.
     * 
     */
    public static class HeaderItem {
        String mName;
        String mValue;

        public HeaderItem(String name, String value)
        {
            mName = name;
            mValue = value;
        }
        
        @Override
        public String toString()
        {
            return mName + ": " + mValue;
        }
    }
    
    /**
     * A HTTP response exception.
     * 
     */
    public static class HttpResponseException extends IOException {
        
        /**
         *  generated serial version UID
         */
        private static final long serialVersionUID = 811841512793896278L;
        
        private int mStatusCode;

        public HttpResponseException(int statusCode, String msg) {
            super(msg);
            mStatusCode = statusCode;
        }
        
        /**
         * get http response status code
         * @return status code
         */
        public int getStatusCode() {
            return mStatusCode;
        }
    }

    /**
     * Parses header string using the delimiters.
     * 
     * A header item is composed of name and value.
     * For example of
     *   String hdr = "User-Agent: Playready Agent 2.x";
     *   name = User-Agent, value = "Playready Agent 2.x"
     *
     * @param headerStr
     *  header string to be parsed
     * @return
     *  array of header items
     */
    private static HeaderItem[] getHeaderItemFromHeaderString(String headerStr) {
        // Reading stops at the first empty line.
        BufferedReader reader = new BufferedReader(new StringReader(headerStr == null ? "" : headerStr));
        Vector<HeaderItem> hdrItems = new Vector<HeaderItem>();

        try {
            while (true) {
                String line = reader.readLine();
                if (line == null || line.length() == 0) {
                    break;
                }
                int pos = line.indexOf(":");
                if (pos < 0) {
                    // A line without ':' ends parsing, and the items read so far are kept.
                    throw new IOException("Header string is not valid");
                }
                String name = line.substring(0, pos);
                // The value starts two characters after the first colon, so lines must use the
                // "Name: value" form. "Name:" alone throws and ends parsing.
                String value = line.substring(pos + ": ".length(), line.length());
                hdrItems.add(new HeaderItem(name, value));
            }
        } catch (Exception e) {
            /*
             * stop at the first malformed line and return
             * the items parsed so far.
             */
        }
        return hdrItems.toArray(new HeaderItem[hdrItems.size()]);
    }

    /**
     * Converts stream to string.
     * The function will close stream before returns.
     * 
     */
    public static String convertStreamToString(java.io.InputStream is)
            throws java.io.IOException {
        // A null stream gives "". The stream is closed even when reading fails.
        String result = "";
        if (is != null) {
            StringWriter writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            result = writer.toString();
        }
        return result;
    }
    
    /**
     * Do a generic HTTP transaction.
     * <p>
     * This function blocks until any result, succeeded or failed 
     * is returned.
     * Once connection is established, it may be impossible to make
     * it stopped before completing transaction.
     * 
     * @param url       An http URL
     * @param spec      Connection specification
     * @param header    HTTP header
     * @param postData  data to be posted by POST protocol,
     *  if it is empty(length 0, null pointer) the HTTP method is 'GET'.
     * @return the response body
     * @throws IOException 
     * if the status code of an HTTP transaction is not 2xx,
     * an HttpResponseException is thrown.
     */
    public static byte[] doTransaction(String url, ConnectionSpec spec,
                    String header, byte[] postData)
                    throws IOException {
        // Both null and "" are rejected before any connection is opened.
        if (TextUtils.isEmpty(url)) {
            throw new MalformedURLException("empty URL");
        }
        if (spec == null) {
            spec = new ConnectionSpec();
        }
        if (spec.mPrintUrl) {
            MediaLog.i(TAG, "> url: " + url);
        }
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection)(new URL(url)).openConnection();
            con.setConnectTimeout(spec.mTimeOutMs);
            con.setReadTimeout(spec.mTimeOutMs);
            // Set to true always because if response comes
            // 30X like "Moved Permanently", the redirection
            // must be done transparently so that it wouldn't seem to
            // be done internally by underlying library.
            con.setInstanceFollowRedirects(true);
            
            // The method must be set before connect(). POST is used only for non-empty data.
            if (postData == null || postData.length == 0) {
                con.setRequestMethod("GET");
                con.setDoOutput(false);
            } else {
                con.setRequestMethod("POST");
                // Should call setRequestMethod() before setDoOutput() of
                // what sun.net.www.protocol.http.HttpURLConnection said.
                con.setDoOutput(true);
            }
            
            // Request properties must be set before connect(), or HttpURLConnection throws
            // IllegalStateException.
            HeaderItem[] headers = getHeaderItemFromHeaderString(header);
            if (headers != null) {
                for (int i = 0; i < headers.length; i++) {
                    con.setRequestProperty(headers[i].mName, headers[i].mValue);
                }
            }
            if (spec.mPrintSendHeader) {
                // getRequestProperties() also throws once the connection is made, so this runs
                // before connect().
                printHeader(con, true /*send header*/);
            }
            con.connect();

            if (con.getRequestMethod().equals("POST")) {
                // The body is written before getResponseCode(), which sends the request and reads
                // the reply.
                con.getOutputStream().write(postData);
            }
            if (spec.mPrintRecvHeader) {
                // getHeaderFields() waits for the response headers.
                printHeader(con, false /*send header*/);
            }

            int statusCode = con.getResponseCode();
            // success message
            if (statusCode / 100 == 2 /* 2XX range */) {
                return dumpStreamToByteArray(new BufferedInputStream(con.getInputStream()));
            }
            
            // fail stuff: the error body becomes the exception message
            InputStream errorStream = con.getErrorStream();
            byte[] streamBytes = errorStream == null ? new byte[0] : dumpStreamToByteArray(errorStream);
            String msg = "";
            try {
                msg = new String(streamBytes);
            } catch (Exception e) {
            }
             
            throw new HttpResponseException(statusCode, msg);
        } finally {
            // Runs on both return and throw. The body has already been read fully into memory by
            // then.
            if (con != null) {
                con.disconnect();
            }
        }
    }
    
    /**
     * Reads the whole stream into a byte array.
     * 
     * <b>Caution:</b>A stream to be passed shouldn't be closed.
     * Closing a stream in this function, it seems fairly awkward. 
     * 
     */
    private static byte[] dumpStreamToByteArray(InputStream in)
            throws IOException {
        // Holds the whole body in memory. The caller owns the stream and closes it.
        ByteArrayOutputStream bout = new ByteArrayOutputStream(1024 * 4);
        byte[] buffer = new byte[1024 * 4];
        int n;
        while (-1 != (n = in.read(buffer, 0, buffer.length))) {
            bout.write(buffer, 0, n);
        }
        // Don't close stream.
        return bout.toByteArray();
    }
    
    /**
     * Prints HTTP headers of request or response
     * from a connection.
     * 
     * Printed header with Android Media Logger.
     * 
     * @param conn HTTP connection
     * @param forRequest
     *  <code>true</code> for request and <code>false</code> for response
     *  header.
     */
    private static void printHeader(HttpURLConnection conn, boolean forRequest) {
        Map<String, List<String>> headers;
        String prefix;

        if (forRequest) {
            headers = conn.getRequestProperties();
            prefix = ">";
        } else {
            headers = conn.getHeaderFields();
            prefix = "<";
        }
        
        for (String key: headers.keySet()) {
            for (String val: headers.get(key)) {
                // getHeaderFields() uses a null key for the status line, which is printed without
                // a name.
                MediaLog.i(TAG, prefix + " " + (key == null ? "" : (key + ": ")) + val);
            }
        }
    }
}
