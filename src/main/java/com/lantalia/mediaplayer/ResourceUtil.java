/*
 * Fetches bytes from local files or HTTP(S) URLs and wraps them in a Response that carries the
 * data, scheme, headers and status code. The Uri overloads dispatch by scheme: a missing scheme or
 * file goes to getFileResource, and http or https goes to doHttpTransaction with a default
 * ConnectionSpec and no headers or body. doHttpTransaction picks POST or GET from the body,
 * applies headers and cookies from an optional CookieManager, buffers the whole response through
 * dumpStreamToByteArray, and stores any Set-Cookie values back. Peeker separately opens a GET to
 * read the MIME type and up to a given number of leading bytes.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.net.MalformedURLException;

public class ResourceUtil {
    private static final String TAG = "ResourceUtil";

    /**
     * get data of url.
     * 
     * @param path
     *            uri. it should be scheme is one of file://, http:// or https://
     * @return byte[] if success, null otherwise.
     */
    public static byte[] getResource(String path) throws IOException {
        // Parses the string and delegates; a plain path with no scheme yields a null scheme and is
        // read as a file.
        return getResource(Uri.parse(path));
    }

    /**
     * get data of url.
     * 
     * @param uri
     *            uri. it should be scheme is one of file://, http:// or https://
     * @return byte[] if success, null otherwise.
     */
    public static byte[] getResource(Uri uri) throws IOException {
        // Only the body bytes are kept and the headers and status are dropped, so an HTTP error
        // page comes back as data just like a success body.
        Response r = getResource2(uri);

        return r != null ? r.getData() : null;
    }

    /**
     * get data of url.
     * 
     * @param path
     *            uri. it should be scheme is one of file://, http:// or https://
     * @return Response if success, null otherwise.
     */
    public static Response getResource2(String path) throws IOException {
        return getResource2(Uri.parse(path));
    }

    /**
     * get data of url.
     * 
     * @param uri
     *            uri. it should be scheme is one of file://, http:// or https://
     * @return Response if success, null otherwise.
     */
    public static Response getResource2(Uri uri) throws IOException {

        // A null Uri is rejected with IllegalArgumentException rather than IOException.
        if (uri == null) throw new IllegalArgumentException();

        String scheme = uri.getScheme();

        if (scheme == null || scheme.equals("file")) {
            // A scheme-less Uri such as /sdcard/a.bin is read as a local file through its path
            // component.
            return getFileResource(uri.getPath());

        } else if (scheme.equals("http") || scheme.equals("https")) {
            // The whole Uri string, including any query, is used as the request URL.
            return getUrlResource(uri.toString());

        } else {
            new IOException("unsupported URI scheme: " + scheme);
        }
        return null;
    }

    /**
     * get local file data
     * 
     * @param path
     *            file's absolute full path. it should be specified a data file.
     *            not a folder.
     * @return file data.
     */
    public static Response getFileResource(String path) throws IOException {
        // Reads the file fully into memory and builds a Response with scheme file, null headers
        // and status 0. The stream is closed even when reading throws, and a missing file surfaces
        // as FileNotFoundException.
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            byte[] data = dumpStreamToByteArray(is);
            return new Response(data, "file", null, 0);

        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * get data of url.
     * 
     * @param path
     *            uri path. it should start with "http://" or "https://" scheme.
     * @return Response of the transaction.
     */
    private static Response getUrlResource(String path) throws IOException {
        return getUrlResource(path, null);
    }

    private static Response getUrlResource(String path, ConnectionSpec conSpec)
            throws IOException {
        return doHttpTransaction(path, conSpec, null, null);
    }

    /**
     * download data from the specified url and save a file.
     * 
     * @param path
     *            url path. it should start with "http://" or "https://" scheme.
     * @param saveFileName
     *            Path of download data save.
     * @return true if success.
     */
    public static boolean downloadUrlResource(String path, String saveFileName)
            throws IOException {

        OutputStream os = null;
        try {
            // get resource data; any status outside 200 to 299 saves nothing
            Response response = getUrlResource(path);
            if (response.getHttpStatusCode() / 100 != 2) {
                return false;
            }
            byte[] data = response.getData();
            // The target file is created or overwritten only after a 2xx status; a write failure
            // still closes the stream in finally and propagates the IOException.
            os = new BufferedOutputStream(new FileOutputStream(new File(
                    saveFileName)));
            os.write(data);
            return true;
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * do http transaction.
     * 
     * @param url
     *            it should start with "http://" or "https://" scheme.
     * @param conSpec
     *            connection options. defaults are used if null.
     * @param headers
     *            request header information
     * @param body
     *            request body data
     * @return Response of the transaction.
     */
    public static Response doHttpTransaction(String url,
            ConnectionSpec conSpec, HeaderItem headers[], byte[] body)
            throws IOException {
        return doHttpTransaction(url, conSpec, headers, body, null);
    }

    /**
     * Performs one request/response exchange and returns a fully buffered Response whose status
     * may be any code, not only 2xx. Redirects are followed, and the conSpec timeout applies to
     * both connect and read. The streams and the connection are closed and disconnected in finally
     * on every path.
     */
    public static Response doHttpTransaction(String url,
            ConnectionSpec conSpec, HeaderItem headers[], byte[] body,
            CookieManager cookieManager) throws IOException {

        InputStream is = null;
        HttpURLConnection con = null;
        OutputStream os = null;

        // A null spec means defaults: 5000 ms timeouts and no logging.
        if (conSpec == null) {
            conSpec = new ConnectionSpec();
        }

        try {
            // URL open
            final URL srverUrl = new URL(url);

            con = (HttpURLConnection) srverUrl.openConnection();

            con.setConnectTimeout(conSpec.mTimeOutMs);
            con.setReadTimeout(conSpec.mTimeOutMs);
            con.setInstanceFollowRedirects(true);

            // An empty array counts as no body, so a zero-length body is sent as a GET rather than
            // a POST.
            if (body != null && body.length != 0) {
                // if HAVE post data
                con.setRequestMethod("POST");
                con.setDoOutput(true);
            } else {
                // if HAVE NO post data
                con.setRequestMethod("GET");
                con.setDoOutput(false);
            }

            // set request headers
            if (headers != null) {
                for (int i = 0; i < headers.length; i++) {
                    // setRequestProperty replaces any earlier value for the same name, so a
                    // repeated header name keeps only the last item.
                    con.setRequestProperty(headers[i].mName, headers[i].mValue);
                }
            }

            // Cookie handling uses java.net.HttpCookie APIs from API level 9, so it is skipped on
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                addCookiesV9(con, cookieManager, url);
            }

            if (conSpec.mPrintHeaderLogs) {
                Log.i(TAG, "" + ": " + url);
                printHeader(con, true);
            }

            // connect
            con.connect();

            // The body is written after connect() and before getResponseCode(), because reading
            // the status completes the request.
            if (con.getRequestMethod().equals("POST")) {
                os = con.getOutputStream();

                if (conSpec.mPrintBodyLogs) {
                    printBodyV9(body, true, conSpec.mBodyCharset);
                }

                os.write(body);
            }

            // Cookies are stored before the status is read; the getHeaderFields call inside
            // storeCookiesV9 already makes the response headers arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                storeCookiesV9(cookieManager, con, url);
            }

            // response data get
            final int responseCode = con.getResponseCode();

            if (conSpec.mPrintHeaderLogs) {
                printHeader(con, false);
            }

            // On 2xx the normal stream is used. Other codes read the error stream, so the server's
            // error body is returned in the Response instead of getInputStream throwing.
            if (responseCode / 100 == 2) {
                is = con.getInputStream();

            } else {

                is = con.getErrorStream();
            }

            // get headers
            final Map<String, List<String>> responseHeaders = con
                    .getHeaderFields();

            is = new BufferedInputStream(is);

            // get contents
            byte[] resdata = dumpStreamToByteArray(is);

            if (conSpec.mPrintBodyLogs) {
                printBodyV9(resdata, false, conSpec.mBodyCharset);
            }

            // The recorded scheme is the URL's protocol, for example http or https.
            Response r = new Response(resdata, srverUrl.getProtocol(),
                    responseHeaders, responseCode);

            return r;

        } finally {

            if (is != null) {
                is.close();
            }

            if (os != null) {
                os.close();
            }

            if (con != null) {

                con.disconnect();
            }
        }
    }

    /**
     * Logs each header value on its own line; the null key that holds the status line is printed
     * without a name prefix.
     */
    private static void printHeader(HttpURLConnection con, boolean isRequest) {
        Map<String, List<String>> hs;

        if (isRequest) {
            Log.i(TAG, "[REQUEST HEADERS]");
            hs = con.getRequestProperties();
        } else {
            Log.i(TAG, "[RESPONSE HEADERS]");
            hs = con.getHeaderFields();
        }

        for (String key : hs.keySet()) {
            for (String value : hs.get(key)) {
                Log.i(TAG, " " + (key == null ? "" : key + ": ") + value);
            }
        }

        Log.i(TAG, "");
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void printBodyV9(byte[] body, boolean isRequest,
            String bodyCharset) {
        Log.i(TAG, isRequest ? "[REQUEST BODY]" : "[RESPONSE BODY]");
        Log.i(TAG, " " + new String(body, Charset.forName(bodyCharset)));
    }

    /**
     * Reads the stream to its end in chunks of at most 4096 bytes and returns the accumulated
     * bytes, without closing the stream. For example, a 10000-byte body can arrive as reads of
     * 4096, 4096 and 1808 before -1 ends the loop.
     */
    private static byte[] dumpStreamToByteArray(InputStream is)
            throws IOException {

        int buf_size = 4 * 1024;
        byte[] buffer = new byte[buf_size];

        ByteArrayOutputStream baos = new ByteArrayOutputStream(buf_size);

        int readLen = 0;
        while (true) {
            readLen = is.read(buffer, 0, buf_size);
            if (readLen == -1) {
                return baos.toByteArray();
            }

            baos.write(buffer, 0, readLen);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void addCookiesV9(HttpURLConnection con,
            CookieManager manager, String url) {

        // Sends the stored cookies that match the target URL, joined by ";".
        List<HttpCookie> cookies = manager != null ? manager.getCookieStore().get(URI.create(url)) : null;
        // Nothing is set when there is no manager or no matching cookie, so the request goes out
        // without a Cookie header. Each cookie is rendered with HttpCookie.toString, giving a
        // value such as a=1;b=2.
        if (cookies != null && cookies.size() > 0) {

            String v = "";
            for (int i = 0; i < cookies.size(); i++) {
                HttpCookie cookie = cookies.get(i);
                if (i > 0) {
                    v += ";";
                }
                v += cookie.toString();
            }
            con.setRequestProperty("Cookie", v);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void storeCookiesV9(CookieManager manager,
            HttpURLConnection con, String url) {

        Map<String, List<String>> headers = con.getHeaderFields();

        if (manager != null && headers != null) {
            List<String> cookies = headers.get("Set-Cookie");
            if (cookies != null) {

                // Each Set-Cookie value is parsed on its own, and only its first cookie is added,
                // under the request URL rather than any redirect target.
                for (String c : cookies) {

                    List<HttpCookie> cookieList = null;

                    cookieList = HttpCookie.parse(c);
                    manager.getCookieStore().add(URI.create(url),
                            cookieList.get(0));
                }
            }
        }
    }

    /**
     * Chained options for doHttpTransaction: each setter returns this, and the single timeout
     * covers both connect and read.
     */
    public static class ConnectionSpec {
        boolean mPrintHeaderLogs = false;
        boolean mPrintBodyLogs = false;
        String mBodyCharset = "";
        int mTimeOutMs = 5000;

        public ConnectionSpec() {

        }

        public ConnectionSpec setConnectionTimeout(int ms) {
            mTimeOutMs = ms;
            return this;
        }

        public ConnectionSpec enableHeaderLogs(boolean b) {
            mPrintHeaderLogs = b;
            return this;
        }

        public ConnectionSpec enableBodyLogs(boolean b, String charset) {
            mPrintBodyLogs = b;
            mBodyCharset = charset;
            return this;
        }
    }

    public static class HeaderItem {
        String mName;
        String mValue;

        public HeaderItem(String name, String value) {
            mName = name;
            mValue = value;
        }
    }

    /**
     * Opens a GET in its constructor and records the reported content type and up to peek_len
     * leading body bytes. Failures are only logged, leaving the getters returning null.
     */
    public static class Peeker {
        private static final String TAG = "Util.Net.Peeker";
        URL mUrl = null;
            String mMimeType = null;
            byte[] mContentHeader = null;

            public Peeker(String urlStr) {
                peek(urlStr, 0);
            }

            public Peeker(String urlStr, int peek_len) {
                peek(urlStr, peek_len);
            }

            public String getMimeType() {
                return mMimeType;
            }

            public byte[] getContentHeader() {
                return mContentHeader;
            }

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

                    // The timeouts here are fixed at 8000 ms and do not depend on ConnectionSpec.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setDoOutput(false);

                    connection.setRequestMethod("GET");
                    connection.connect();

                    mMimeType = connection.getContentType();

                    input = new BufferedInputStream(connection.getInputStream());

                    // With peek_len 0 only the MIME type is fetched, and mContentHeader stays
                    // null.
                    if (peek_len > 0) {
                         byte[] tempBuff = new byte[peek_len];

                         int readSum = 0;
                         int read = 0;
                         do {
                             // read may return fewer bytes than asked, so the loop keeps filling
                             // from readSum until it has peek_len bytes or reaches the end of the
                             // stream.
                             read = input.read(tempBuff, readSum, peek_len - readSum);

                             if (read == -1) break;

                             readSum += read;

                         } while (readSum != peek_len);

                         if (readSum > 0) {
                             // A short body is copied into an array of exactly that size: with
                             // peek_len 16 and a 10-byte body, mContentHeader has length 10.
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

    /**
     * Holds the result of a file or HTTP fetch; for files the status is 0 and the headers are
     * null.
     */
    public static class Response {
        private byte[] mData;
        private String mScheme;
        private Map<String, List<String>> mHeaders;
        private int mHttpStatus;

        Response(byte[] data, String scheme,
                 Map<String, List<String>> headers, int statusCode) {		    	 
            mData = data;        
            mScheme = scheme;
            mHeaders = headers;
            mHttpStatus = statusCode;
        }


        public byte[] getData() {
            return mData;
        }

        public Map<String, List<String>> getHeaders() {
            return mHeaders;
        }

        public String getScheme() {
            return mScheme;
        }

        public int getHttpStatusCode() {
            return mHttpStatus;
        }

        /**
         * Looks up a header case-insensitively and returns all its values; a null name matches the
         * null status-line key. It returns an empty array when nothing matches or when there are
         * no headers, as for file responses.
         */
        public String[] getHeader(String name) {

            if (mHeaders != null) {
                for (String key : mHeaders.keySet()) {		    		
                    if (key != null && name != null && key.equalsIgnoreCase(name)
                            || (key == null && name == null)) {
                        List<String> v_list = mHeaders.get(key); 
                        return v_list.toArray(new String[v_list.size()]);

                    }
                }
            }
            return (new String[0]);     	
        }
    }
}
