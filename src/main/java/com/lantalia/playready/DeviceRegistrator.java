/*
 * Registers the device with an HTTP registration service at most once per process, on a background
 * thread, and records success in a marker file under the DRM path so later runs skip the request.
 * registerIfNecessary reads the customer identifier from Configuration, checks the marker file,
 * then fills the instance fields that RegistrationTask reads. The task calls registerDevice, which
 * builds the query URL and User-Agent header and sends a GET through HttpClient, and writes the
 * marker only if that call returns without throwing.
 */
package com.lantalia.playready;

import android.content.Context;
import android.os.Build;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaLog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;

public class DeviceRegistrator {
    private static final String TAG = "DeviceRegistrator";

    /**
     * Set by the first call that gets past the customer check; once true, later calls return at
     * once, so a failed attempt is not retried while this instance lives.
     */
    boolean mHaveTried = false;

    String mDeviceId;
    String mCustomerId;
    String mExtra;
    String mDrmPath;

    static DeviceRegistrator mInstance;

    public static DeviceRegistrator getInstance() {
        synchronized(DeviceRegistrator.class) {
            if (mInstance == null) {
                mInstance = new DeviceRegistrator();
            }
            return mInstance;
        }
    }

    public void registerIfNecessary(Context context, String drmPath)
    {
        Configuration config = Configuration.getInstance();
        mCustomerId = config.get("CUSTOMER_ID");

        // Without a configured customer identifier nothing is attempted, and mHaveTried stays
        // false so a later call can still try.
        if (mCustomerId == null || mCustomerId.length() == 0) {
            return;
        }
        
        // Checking and setting under the lock means two threads calling together start at most one
        // attempt.
        synchronized(this) {
            if (mHaveTried) {
                return;
            } else {
                mHaveTried = true;
            }
        }

        mDrmPath = drmPath;

        if (readAndCheckRegFile(drmPath)) {
            // nothing to do, return.
            return;
        }
        
        mExtra = config.get("CUSTOMER_EXTRA");
        mDeviceId = Agent.getDeviceId(context);
        // The fields are all assigned before start(), which makes them visible to the new thread.
        RegistrationTask task = new RegistrationTask(this);
        
        task.start();
    }

    /**
     * Check if the device has been registered.
     */
    private boolean readAndCheckRegFile(String drmPath) {
        File file = new File(getRegFileName(drmPath));
        FileReader reader = null;
        // Only the first 17 characters are read, so a longer file starting with the marker still
        // counts; a shorter file leaves zero chars in buf and fails the comparison, and a missing
        // file throws and yields false.
        char[] buf = new char["registration done".length()];
        String expectedStr = "registration done";

        String answer = "";

        try {
            reader = new FileReader(file);
            reader.read(buf);

            answer = new String(buf);

            // true when the device has been registered before.
            if (answer.equals(expectedStr)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Write the information whether the device has been registered.
     * @param drmPath
     */
    final void writeRegFile(String drmPath) {
        File file = new File(getRegFileName(drmPath));

        FileWriter writer = null;

        try {
            writer = new FileWriter(file);
            writer.write("registration done");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {

                }
            }
        }
    }

    void deleteRegFile(String drmPath) {
        File file = new File(getRegFileName(drmPath));

        if (file.exists()) {
            // Removing the marker only makes a later process register again, since mHaveTried
            // still blocks repeat attempts in this one.
            file.delete();
        }
    }

    private String getRegFileName(String drmPath) {
        return drmPath + "/" + "devreg.dat";
    }

    private static String makeDeviceRegistrationUrl(
            String baseUrl, 
            String customerId, 
            String deviceId, 
            String extra)
    throws UnsupportedEncodingException
    {
        StringBuffer urlBuffer = new StringBuffer();

        // If baseUrl doesn't end with "?", append "?" for query.
        urlBuffer.append(baseUrl);
        if (!baseUrl.endsWith("?")) {
            urlBuffer.append("?");
        }

        urlBuffer.append("customerid=").append(URLEncoder.encode(customerId, "UTF-8"));
        urlBuffer.append("&deviceid=").append(URLEncoder.encode(deviceId, "UTF-8"));

        if (extra != null && extra.length() > 0) {
            // The extra value is hex-encoded from its bytes in the platform default charset rather
            // than URL-encoded.
            urlBuffer.append("&extra=").append(Utils.Base16.encode(extra.getBytes()));
        }

        return urlBuffer.toString();
    }

    /**
     * Device registration is done with HTTP
     * 
     * Reference of request url scheme
     * 
     *   http://registration.example/playready?customerid=<customer-id>&deviceid=<device-id>&extra=<base16 extra>
     */
    static void registerDevice(String deviceId, String customerId, String extra)
    throws IOException
    {
        Configuration config = Configuration.getInstance();

        String url = config.get("drm-drvice-registration-url");

        if (url == null || url.length() == 0) {
            url = "http://registration.example/playready";
        }

        url = makeDeviceRegistrationUrl(url, customerId, deviceId, extra);
        
        // rev is -1 when no build revision is configured, giving a header like PlayReadyClient
        // (platform:Android <release>, model:<model>, rev:-1).
        int rev = config.getInt("software.build.revision", -1);
        String userAgent = "";
        userAgent += "PlayReadyClient (";
        userAgent += "platform:Android " + android.os.Build.VERSION.RELEASE;
        userAgent += ", model:" + android.os.Build.MODEL;
        userAgent += ", rev:" + rev;
        userAgent += ")";
        
        String userHeaders = "";
        userHeaders += "User-Agent: " + userAgent + "\n";
        
        HttpClient.ConnectionSpec spec = new HttpClient.ConnectionSpec();
        // Null post data makes this a GET; the response body is discarded, and a non-2xx status
        // throws HttpResponseException, which the task catches before the marker is written.
        HttpClient.doTransaction(url, spec, userHeaders, null);
    }

    static class RegistrationTask extends Thread {
        final DeviceRegistrator registrator;

        RegistrationTask(DeviceRegistrator registrator) {
            this.registrator = registrator;
        }

        @Override
        public void run() {
            try {
                registrator.registerDevice(registrator.mDeviceId, registrator.mCustomerId, registrator.mExtra);
                // Reached only when registerDevice returned normally, so the marker records a 2xx
                // response.
                registrator.writeRegFile(registrator.mDrmPath);
            } catch (Exception e) {
                MediaLog.e(TAG, "failed to register the device");
                e.printStackTrace();
            }
        }

    }
}
