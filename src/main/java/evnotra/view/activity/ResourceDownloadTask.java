/*
 * Downloads and unpacks the app's external resources on a background thread. doInBackground builds
 * versioned pack names, fetches the common pack and then the flavor pack into the cache download
 * folder, unzips each into ExternalResources.resourceDir and records the app version on success.
 * Byte progress goes to the progressHandler the caller assigns, while
 * ExternalResources.progressPercent tells it how many packs are finished. onPostExecute then moves
 * SplashActivity on to loading or to an error screen.
 */
package evnotra.view.activity;

import android.os.AsyncTask;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.FileUtils;
import evnotra.common.SPManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.drawable.ExternalResources;

import java.io.File;

final class ResourceDownloadTask extends AsyncTask {
    DownloadProgressHandler progressHandler;
    final SplashActivity splashActivity;

    ResourceDownloadTask(SplashActivity this$02) {
        this.splashActivity = this$02;
    }

    ResourceDownloadTask(SplashActivity this$02, byte b) {
        this(this$02);
    }

    @Override
    protected final void onPreExecute() {
        // The progress display starts at zero before any bytes arrive.
        this.splashActivity.showDownloadProgress(0);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is the Boolean from doInBackground: true goes on to the loader video and
        // language set-up, and false shows the resource download error.
        if (((Boolean) result).booleanValue()) {
            this.splashActivity.showLoaderVideo(true);
            if (this.splashActivity.isCinemax) {
                this.splashActivity.loadingText.setText(this.splashActivity.strings.getString("LOADING"));
            } else {
                // Only the Cinemax brand keeps the loading text in its own case; other brands show
                // it upper-cased.
                this.splashActivity.loadingText.setText(this.splashActivity.strings.getString("LOADING").toUpperCase());
            }
            this.splashActivity.applyLanguageChange();
            return;
        }
        this.splashActivity.showErrorScreen(this.splashActivity.strings.getString("DOWNLOADING_RESOURCES_ERROR"));
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        ExternalResources resources = ExternalResources.getInstance();
        resources.baseUrl = ConfigurationService.getInstance().getSettings().getAndroidBaseUrl();
        boolean success;
        // Without a base URL nothing is deleted or downloaded, and the task reports failure.
        if (resources.baseUrl == null) {
            AppLog.logError("ExtResources", "downloadResourcePackages: AndroidBaseUrl is empty");
            success = false;
        } else {
            // two packs are downloaded: the common one and the flavor one
            resources.totalBytes = 2;
            // progressPercent counts finished packs, so DownloadProgressHandler adds a share of 50
            // for each one.
            resources.progressPercent = 0;
            // The resource version becomes a path segment, so base b with version 3.1 gives
            // b/3.1/.
            resources.baseUrl = resources.baseUrl + "/" + resources.resourceVersion + "/";
            // Old resources are removed first, so newly unpacked files never mix with those of an
            // earlier version.
            FileUtils.deleteRecursively(resources.resourceDir);
            // Names are built from region, version with dots turned to dashes, screen variant and
            // pack kind: a non-Cinemax brand with version 3.1, variant xh and flavor tablet gives
            // europe-3-1-xh-common.zip and europe-3-1-xh-tablet.zip.
            String prefix = (AppConfig.brand == Brand.CINEMAX ? "latin_america-" : "europe-")
                    + resources.resourceVersion.replace(".", "-") + "-";
            String packPrefix = prefix + resources.screenVariant + "-";
            String commonPackName = packPrefix + "common.zip";
            String flavorPackName = packPrefix + resources.deviceFlavor + ".zip";
            File downloadDir = FileUtils.getCacheFile(resources.context, "download");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            File commonPackFile = new File(downloadDir, commonPackName);
            File flavorPackFile = new File(downloadDir, flavorPackName);
            // Download progress goes to this task's own progressHandler, while the error codes
            // below go to the handler held by ExternalResources.
            int commonResult = ExternalResources.downloadFile(resources.baseUrl + commonPackName, commonPackFile, this.progressHandler);
            // A nonzero result is an error code. It is forwarded to resources.progressHandler, if there is
            // one, and the flavor pack is not attempted.
            if (commonResult != 0) {
                if (resources.progressHandler != null) {
                    resources.progressHandler.sendEmptyMessage(commonResult);
                }
                AppLog.logError("ExtResources", "downloadResourcePackages: downloadFile error of common pack");
                success = false;
            } else {
                File commonDir = new File(resources.resourceDir.getAbsolutePath() + "/common");
                commonDir.mkdirs();
                FileUtils.unzip(commonPackFile.getAbsolutePath(), commonDir.getAbsolutePath());
                commonPackFile.delete();
                // The zip was deleted once unpacked; progressPercent 1 marks the common pack as
                // done, so progress for the flavor pack starts at 50.
                resources.progressPercent = 1;
                int flavorResult = ExternalResources.downloadFile(resources.baseUrl + flavorPackName, flavorPackFile, this.progressHandler);
                if (flavorResult != 0) {
                    if (resources.progressHandler != null) {
                        resources.progressHandler.sendEmptyMessage(flavorResult);
                    }
                    AppLog.logError("ExtResources", "downloadResourcePackages: downloadFile error of flavor pack");
                    success = false;
                } else {
                    File flavorDir = new File(resources.resourceDir.getAbsolutePath() + "/" + resources.deviceFlavor);
                    flavorDir.mkdirs();
                    FileUtils.unzip(flavorPackFile.getAbsolutePath(), flavorDir.getAbsolutePath());
                    flavorPackFile.delete();
                    // The common files are indexed and the resources marked as extracted only
                    // after both packs are unpacked.
                    resources.indexCommonFiles();
                    // Stores the current application version under the extracted key, which ties
                    // the unpacked resources to this app version.
                    SPManager.putInt("evnotra.dyn.extracted", SPManager.getInt("evnotra.core.applicationVersion", 0));
                    resources.extracted = true;
                    success = true;
                }
            }
        }
        return success;
    }
}
