/*
 * Singleton that maps image resource names to files under the app's files directory, by device
 * flavor (mobile or tablet) and screen-size folder, and loads them as drawables through the app's
 * image loader. Construction may first copy the bundled assets for that flavor into the files
 * directory, then indexes the common folder so resolvePath can send names found there to it. A
 * static downloadFile helper streams an HTTP resource to a file and reports progress to a Handler.
 */
package evnotra.service.drawable;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import evnotra.common.AppConfig;
import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.DeviceType;
import evnotra.common.image.ImageLoader;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;

public class ExternalResources {

    /**
     * Created on the first getInstance call; that call also runs extraction and indexing in the
     * constructor.
     */
    private static ExternalResources instance;

    public String resourceVersion;
    public String dynResRoot;

    public Context context;

    public String screenVariant;
    public String deviceFlavor;

    private ImageLoader resourceLoader;
    /**
     * Bare names of the files directly in the common folder; resolvePath checks membership here.
     */
    private ArrayList<String> localFiles = new ArrayList<String>();

    public File resourceDir;
    public boolean extracted;

    public Handler progressHandler;
    /** Address the resource packs are downloaded from, set when a download starts. */
    public String baseUrl;
    public int totalBytes;
    public int progressPercent;

    public ExternalResources()
    {
        // init
        context = AppContext.getContext();
        resourceLoader = AppContext.getImageLoader();
        dynResRoot = AppConfig.dynResRoot;

        // init resource flavor
        screenVariant = context.getResources().getString(ResourceIds.dynResVariant);

        // Phones accept three screen variants and tablets four; any other value falls back to
        // 1920x1152, e.g. a phone reporting 1280x800 uses 1920x1152.
        if (EvnoTraApplication2.getInstance().appConfig.deviceType == DeviceType.Phone) {

            deviceFlavor = "mobile";
            if(!screenVariant.equals("320x480") && !screenVariant.equals("480x800") && !screenVariant.equals("1920x1152"))
                screenVariant = "1920x1152"; // default set

        } else {

            deviceFlavor = "tablet";
            if(!screenVariant.equals("1024x600") && !screenVariant.equals("1280x800") && !screenVariant.equals("1920x1152") && !screenVariant.equals("2560x1536") )
                screenVariant = "1920x1152"; // default set
        }

        AppLog.logInfo("ExtResources", "initResFlavor: mDeviceType = " + deviceFlavor + "; mScreenType = " + screenVariant);

        // Points at files/Resources/mobile or files/Resources/tablet; the common and
        // screen-variant subfolders live below it.
        resourceDir = new File(context.getFilesDir(), "Resources/" + deviceFlavor);

        if (!extracted) {
            boolean isUpdatingRequired;

            // Debuggable builds always re-extract; release builds re-extract only when the stored
            // extracted version differs from the app version, e.g. 12 against 13 triggers it,
            // while two unset values both read 0 and skip it.
            if(AppConfig.debuggable){
                AppLog.logInfo("ExtResources", "isUpdatingNeeded(debug) == true");
                isUpdatingRequired = true;
            }else{
                isUpdatingRequired = (SPManager.getInt("evnotra.dyn.extracted", 0) != SPManager.getInt("evnotra.core.applicationVersion", 0));
                AppLog.logInfo("ExtResources", "isUpdatingNeeded(release) == " + isUpdatingRequired);
            }

            if(isUpdatingRequired){
                // extract only when auto extract is enabled
                if( AppConfig.autoExtract ) {
                    extractAssets();
                    extracted = true;
                }

            } else {

                extracted = true;
            }

            if(extracted)
                indexCommonFiles();

        }
    }

    ////
    //  Resources Singleton Resource Loader
    ////
    public static ExternalResources getInstance() {
        if (instance == null)
            instance = new ExternalResources();
        return instance;
    }

    ////
    //  Create a list of files which exist in the common folder
    ////
    public final void indexCommonFiles() {

        // Define common folder
        File commonFolder = new File(resourceDir + "/common");
        // Only the immediate entries are listed, and their names are kept without paths.
        File[] files = commonFolder.listFiles();

        for (File file : files)
            localFiles.add(file.getName());
    }

    /**
     * Resolves the name to a full path, wraps it in a FileBitmapSource and lets the shared image
     * loader decode it.
     */
    public final Drawable getDrawable(String resourceURL) {

        // init local variables
        String localPath;
        FileBitmapSource bitmapSource;

        // get actual full local path
        localPath = this.resolvePath(resourceURL);

        // instance bitmap source
        bitmapSource = new FileBitmapSource(localPath);

        // instance drawable
        return resourceLoader.loadDrawable(bitmapSource);
    }

    /**
     * E.g. with bg.png indexed in common, bg.png gives <resourceDir>/common/bg.png, while icon.png
     * gives <resourceDir>/1920x1152/icon.png for that variant.
     */
    public final String resolvePath(String path) {
        return (localFiles.contains(path)
                ? resourceDir.getAbsolutePath() + "/common/" + path
                : resourceDir.getAbsolutePath() + "/" + screenVariant + "/" + path);
    }

    private void extractAssets() {

        // Only the common folder and the current screen variant are copied, each one level deep,
        // to the same relative paths under resourceDir.
        String sRoot = "dyn_resources/" + deviceFlavor;
        AssetManager am = context.getAssets();
        String[] fileList = null;
        boolean copyFailed = false;

        try { fileList = am.list(sRoot); } catch (IOException ex) { ex.printStackTrace();  }

        assert fileList != null;

        for (String s : fileList) {

            if (s.equals("common") || s.equals(screenVariant)) {

                String[] fileList_ = null;
                try { fileList_ = am.list(sRoot + "/" + s); } catch (IOException ex) { ex.printStackTrace(); }

                assert fileList_ != null;
                for (String name_ : fileList_) {

                    try {
                        String path = "/" + s + "/" + name_;
                        InputStream is = am.open(sRoot + path);
                        File outFile = new File(resourceDir + "/" + path);
                        // Parent folders are created per file, so the first copy into a new folder
                        // succeeds.
                        outFile.getParentFile().mkdirs();
                        OutputStream os = new FileOutputStream(outFile.getAbsoluteFile());
                        copyStream(is, os);
                        is.close();
                        os.flush();
                        os.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failed file does not stop the loop; it only keeps the version from
                        // being recorded, so extraction runs again on the next start.
                        copyFailed = true;
                    }
                }
            }
        }

        // Records the app version as extracted, when every copy succeeded, so the next start skips extraction.
        if (!copyFailed)
            SPManager.putInt("evnotra.dyn.extracted", SPManager.getInt("evnotra.core.applicationVersion", 0));
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in 1 KB chunks until read returns -1; the caller closes both streams.
        byte[] buffer = new byte[1024];
        while (true) {
            int len = is.read(buffer);
            if (len == -1)
                break;
            os.write(buffer, 0, len);
        }
    }

    // Returns 0 on success, 2 on socket timeout and 3 on any other failure
    public static int downloadFile(String resourceUrl, File file, Handler ph) {
        try {

            HttpResponse response;
            // A new client issues a plain GET on each call; any status other than 200 logs the
            // reason phrase and returns 3.
            response = new DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(new URI(resourceUrl)));
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                String responseMessage = response.getStatusLine().getReasonPhrase();
                AppLog.logError("ExtResources", "downloadFile: response message: " + responseMessage);
                return 3;
            }

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The length can be negative when the server sends none; it is passed on to the
                // handler unchanged.
                long contentLength = entity.getContentLength();
                InputStream is = entity.getContent();
                FileOutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int totalSize = 0;

                while (true) {
                    int len = is.read(buffer);
                    if(len == -1) break;
                    totalSize += len;
                    if (ph != null)
                        ph.sendMessage(ph.obtainMessage(6, (int) contentLength, totalSize));
                    os.write(buffer, 0, len);
                }

                os.flush();
                os.close();
                is.close();
            }
            // A 200 response with no entity also returns 0 without writing a file.
            return 0;
        } catch (SocketTimeoutException ste) {
            return 2;
        } catch (Exception ex) { ex.printStackTrace(); }
        return 3;
    }
}
