/*
 * Builds tracking records from player state and sends them through ApiRequests, passing itself as
 * the JsonCallback that receives each result. Plays of downloaded content are instead written to
 * the local Tracking table with an ORMLite DAO. flushPendingTracking later sends every stored row
 * and then clears the table. Token and customer id come from the UserSession and the cellular flag
 * from the network checker, both set in the constructor. The report methods are synchronized on
 * this instance, and the callbacks only log.
 */
package evnotra.service.player;

import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import evnotra.common.AppLog;
import evnotra.common.DateUtils;
import evnotra.common.enums.PlayerState;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.contract.config.CellularNetworkChecker;
import evnotra.contract.config.TrackingReporter;
import evnotra.contract.config.UserSession;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.PlayerTrackingEvent;
import evnotra.model.entity.LiveTracking;
import evnotra.model.entity.Tracking;
import evnotra.service.adobe.ApiRequests;
import evnotra.service.adobe.AuthManager;
import evnotra.service.callback.JsonCallback;
import evnotra.service.database.DatabaseHelper;
import evnotra.service.database.DatabaseManager;
import evnotra.service.network.NetworkStatus;

import java.sql.SQLException;
import java.util.Date;

import org.json.JSONObject;

public class PlayerTrackingService implements TrackingReporter,
        JsonCallback {
    private final String logTag = PlayerTrackingService.class.getName();
    /**
     * Public and replaceable after construction; read on every report for the cellular flag.
     */
    public CellularNetworkChecker networkMonitor;
    public UserSession session;

    public PlayerTrackingService(){
        this.networkMonitor = new NetworkStatus();
        this.session = AuthManager.getInstance();
    }

    /**
     * Bandwidth is always 0 and featured false; seconds is stored as given, unlike in
     * reportLiveTracking.
     */
    public final synchronized void reportTracking(final PlayerState playerState, final ContentItem2 playedContent, final int seconds, final String connectionId, final String containerId, final boolean isTrailer, final boolean downloaded) {
        Tracking tracking = new Tracking();
        tracking.setContentId(playedContent.getId());
        tracking.setBandwidth(0L);
        tracking.setPlayerEvent(playerState.code);
        tracking.setPosition(seconds);
        tracking.setCurrentDate(DateUtils.formatDate(new Date()));
        tracking.setUrl(connectionId);
        tracking.setOnCellularNetwork(networkMonitor.isMobileOnly());
        tracking.setFeatured(false);
        tracking.setDownloaded(downloaded);
        tracking.setIsTrailer(isTrailer);

        // downloaded content is tracked locally and sent later
        if (downloaded) {
            // containerId isn't part of the record, so stored rows lose it and are later sent with
            // the fixed container id used in flushPendingTracking.
            try {
                DatabaseHelper databaseHelper = DatabaseManager.instance.helper;
                Dao<Tracking, ?> tDao = databaseHelper.getTrackingDao();
                tDao.create(tracking);
            } catch (SQLException e) {
                e.printStackTrace();
                AppLog.logError(logTag, "adding Tracking error" +e.getMessage());
            }
        } else {
            // Online plays go out at once; the outcome arrives in onSuccess or onError.
            ApiRequests.trackPlayerEvent(tracking, session.getToken(), session.getCustomer().getId(), containerId, this, ServiceCall.Tracking);
        }
    }

    /**
     * Live tracking is never stored locally; position is seconds divided by 1000, so 125999
     * becomes 125.
     */
    public final synchronized void reportLiveTracking(final PlayerState playerState, final ContentItem2 playedContent, final int seconds, final String connectionId, final String containerId) {
        PlayerTrackingEvent tracking = new LiveTracking();
        tracking.setContentId(playedContent.getId());
        tracking.setContainerId(containerId);
        tracking.setBandwidth(0L);
        tracking.setPlayerEvent(playerState.code);
        tracking.setPosition(seconds / 1000);
        tracking.setCurrentDate(DateUtils.formatDate(new Date()));
        tracking.setUrl(connectionId);
        tracking.setOnCellularNetwork(networkMonitor.isMobileOnly());


        ApiRequests.trackLive(tracking, session.getToken(), session.getCustomer().getId(), this, ServiceCall.LiveTracking);
    }

    public final synchronized void reportPosition(String containerId, ContentItem2 playedContent, int seconds, boolean isTrailer) {
            // Trailers send no position; the request carries the customer id but no token.
            if(!isTrailer){
                AppLog.logDebug(logTag, "position tracking: " + seconds);
                ApiRequests.trackPosition(session.getCustomer().getId(), playedContent.getId(), containerId, seconds, this, ServiceCall.Position);
            }
    }

    @Override
    public final void onSuccess(ServiceRequest request, ServiceCall call,
                           JSONObject response, int statusCode) {
        // Position successes log nothing.
        if (call == ServiceCall.Tracking) {
            AppLog.logWarning(logTag, "Tracking success");
        }else if (call == ServiceCall.LiveTracking) {
            AppLog.logWarning(logTag, "LiveTracking success");
        }

    }

    @Override
    public final void onError(ServiceCall call, VolleyError error) {
        AppLog.logWarning(logTag, "failed to send player tracking");
    }

    @Override
    public final void flushPendingTracking() {
        DatabaseHelper databaseHelper = null;
        try {
            databaseHelper = DatabaseManager.instance.helper;
            Dao<Tracking, ?> tDao = databaseHelper.getTrackingDao();
            for (Tracking rec : tDao.queryForAll()) {
                ApiRequests.trackPlayerEvent(rec, session.getToken(), session.getCustomer().getId(), "00000000-0000-0000-0000-000000000000", this, ServiceCall.Tracking);
            }
            DatabaseHelper dbh = DatabaseManager.instance.helper;
            try {
                TableUtils.clearTable(dbh.getConnectionSource(), Tracking.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }
}
