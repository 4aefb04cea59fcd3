/*
 * Runs a connectivity check in stages and reports each stage as a CheckState code to one
 * CodeListener. First it checks the local connection. If there is one, a ServerStatusTask runs,
 * and only a ServerOk result goes on to the BandwidthTestTask. A failure at any stage reports its
 * code and ends the chain without retrying.
 */
package evnotra.service.adobe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import evnotra.common.enums.CheckState;
import evnotra.common.enums.Priority;
import evnotra.common.enums.ServerResponse;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.CellularNetworkChecker;
import evnotra.contract.config.NetworkMonitor;
import evnotra.contract.listener.CodeListener;
import evnotra.service.cache.BandwidthTestTask;
import evnotra.service.cache.ServerStatusTask;
import evnotra.service.cache.TaskCallback;
import evnotra.service.network.NetworkStatus;

public class NetworkManager implements NetworkMonitor {

    protected TaskCallback<ServerResponse> serverListener;
    protected TaskCallback<Priority> bandwidthListener;
    protected ServerStatusTask serverMonitor;
    protected BandwidthTestTask bandwidthMonitor;
    AppConfig config = ConfigurationService.getInstance();
    public static final String TAG = NetworkManager.class.getName();
    CellularNetworkChecker connectionState;

    private CodeListener listener;
    private static NetworkManager instance;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private NetworkManager() {
    }

    @Override
    public final void setListener(CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void start() {
        // Builds a new NetworkStatus on every call. With no connection, only NO_CONNECTION is
        // reported and no task starts.
        this.connectionState = new NetworkStatus();
        if (this.connectionState.isConnected()) {
            notifyState(CheckState.CONNECTED);
            this.serverListener = new ServerStatusCallback();

            this.serverMonitor = new ServerStatusTask(this.serverListener);
            this.serverMonitor.start();
            return;
        }
        notifyState(CheckState.NO_CONNECTION);
    }

    class ServerStatusCallback implements TaskCallback<ServerResponse> {
        @Override
        public final void onResult(ServerResponse result) {
            // Any result other than ServerOk, and retryable errors too, is reported as
            // SERVER_ERROR.
            if (result == ServerResponse.ServerOk) {
                notifyState(CheckState.SERVER_OK);
                startMonitoring();
            } else {
                onFatalError();
            }
        }

        @Override
        public final void onRetryableError() {
            onFatalError();
        }

        @Override
        public final void onFatalError() {
            notifyState(CheckState.SERVER_ERROR);
        }
    }

    /**
     * Public, so it can start the bandwidth test directly without the server check.
     */
    public final void startMonitoring() {
        this.bandwidthListener = new BandwidthCallback();
        this.bandwidthMonitor = new BandwidthTestTask(this.bandwidthListener);
        this.bandwidthMonitor.start();
    }

    class BandwidthCallback implements TaskCallback<Priority> {

        @Override
        public final void onResult(Priority downloadPriority) {
            // A Low result is reported through onFatalError as BANDWIDTH_LOW, the same code that
            // errors produce. A value that is none of the three listed reports nothing.
            if (downloadPriority == Priority.Low) {
                onFatalError();
            } else if (downloadPriority == Priority.High) {
                notifyState(CheckState.BANDWIDTH_HIGH);
            } else if (downloadPriority == Priority.Medium) {
                notifyState(CheckState.BANDWIDTH_MEDIUM);
            }
        }

        @Override
        public final void onRetryableError() {
            onFatalError();
        }

        @Override
        public final void onFatalError() {
            notifyState(CheckState.BANDWIDTH_LOW);
        }
    }

    public final void notifyState(int code) {
        // When no listener is set, the code is dropped.
        if (this.listener != null) {
            this.listener.onCode(code);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns false when there is no active network. Otherwise the active network must be both
        // connected and available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }
}
