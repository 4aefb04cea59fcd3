/*
 * Tracks which display the selected live-video media route presents on and reports changes to a
 * Listener. The constructor registers a MediaRouter callback, which only writes log lines when
 * mPrintConnectionLog is set. It also starts a polling task that runs on the given Handler every
 * 1000 ms. Each poll reads getDisplayType(), which is either a type string parsed from the
 * presentation Display's text or BUILTIN_DISPLAY, and calls the listener only when the result
 * differs from the previous poll. stop() unregisters the callback and halts polling.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Handler;
import android.view.Display;

@TargetApi(17)
class DisplayRouteManager {
    public static final String TAG = "DisplayRouteManager";

    /**
     * Invoked from the polling task on the Handler's thread, once for each observed change of the
     * display type string.
     */
    public interface Listener {
        void onExternalDisplayChanged(DisplayRouteManager manager);
    }

    Listener mListener = null;

    /**
     * Sentinel returned when no live-video route is selected or the selected route has no
     * presentation display; it is also the polling task's starting value.
     */
    public static final String BUILTIN_DISPLAY = ":BUILTIN_DISPLAY:";

    @SuppressWarnings("WeakerAccess")
    public DisplayRouteManager(Context context, Handler handler, Listener listener) {
        mListener = listener;
        mMediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mRouteCallback = new MediaRouteCallback(this);
        mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mRouteCallback);
        // Must follow the MediaRouter assignment, because the task's constructor calls
        // getDisplayType() to record the starting type; the display present at creation therefore
        // never triggers the listener.
        mPollingTask = new DisplayPollingTask(this, handler);
        mPollingTask.start();
    }

    @SuppressWarnings("WeakerAccess")
    public void stop() {
        mMediaRouter.removeCallback(mRouteCallback);
        // Stopping the polling task only sets a flag; a run already queued on the handler still
        // executes once, sees the flag and does not repost.
        mPollingTask.stop();
    }

    /**
     * Synchronized so that polls on the Handler thread and calls from other threads run this
     * lookup one at a time.
     */
    @SuppressWarnings("WeakerAccess")
    public synchronized String getDisplayType() {
        if (mMediaRouter != null) {
            MediaRouter.RouteInfo routeInfo = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
            Display display = (routeInfo != null) ? routeInfo.getPresentationDisplay() : null;
            if (display != null) {
                return getDisplayType(display);
            }
        }

        return BUILTIN_DISPLAY;
    }

    /**
     * Takes the text after the first "type " up to the next comma in Display.toString(), so "...,
     * type HDMI, ..." gives "HDMI". Without such a comma it looks for "type WIFI" or "type HDMI"
     * anywhere in the text, and otherwise returns "UNKNOWN".
     */
    private static String getDisplayType(Display display) {
        String displayType = "UNKNOWN";
        String tmp = display.toString();
        String searchText = "type ";
        int typeStartIndex = tmp.indexOf("type ");
        int typeEndIndex   = -1;

        if (typeStartIndex != -1) {
            typeEndIndex   = tmp.indexOf(",", typeStartIndex);
        }

        // The length check keeps the substring bounds valid; text of "type ," yields an empty
        // string.
        if (typeStartIndex != -1 && typeEndIndex != -1 && typeStartIndex + searchText.length() <= typeEndIndex) {
            displayType = tmp.substring(typeStartIndex + searchText.length(), typeEndIndex);
        } else if (tmp.indexOf("type WIFI") != -1) {
            displayType = "WIFI";
        } else if (tmp.indexOf("type HDMI") != -1) {
            displayType = "HDMI";
        }
        return displayType;
    }

    /**
     * Builds the one-line route description used by the callback log messages.
     */
    final static String getRouteInfo(MediaRouter.RouteInfo routeInfo) {
        CharSequence routeName = routeInfo.getName();
        String type = (routeInfo.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) ? "local" : "remote";
        CharSequence status = routeInfo.getStatus();
        // RouteInfo.isEnabled() needs API 17 (JELLY_BEAN_MR1); older releases report
        // "unsupported".
        String isEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1?(routeInfo.isEnabled() ? "true" : "false"):"unsupported";
        return "name:" + routeName + ", type:" + type + ", status:" + status + ", isEnabled:" + isEnabled;
    }

    MediaRouter mMediaRouter = null;
    DisplayPollingTask mPollingTask = null;
    private MediaRouteCallback mRouteCallback = null;
    /**
     * Read by each callback; while it is false, route events produce no log output.
     */
    public boolean mPrintConnectionLog = false;

    /**
     * Only logs route events; display changes reach the listener solely through
     * DisplayPollingTask.
     */
    static class MediaRouteCallback extends MediaRouter.SimpleCallback {
        final DisplayRouteManager owner;

        MediaRouteCallback(DisplayRouteManager routeManager) {
            owner = routeManager;
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            if (owner.mPrintConnectionLog) {
                MediaLog.i(TAG, "media route changed: " + DisplayRouteManager.getRouteInfo(info));
            }
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            if (owner.mPrintConnectionLog) {
                MediaLog.i(TAG, "media route added: " + DisplayRouteManager.getRouteInfo(info));
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            if (owner.mPrintConnectionLog) {
                MediaLog.i(TAG, "media route removed: " + DisplayRouteManager.getRouteInfo(info));
            }
        }
    };

    static class DisplayPollingTask implements Runnable {
        final DisplayRouteManager owner;
        Handler mHandler;
        /**
         * Last type seen; the listener fires when a poll returns a different string.
         */
        String mDisplayType = BUILTIN_DISPLAY;
        boolean mStopped = false;

        public DisplayPollingTask(DisplayRouteManager routeManager, Handler handler) {
            owner = routeManager;
            mHandler = handler;
            mDisplayType = owner.getDisplayType();
        }

        public void run() {
            // Once stopped, a run neither checks nor reposts, which ends the chain.
            if (!mStopped) {
                String newDisplayType = owner.getDisplayType();
                if (!mDisplayType.equals(newDisplayType)) {
                    mDisplayType = newDisplayType;
                    MediaLog.i(TAG, "display changed " + mDisplayType);
                    if (owner.mListener != null) {
                        owner.mListener.onExternalDisplayChanged(owner);
                    }
                }
                // Reposting itself keeps one poll per second going until stop().
                mHandler.postDelayed(this, 1000);
            }
        }

        @SuppressWarnings("WeakerAccess")
        public void start() {
            // The first poll comes 1000 ms after start, and each further call to start begins
            // another self-reposting chain.
            mHandler.postDelayed(this, 1000);
        }

        @SuppressWarnings("WeakerAccess")
        public void stop() {
            mStopped = true;
        }
    };
}
