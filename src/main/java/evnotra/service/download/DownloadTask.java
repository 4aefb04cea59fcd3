/*
 * Runs one download job for a DownloadItem on an executor thread: either fetching the purchased
 * media, its subtitles and a DRM license, or removing the item. call() picks the path from mode
 * and reports the boolean result to the DownloadListener. Each server request blocks the worker on
 * a CountDownLatch until onSuccess, onError or cancel() releases it. The item's state is both the
 * progress the listener and database see and the stop signal for the byte-copy loop. cancel() and
 * the final clean-up share the object lock, so a cancel either lands before the task finishes or
 * is ignored.
 */
package evnotra.service.download;

import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.playready.Agent;

import evnotra.common.AppLog;
import evnotra.common.FileUtils;
import evnotra.common.enums.DownloadState2;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.SessionContract;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.model.PurchaseInfo;
import evnotra.contract.model.PurchaseOutcome;
import evnotra.contract.model.SubtitleTrack;
import evnotra.model.entity.DownloadItem;
import evnotra.model.entity.DownloadRequest;
import evnotra.model.entity.DownloadResponse;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.ApiRequests;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.PersonalizationManager;
import evnotra.service.callback.JsonCallback;
import evnotra.service.database.DatabaseManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Acts as a Callable for the executor and as the JsonCallback for its own purchase requests, so
 * the responses arrive in onSuccess and onError and fill fields the worker thread reads after its
 * latch wait.
 */
public final class DownloadTask implements JsonCallback, Callable {
    protected final static String tag = DownloadTask.class.getName();

    /**
     * Extra 5,000,000 bytes added to the space checks before the download. With checkFreeSpace's
     * 1.1 factor, a 100,000,000-byte file needs more than 115,500,000 free bytes.
     */
    private final int reserveBytes = 5000000;
    /**
     * Holds the latest failure text, from a rejected purchase, a failed space check or a failed
     * license install.
     */
    String errorMessage;
    boolean retryPending;
    /**
     * Read at each one-second measurement in downloadFile. When true it is cleared and the
     * per-chunk delay jumps to 300 ms.
     */
    boolean resumeRequested;
    DownloadItem item;
    /**
     * Compared with DownloadState.STATE_IDLE in call(): equal means download, any other value
     * means remove.
     */
    int mode;
    private DownloadListener listener;
    /**
     * Volatile because cancel() writes these while the worker thread reads them without the lock.
     */
    private volatile boolean cancelled = false;
    private volatile boolean finished = false;
    UserSession accountManager;
    SessionContract clock;
    StringProvider stringProvider;
    /**
     * Applied to the item in downloadContent's finally block when the task was cancelled,
     * replacing whatever state the aborted step left.
     */
    private DownloadState2 cancelState;
    /**
     * Replaced by every requestPurchase() and released by onSuccess, onError or cancel().
     */
    private CountDownLatch latch;
    private boolean stateNotified;
    private PurchaseOutcome purchaseResponse;
    /**
     * Written by the license callback and read after the local latch wait in downloadContent.
     */
    volatile boolean licenseInstalled = false;


    /**
     * Baselines the throttle compares each measured speed against. useLastSpeed selects which one
     * is used.
     */
    private int previousSpeed = Integer.MAX_VALUE;
    private int lastSpeed = Integer.MAX_VALUE;
    private boolean useLastSpeed = true;

    @Override
    public final Object call() {
        boolean result;
        if (mode == DownloadState.STATE_IDLE)
            result = downloadContent();
        else
            result = removeContent();

        // Both the download and the remove path report here with their result.
        listener.onDownloadStateChanged(this, result);
        return result;
    }

    public DownloadTask(DownloadItem item, int mode, DownloadListener listener) {
        this.item = item;
        this.mode = mode;
        this.listener = listener;
        // Fetches the account, server-clock and string singletons once, for use by the request
        // builder and the checks.
        this.accountManager = AuthManager.getInstance();
        clock = PersonalizationManager.getInstance();
        stringProvider = StringResolver.getInstance();
    }

    /**
     * Ignored once the task has finished. Releasing the latch unblocks a requestPurchase() that is
     * waiting, and setting STATE_PROCESSING stops the read loop in downloadFile.
     */
    public final synchronized void cancel(DownloadState2 cancelState) {
        AppLog.logDebug(tag, "Cancel");
        if (!finished) {
            this.cancelState = cancelState;
            cancelled = true;
            item.setState(DownloadState2.STATE_PROCESSING);
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    /**
     * Work runs in stages guarded by item flags (purchase, video, subtitles), so a rerun skips the
     * stages already done. Every return passes through the finally block, which fixes the final
     * state and saves the item.
     */
    private boolean downloadContent() {
        boolean succeeded = false;
        try {
            // A completed item skips the file stages, but the code still falls through to the
            // license steps below, so a rerun retries only the license.
            if (item.getState() == DownloadState2.STATE_COMPLETED) {
                listener.onDownloadFailed(this);
            } else {
                if (!item.getPurchaseIsDownloaded()) {

                    // Mode 1 asks for the purchase data. Its response supplies the media URL,
                    // size, expiry and subtitles copied below.
                    if (!requestPurchase(1)) {
                        item.setState(DownloadState2.STATE_ERROR);
                        return false;
                    }
                    // cancel() can release the wait early, so the response is not used once
                    // cancelled.
                    if (cancelled) return false;

                    PurchaseInfo purchaseInfo = purchaseResponse.getPurchase();
                    if (purchaseInfo == null || purchaseInfo.getMediaUrl() == null) { // request message is not valid
                        item.setState(DownloadState2.STATE_ERROR);
                        AppLog.logError(tag, "Response or url is null");
                        return false;
                    }
                    item.setExpirationAfterFirstPlay(purchaseInfo.getExpirationAfterFirstPlay());
                    item.setExpirationTime(purchaseInfo.getExpirationTime());
                    item.setTransactionId(purchaseInfo.getTransactionId());
                    item.setSubtitles(purchaseInfo.getSubtitles());

                    // Example: 40,000,000 bytes kept from an estimate of 100,000,000 while the new
                    // estimate is 120,000,000. The count resets to 0, so downloadFile sends no
                    // Range header and writes from offset 0.
                    if((item.getDownloadedBytes() > 0) && (item.getEstimatedFileSize() != purchaseInfo.getEstimatedFileSize())) {
                        // Broken download. We have already downloaded some bytes of previously downloaded file with same name, so we can't resume download with this one.
                        item.setDownloadedBytes(0L);
                    }
                    item.setEstimatedFileSize(purchaseInfo.getEstimatedFileSize());
                    item.setHttpUrl(purchaseInfo.getMediaUrl());
                    if (cancelled) return false;
                    // Marked before the space check, so a rerun after a space failure reuses the
                    // stored URL without asking the server again.
                    item.setPurchaseIsDownloaded();

                    // The first check covers the whole file and fails as ERROR. Later stages check
                    // only what remains and fail as PAUSED.
                    if (!checkFreeSpace(item.getEstimatedFileSize() + reserveBytes, DownloadState2.STATE_ERROR)) {
                        return false;
                    }

                    item.setState(DownloadState2.STATE_DOWNLOADING);
                    // The listener hears of the move into STATE_DOWNLOADING at most once per task,
                    // whichever stage gets there first.
                    notifyListenerOnce();
                }
                File cachedDir = item.getContentPath(EvnoTraApplication2.getInstance());
                File cachedContent = item.getContentMediaFile(EvnoTraApplication2.getInstance());

                if (!item.getVideoIsDownloaded()) {
                    // Example: an estimate of 100,000,000 with 30,000,000 already saved needs more
                    // than (70,000,000 + 5,000,000) × 1.1 = 82,500,000 free bytes.
                    if (!checkFreeSpace(item.getEstimatedFileSize() - item.getDownloadedBytes() + reserveBytes, DownloadState2.STATE_PAUSED)) {
                        return false;
                    }
                    item.setState(DownloadState2.STATE_DOWNLOADING);
                    notifyListenerOnce();

                    // False covers cancel, a non-200 HTTPS status, an exception, or the state
                    // leaving STATE_DOWNLOADING. downloadFile has already set the state for each
                    // case.
                    if (!downloadFile(item.getHttpUrl(), cachedContent)) {
                        AppLog.logDebug(tag, "downloadFile(media file) failed or canceled");
                        return false;
                    }
                    item.setVideoIsDownloaded();
                }

                if (!item.getSubtitleIsDownloaded()) {
                    if (!checkFreeSpace(reserveBytes, DownloadState2.STATE_PAUSED)) {
                        return false;
                    }
                    if(cancelled) return false;
                    item.setState(DownloadState2.STATE_DOWNLOADING);
                    notifyListenerOnce();

                    // Each subtitle is saved under the last path segment of its URL in the content
                    // folder. Example: a URL ending in "subs/en.vtt" becomes en.vtt. The track
                    // then points at the local file.
                    for (SubtitleTrack track : item.getSubtitles()) {
                        String[] url = track.getUrl().split("/");
                        File subFile = new File(cachedDir, url[url.length-1]);
                        com.google.common.io.ByteStreams.copy(new URL(track.getUrl()).openConnection().getInputStream(), new FileOutputStream(subFile));
                        {
                            track.setLocal(true);
                            track.setUrl(subFile.getAbsolutePath());
                        }
                        if(cancelled) break;
                    }
                    item.setSubtitleIsDownloaded();
                }

                if(cancelled) return false;
            }
            // COMPLETED here means the files are in place. The license steps follow.
            item.setState(DownloadState2.STATE_COMPLETED);

            if(cancelled) return false;

            // Mode 2 returns the auth XML for the license request. A failure here leaves the state
            // at COMPLETED, which lets a later run retry only the license.
            if (!requestPurchase(2)) {
                return false;
            }

            String authXml = purchaseResponse.getPurchase().getAuthXml();
            AppLog.logDebug(tag, "AuthXml received");
            AppLog.logDebug(tag, "TransactionId (purchase): " + purchaseResponse.getPurchase().getTransactionId());
            AppLog.logDebug(tag, "TransactionId (request): " + item.getTransactionId());

            if (authXml.length() == 0) {
                item.setState(DownloadState2.STATE_ERROR);
                return false;
            }

            // A local latch, separate from the field, so only InstallingLicenseListener releases
            // this wait. cancel() does not.
            final CountDownLatch latch = new CountDownLatch(1);
            // Agent.setup hands a setup IOException to its listener (none here), so it is ignored.
            // Any failure then surfaces through the license result.
            Agent.setup(EvnoTraApplication2.getInstance());

            final AppConfig config = ConfigurationService.getInstance();
            // Requests the license for the downloaded media file from the license URL in the
            // configuration, sending the auth XML with SOAP headers.
            MediaPlayer.acquireLicense(item.getContentMediaFile(EvnoTraApplication2.getInstance()).getAbsolutePath(),
                    config.getSettings().getLAUrl(),
                    "Content-Type: text/xml; charset=utf-8\r\nSOAPAction: \"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"\r\n",
                    purchaseResponse.getPurchase().getAuthXml(),
                     new InstallingLicenseListener(latch));
            latch.await();
            if (licenseInstalled) {
                // The download date comes from server time through the session clock, not from the
                // device clock.
                DateTime now = clock.getServerTime();
                item.setDownloadDate(now.toString());
                item.setState(DownloadState2.STATE_LICENSE_INSTALLED);
                succeeded = true;
            } else { // license installing was not successful
                item.setState(DownloadState2.STATE_ERROR);
                return false;
            }

            return true;
        } catch (final Exception e) {
            synchronized (DownloadTask.this) {
                AppLog.logErrorWithCause(tag, null, e);
                finished = true;
                item.setState(DownloadState2.STATE_ERROR);
            }
        } catch (final Error e) {
            synchronized (DownloadTask.this) {
                AppLog.logErrorWithCause(tag, null, e);
                finished = true;
                item.setState(DownloadState2.STATE_ERROR);
            }
        } finally {
            {
                // The lock keeps cancel() from interleaving. Once finished is set, later cancels
                // are ignored. Example: cancel(STATE_PAUSED) during the copy leaves the item
                // PAUSED with startup retry allowed. STATE_CANCELLED leaves retry off.
                synchronized (DownloadTask.this) {
                    finished = true;
                    if(!succeeded){
                        item.setAllowStartupRetryFlag(false);
                        if(cancelled){
                            item.setState(cancelState);
                            if(cancelState!=DownloadState2.STATE_CANCELLED)
                                item.setAllowStartupRetryFlag(true);
                        }
                    }
                    // Persists the final state and progress on every exit path.
                    saveItem();
                }
            }
        }
        return false;
    }
    /**
     * The first attempt either deletes the row and the files on success, or on a server failure
     * marks the item NEEDS_REMOVING, saves it and still deletes the files. A later attempt on a
     * NEEDS_REMOVING item only repeats the server call: success deletes the row and returns true,
     * failure returns false and keeps the row.
     */
    private boolean removeContent() {
        AppLog.logDebug(tag, "Removing " + item.getContentItem().getName());
        try {
            if (requestPurchase(0)) {
                // request was successful, so this is main delete call
                DatabaseManager.instance.helper.getDownloadItemDao().delete(item);
                if (item.getState() == DownloadState2.STATE_NEEDS_REMOVING) {
                    return true;
                }
            } else {
                if (item.getState() == DownloadState2.STATE_NEEDS_REMOVING) {
                    return false;
                }
                item.setState(DownloadState2.STATE_NEEDS_REMOVING);
                DatabaseManager.instance.helper.getDownloadItemDao().update(item);
            }
            FileUtils.deleteRecursively(item.getContentPath(EvnoTraApplication2.getInstance()));
        } catch (Exception e) {
            AppLog.logErrorWithCause(tag, null, e);
            return false;
        }
        // Only logs, so an exception here cannot change the result.
        try {
            AppLog.logDebug(tag, "Download Item " + item.getContentItem().getName() + " was removed.");
        } catch (Exception e) {
            AppLog.logErrorWithCause(tag, null, e);
        }
        return true;
    }

    /**
     * Blocks the calling thread until onSuccess or onError, or cancel(), releases the latch.
     * purchaseResponse keeps its previous value when the call fails or parsing throws, so a result
     * is trusted only when isSuccess() reports true.
     */
    private boolean requestPurchase(int mode) {
        boolean result = false;
        // Replaced before sending, so the response counts down the latch this call waits on.
        latch = new CountDownLatch(1);

        DownloadRequest request = new DownloadRequest();
        request.setContentId(item.getContentItem().getId());
        request.setCustomerId(accountManager.getCustomer().getId());
        request.setOperatorId(accountManager.getCustomer().getOperatorId());
        // The request carries the content, customer, operator and transaction ids, the device
        // individualization and the session token.
        request.setIndividualization(accountManager.getCustomer().getDevice("x").getIndividualization());
        request.setTransactionId(item.getTransactionId());
        request.setToken(EvnoTraApplication2.getInstance().stateHolder.token);

        // mode is passed through unchanged: 0 remove, 1 purchase data, 2 license data, as used by
        // the callers.
        ApiRequests.sendDownloadRequest(request, mode, this, ServiceCall.Download);
        try {
            latch.await();
            if (purchaseResponse == null) {
                AppLog.logError(tag, "Purchase is null");
            } else if (!purchaseResponse.isSuccess()) {
                errorMessage = purchaseResponse.getErrorMessage();
                AppLog.logError(tag, "Purchase is not valid: " + errorMessage);
            } else {
                result = true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true only when the stream reaches its end while the state is still
     * STATE_DOWNLOADING. Bytes are appended at the saved offset, so an interrupted download can
     * resume.
     */
    private boolean downloadFile(String urlStr, File file) {
        AppLog.logDebug(tag, "downloadFile: " + urlStr);
        URLConnection urlConnection = null;
        InputStream is = null;
        RandomAccessFile output = null;

        try {
            URL url = new URL(urlStr);
            urlConnection = url.openConnection();

            urlConnection.setConnectTimeout(30000);
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Content-Type", "video/mp4");
            // Resumes from the saved count. Example: 40,000,000 saved gives "bytes=40000000-".
            if (item.getDownloadedBytes() > 0) {
                urlConnection.setRequestProperty("Range", "bytes=" + item.getDownloadedBytes() + "-");
            }

            AppLog.logDebug(tag, "downloadFile: connect");
            urlConnection.connect();
            // Only HTTPS connections have their status checked, and any code other than 200 sets
            // ERROR.
            if (urlConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsUrlConnection = HttpsURLConnection.class.cast(urlConnection);
                int statusCode = httpsUrlConnection.getResponseCode();

                if (statusCode != HttpURLConnection.HTTP_OK) {
                    item.setState(DownloadState2.STATE_ERROR);
                    AppLog.logError(tag, "http response code: " + statusCode);
                    return false;
                }
            }
            is = new BufferedInputStream(urlConnection.getInputStream());
            // Mode "rw" creates the file if it is missing. The seek makes resumed bytes land right
            // after the saved ones.
            output = new RandomAccessFile(file, "rw");
            output.seek(item.getDownloadedBytes());

            long now = SystemClock.uptimeMillis();
            long startTime = 0;

            long measureTime = 0;
            long saveTime = 0;
            long speedMeasureTime = 0;
            long statByte = 0;
            int buffInc = 0;
            int speed = 0;

            byte data[] = new byte[16384];
            if (cancelled) {
                AppLog.logDebug(tag, "canceled");
                return false;
            }

            AppLog.logDebug(tag, "downloadFile: loop...");
            int count;
            // The loop also stops when the state changes, for example to STATE_PROCESSING set by
            // cancel().
            while (item.getState() == DownloadState2.STATE_DOWNLOADING && (count = is.read(data, 0, 16384)) != -1) {
                if (cancelled) {
                    AppLog.logDebug(tag, "canceled");
                    return false;
                }
                // buffInc is a throttling delay in milliseconds, slept before each chunk of up to
                // 16,384 bytes is written.
                if (buffInc > 0) {
                    Thread.sleep(buffInc);
                }
                output.write(data, 0, count);
                item.incDownloadedBytes(count);

                statByte += count;

                // The first pass only sets startTime. Later passes add the elapsed time to the
                // speed, throttle and save timers.
                if (startTime != 0) {
                    now = SystemClock.uptimeMillis();
                    long difTime = now - startTime;
                    startTime = now;

                    saveTime += difTime;
                    measureTime += difTime;
                    speedMeasureTime += difTime;
                } else {
                    startTime = now;
                }

                if (speedMeasureTime > 1000) {
                    // Bytes per second over the last window. Example: 3,000,000 bytes in 1,500 ms
                    // gives 2,000,000.
                    speed = (int) (1000 * statByte / speedMeasureTime);
                    statByte = 0;
                    speedMeasureTime = 0;
                    // Sent as a progress tick once per speed measurement.
                    listener.onDownloadComplete(this);
                    AppLog.logDebug(tag, "Downloading: " + Integer.toString(item.getDownloadedPercent()) + "   Speed: " + Integer.toString(speed));
                }

                if (measureTime > 1000) {
                    if(resumeRequested){
                        resumeRequested = false;
                        buffInc = 300;
                    }

                    // Example: speed 200,000 against lastSpeed Integer.MAX_VALUE is not higher and
                    // differs by more than 50,000, so buffInc drops by 10. The clamp to 0 applies
                    // only on this decreasing path.
                    int diffv = Math.abs(useLastSpeed ? (speed - lastSpeed) : (speed - previousSpeed));
                    if (useLastSpeed ? (speed > lastSpeed) : (speed > previousSpeed)) {
                        if (diffv > 50000) {
                            buffInc += 10;
                        } else {
                            if (speed - previousSpeed > 30000) {
                                buffInc += 5;
                            } else {
                                buffInc++;
                            }
                        }
                    } else {
                        if (diffv > 50000) {
                            buffInc -= 10;
                        } else {
                            if (diffv > 30000) {
                                buffInc -= 5;
                            } else {
                                buffInc--;
                            }
                        }
                        if (buffInc < 0) {
                            buffInc = 0;
                        }
                    }
                    measureTime = 0;

                }
                // Saving about every 5 seconds keeps the stored byte count close, so a resume
                // after a crash loses little.
                if (saveTime > 5000) {
                    saveItem();
                    saveTime = 0;
                    startTime = now;
                }
            }

            // If the state changed instead, the loop ended early and false is returned.
            if (item.getState() == DownloadState2.STATE_DOWNLOADING) // file downloaded
                return true;

        } catch (Exception ex) {
            AppLog.logWarning(tag, "DownloadingFile exception: " + ex.getMessage());

            // A failed space check sets PAUSED and the disk-space message itself. Otherwise a
            // socket error becomes PENDING and any other error becomes ERROR. This check leaves
            // out the reserve.
            if (checkFreeSpace(item.getEstimatedFileSize() - item.getDownloadedBytes(), DownloadState2.STATE_PAUSED)) {
                if (ex instanceof SocketException) {
                    item.setState(DownloadState2.STATE_PENDING);
                } else {
                    item.setState(DownloadState2.STATE_ERROR);
                }
            }
        } finally {
            // Only HTTPS connections are disconnected explicitly. Each stream close is tried on
            // its own, so one failure does not skip the other.
            if (urlConnection != null) {
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsUrlConnection = HttpsURLConnection.class.cast(urlConnection);
                    httpsUrlConnection.disconnect();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    AppLog.logErrorWithCause(tag, null, e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.logErrorWithCause(tag, null, e);
                }
            }
        }
        return false;
    }

    /**
     * Writes the item's row. An SQLException is printed and the download continues.
     */
    private void saveItem() {
        try {
            DatabaseManager.instance.helper.getDownloadItemDao().update(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(ServiceCall serviceCall, com.android.volley.VolleyError error) {
        AppLog.logError(tag, "Purchase: onError");
        // The latch is released only for Download calls. purchaseResponse stays as it was.
        if (serviceCall.equals(ServiceCall.Download)) {
            latch.countDown();
        }
    }

    @Override
    public final void onSuccess(ServiceRequest sr, ServiceCall serviceCall, JSONObject jsonObject, int priority) {
        AppLog.logDebug(tag, "Purchase: onSuccess");
        if (serviceCall.equals(ServiceCall.Download)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                // Lets a single JSON value map into a field that expects an array.
                mapper.configure( DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                purchaseResponse = mapper.readValue(jsonObject.toString(), DownloadResponse.class);
                if(purchaseResponse.getPurchase().getMediaUrl() != null) {
                    // Trims the URL and removes every space, for example " a b " becomes "ab".
                    String mediaUrl = purchaseResponse.getPurchase().getMediaUrl().trim().replace(" ", "");
                    purchaseResponse.getPurchase().setMediaUrl(mediaUrl);
                }

                if(purchaseResponse.getPurchase().getSecondaryMediaUrl() != null) {
                    String secondaryMediaUrl = purchaseResponse.getPurchase().getSecondaryMediaUrl().trim().replace(" ", "");
                    // Adds "/manifest" only when it is missing, so a URL that already ends with it
                    // is not doubled.
                    if(!secondaryMediaUrl.endsWith("/manifest")) {
                        secondaryMediaUrl += "/manifest";
                    }

                    purchaseResponse.getPurchase().setSecondaryMediaUrl(secondaryMediaUrl);
                }

                // Released only after parsing and URL clean-up, so the waiting thread sees the
                // cleaned values.
                latch.countDown();
                AppLog.logDebug(tag, "Purchase: onSuccess: countDown");
            } catch (JsonParseException e) {
                AppLog.logError(tag, e.getMessage());
            } catch (JsonMappingException e) {
                AppLog.logError(tag, e.getMessage());
            } catch (IOException e) {
                AppLog.logError(tag, e.getMessage());
            }
        }
    }

    /**
     * Passes only when external storage is available and itemSize × 1.1 is below the free bytes.
     * Example: 10,000,000 needs more than 11,000,000. On failure it sets errorMessage and moves
     * the item to failState.
     */
    private boolean checkFreeSpace(long itemSize, DownloadState2 failState) {
        boolean result = true;
        if(!FileUtils.isExternalStorageAvailable()){
            result = false;
        }
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // The cast to long happens before the multiply, so block count times block size cannot
            // overflow int on large volumes.
            if (((double)itemSize * 1.1) >= ((long) stat.getAvailableBlocks() * blockSize)) {
                result = false;
            }
        } catch (IllegalArgumentException ex) {
            // A StatFs error on the path counts as no space.
            result = false;
        }
        if (!result) {
            errorMessage = stringProvider.getString("DOWNLOAD_DISKSPACE");
            item.setState(failState);
            AppLog.logDebug(tag, "isFreeSpaceAvailable failed");
        }
        return result;
    }

    /**
     * Makes the first report of STATE_DOWNLOADING reach the listener once, however many stages set
     * it.
     */
    private void notifyListenerOnce() {
        if (!stateNotified) {
            stateNotified = true;
            listener.onDownloadFailed(this);
        }
    }

    private class InstallingLicenseListener implements MediaPlayer.DRMAsyncProcessListener {
        CountDownLatch latch;

        InstallingLicenseListener(CountDownLatch setLatch) {
            latch = setLatch;
        }

        @Override
        public void onAsyncProcessDone(int result, int timeToDownload, Object extra) {
            // A result of 0 means success. Any other value keeps licenseInstalled false and takes
            // the error text from the extra object when it is a DRMAsyncTaskError.
            if (result == 0) {
                AppLog.logDebug(tag, "installing license succeed");
                licenseInstalled = true;
            } else {
                if(extra instanceof MediaPlayer.DRMAsyncTaskError) {
                    errorMessage = ((MediaPlayer.DRMAsyncTaskError)extra).getErrorDescription();
                }
                AppLog.logWarning(tag, "installing license failed, error code: " + result + ", extra: " + timeToDownload + ", error: " + errorMessage);
            }
            // Counted down on both outcomes, so downloadContent always resumes after the callback.
            latch.countDown();
        }
    }
}
