/*
 * Estimates download speed by timing one HTTP GET of a test image and maps the speed to a
 * Priority, which RetryTask then delivers to the callback as the task's result. The URL comes from
 * the app settings when they are loaded, and a built-in default is used otherwise; any failure
 * yields Low.
 */
package evnotra.service.cache;

import evnotra.common.enums.Priority;
import evnotra.contract.config.AppConfig;
import evnotra.service.adobe.ConfigurationService;

import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BandwidthTestTask extends RetryTask {

    AppConfig appConfig;

    public final static String TAG = BandwidthTestTask.class.getName();

    @Override
    public Object call() {
        return measureBandwidth();
    }

    public BandwidthTestTask(TaskCallback callback) {
        super(callback);
    }

    /**
     * Thresholds: 1000 kbps or more is High, below 100 kbps is Low, and anything in between is
     * Medium. Every exception returns Low, including a null or malformed settings URL that makes
     * new URL throw.
     */
    private Priority measureBandwidth() {
        appConfig = ConfigurationService.getInstance();
        try {
            long time_start, time_end;
            long size_downloaded;
            float size_downloadedSeconds;

            double speedKbps;
            String bandwidthTestUrl = "http://www.videoservice.example/media/images/large/sample.jpg";

            if(appConfig != null && appConfig.getSettings() != null)
                bandwidthTestUrl = appConfig.getSettings().getConnectivityBandwidthTestUrl();

            // The clock starts before the connection is opened, so connect time and the wait for
            // response headers count against the measured speed.
            time_start = System.currentTimeMillis();
            HttpGet get = new HttpGet(new URL(bandwidthTestUrl).toURI());
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(get);

            HttpEntity e = response.getEntity();
            // Buffering reads the whole body, so the timing covers the download too.
            size_downloaded = (new BufferedHttpEntity(e)).getContentLength();
            time_end = System.currentTimeMillis();

            // Elapsed milliseconds become seconds, and speed is bytes times 8 over seconds over
            // 1000. Example: 500000 bytes in 2000 ms gives 2.0 s, and 4000000 / 2.0 / 1000 = 2000
            // kbps, which is High.
            size_downloadedSeconds = (time_end - time_start) / (float) 1000;
            speedKbps = (double) (float) (size_downloaded * 8) / size_downloadedSeconds / 1000;

            if (speedKbps >= 1000) {
                return Priority.High;
            }
            else if (speedKbps < 100) {
                return Priority.Low;
            }
            else {
                return Priority.Medium;
            }
        } catch (Exception ex) {
            return Priority.Low;
        }
    }
}
