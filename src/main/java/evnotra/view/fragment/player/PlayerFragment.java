/*
 * Shows the playback surface, the casting screen and bitmap subtitles, and keeps the player area
 * fitted to the loaded content's aspect ratio. onCreateView hooks this fragment into the
 * PlayerViewModel as its surface, related-item and interactivity handler, then starts it. For that
 * reason setPlayerModel must come first, and setPresenter must come before onResume. The player
 * container leaves the hierarchy on pause and while casting, and returns at index 0 on resume or
 * in hideContent, except in chromecast mode. A display listener covers the player while another
 * powered-on screen is attached.
 */
package evnotra.view.fragment.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantalia.mediaplayer.TimedText;

import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.ImageSize;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.listener.PageListener;
import evnotra.contract.listener.SurfaceCallback;
import evnotra.contract.listener.TimedTextListener;
import evnotra.contract.model.PointPair;
import evnotra.contract.presenter.PlaybackPresenter;
import evnotra.contract.view.AdPlaybackController;
import evnotra.contract.view.PlaybackView;
import evnotra.player.PlayerViewModel;
import evnotra.model.misc.IndexHolder;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.image.ImageLoader;
import evnotra.view.EvnoTraApplication;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.util.SubtitleLayout;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

import java.text.MessageFormat;

public final class PlayerFragment extends BaseFragment implements TimedTextListener, PageListener, SurfaceCallback,
        PlaybackView {

    static final String TAG = PlayerFragment.class.getName();
    Context context;
    /**
     * Shared by every instance; onTimedText divides the bitmap height by it with integer division
     * before scaling.
     */
    public static int heightDivisor = 50;
    FrameLayout playerContainer;
    RelativeLayout playerParent;
    ImageView contentImage;
    TextViewPlus nameText;
    TextViewPlus infoText;
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    protected RelativeLayout coverLayout;
    protected TextViewPlus coverText;
    /**
     * Subtitle text size in pixels, set in onCreateView; while it is 0, every subtitle image gets
     * a height of 0.
     */
    private int dpScale = 0;
    PlayerViewModel playerController;
    private AdPlaybackController presenter;
    /**
     * Set by onPageLoaded; while it is null, refreshTask and onEvent skip the refit.
     */
    PointPair contentItem;
    private ImageView subtitleImage;
    ImageView castPanel;

    /**
     * Reads contentItem when it runs rather than when it is posted, so the page loaded most
     * recently is the one fitted.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (contentItem != null) {
                ViewHelper.fitViewToAspectRatio(contentItem.second, contentItem.first, playerContainer, getActivity());
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player, parent, false);
        root.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        subtitleImage = (ImageView) root.findViewById(R.id.iv_live_sub2);
        playerContainer = (FrameLayout) root.findViewById(R.id.fl_player);
        playerParent = (RelativeLayout) root.findViewById(R.id.rl_player_parent);
        contentImage = (ImageView) root.findViewById(R.id.iv_content_image);
        nameText = (TextViewPlus) root.findViewById(R.id.tv_name);
        infoText = (TextViewPlus) root.findViewById(R.id.tv_info);
        castPanel = (ImageView) root.findViewById(R.id.cast_panel);

        coverLayout = (RelativeLayout) root.findViewById(R.id.rl_player_cover);
        coverText = (TextViewPlus) root.findViewById(R.id.tv_player_cover);

        context = playerContainer.getContext();

        // These lines dereference playerController, which only setPlayerModel assigns, so that
        // call must come before the view is created.
        playerController.surfaceHandler = this;
        playerController.relatedItemController = this;
        playerController.interactivityListener = this;
        playerController.start(context);

        dpScale = DisplayUtils.dipToPx((float) SubtitleLayout.getSubtitleTextSize(context));

        // Below API 20 (KITKAT_WATCH) no display manager or listener is created here, so
        // onDestroyView has nothing to unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            coverText.setText(StringResolver.getInstance().translate("PLEASE_REMOVE_OTHER_DISPLAY", null));

            displayManager = (DisplayManager) getActivity().getSystemService(Context.DISPLAY_SERVICE);
            // Runs once before the listener is registered, so a screen that is already attached
            // covers the player straight away.
            updateCoverVisibility();
            displayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                    AppLog.logDebug(TAG, "DisplayAdded");
                    updateCoverVisibility();
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    AppLog.logDebug(TAG, "DisplayRemoved");
                    updateCoverVisibility();
                }

                @Override
                public void onDisplayChanged(int displayId) {
                    AppLog.logDebug(TAG, "DisplayChanged");
                    updateCoverVisibility();
                }
            };
            // A null handler delivers the callbacks on the calling thread's looper, here the main
            // thread, so the callbacks may change views directly.
            displayManager.registerDisplayListener(displayListener, null);
        }

        EvnoTraApplication.getInstance().cache.register(this);

        // Subtitle bitmaps reach onTimedText only when playback does not start on Chromecast.
        if(!this.playerController.startOnChromecast)
        {
            this.playerController.mediaPlayer.subtitleListener = this;
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setSurface(SurfaceView surface) {
        playerContainer.addView(surface);
    }

    @Override
    public void setPlayerModel(PlaybackPresenter playerController) {
        this.playerController = (PlayerViewModel) playerController;
    }

    @Override
    public void setPresenter(AdPlaybackController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The player container is taken out of the hierarchy here and put back in onResume() or
        // hideContent(); both of those add it only when it has no parent.
        if (playerParent != null && playerContainer != null){
            playerParent.removeView(playerContainer);
        }

        // The cast assumes that whatever sits under this tag is an AdvertisementFragment. When one
        // is present, it is marked not visible to the user and the controller's credit-roll flag
        // is cleared.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.advertisement.dialog");
        if (fragment != null){
            ((AdvertisementFragment) fragment).setUserVisibleHint(false);
            playerController.creditRollStarted = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-adds the container removed in onPause at index 0, beneath playerParent's other
        // children. The getParent check stops a double add, chromecast mode keeps the container
        // out, and the loader shows only when the container is actually re-added.
        if (playerParent != null && playerContainer != null && playerContainer.getParent() == null && !playerController.chromecastMode) {
            playerParent.addView(playerContainer, 0);
            presenter.showLoader();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        playerController.watchlistManager.refreshWatchlist();
    }

    @Override
    public void onPageLoaded(PointPair item) {
        contentItem = item;
        // The pair's second value is passed before its first, the same order that refreshTask and
        // onEvent use.
        ViewHelper.fitViewToAspectRatio(contentItem.second, contentItem.first, playerContainer, getActivity());
    }

    @Override
    public void hideContent() {
        // Same re-attach rule as onResume, but without the loader; the casting views are then
        // hidden and the artwork drawable is released.
        if (playerParent != null && playerContainer != null && playerContainer.getParent() == null && !playerController.chromecastMode) {
            playerParent.addView(playerContainer, 0);
        }

        contentImage.setVisibility(View.GONE);
        contentImage.setImageDrawable(null);
        nameText.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        castPanel.setVisibility(View.GONE);
    }

    @Override
    public void showCasting() {
        // Removing the surface lets the artwork, title and info views show in its place.
        if (playerParent != null && playerContainer != null) {
            playerParent.removeView(playerContainer);
        }

        contentImage.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(playerController.contentItem, contentImage, ImageSize.WIDTH, ImageSize.HEIGHT, true, true, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.COVER);

        // Only phones show the title; the info text and the cast panel appear on every device.
        if (isPhone) {
            nameText.setVisibility(View.VISIBLE);
        }
        infoText.setVisibility(View.VISIBLE);
        castPanel.setVisibility(View.VISIBLE);

        nameText.setText(playerController.contentItem.getName());
        // MessageFormat fills any {0} in the translated pattern with the cast session's app name,
        // and treats single quotes in the pattern as quoting.
        String infoString = StringResolver.getInstance().translate("CHROMECAST_CASTING_TO_PARAM", null);
        String deviceName = ChromecastManager.getInstance().session.getAppName();
        infoText.setText(MessageFormat.format(infoString, deviceName));
    }

    @Override
    public void close() {
        playerController.setAutoPlay(false);
        getActivity().finish();
    }

    /**
     * Shows coverLayout only when more than one display exists and at least one of them passes the
     * test below; otherwise it hides the cover. Below API 20 the cover is left untouched. The
     * manager is fetched here if it is not yet set.
     */
    final void updateCoverVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (displayManager == null) {
                displayManager = (DisplayManager) getActivity().getSystemService(Context.DISPLAY_SERVICE);
            }

            if (displayManager.getDisplays().length > 1) {
                // true once any display is a powered-on external screen other than a pen display
                boolean external = false;
                for (Display display : displayManager.getDisplays()) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    
                    // Case-insensitive substring test, so a display named, say, "Stylus Pen" never
                    // counts as external.
                    boolean isPen = display.getName().toLowerCase().indexOf("pen".toLowerCase()) != -1;

                    // OR-ing with the previous value keeps the flag set for the rest of the loop.
                    // Display id 0 is the default display, so the built-in screen never qualifies.
                    external = (display.getState() == Display.STATE_ON && display.getDisplayId() != 0 && metrics.heightPixels > 0 && metrics.widthPixels > 0 && !isPen) || external;
                }

                if (external) {
                    coverLayout.setVisibility(View.VISIBLE);
                } else {
                    coverLayout.setVisibility(View.GONE);
                }
            } else {
                coverLayout.setVisibility(View.GONE);
            }
        }

    }

    public void onEvent(IndexHolder index) {
        // For event 5894 the aspect-ratio refit is delayed by 500 ms; onDestroy() removes the pending task
        // so it cannot run after the fragment is destroyed.
        if (index.index == 5894) {
            EvnoTraApplication2.getInstance().handler.postDelayed(refreshTask, 500L);
        } else if (index.index == 0 && contentItem != null) {
            ViewHelper.fitViewToAspectRatio(contentItem.second, contentItem.first, playerContainer, getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // The reference is cleared so that a second call skips unregistering; displayManager
        // itself is kept.
        if (displayManager != null && displayListener != null) {
            displayManager.unregisterDisplayListener(displayListener);
            displayListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EvnoTraApplication2.getInstance().handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onTimedText(TimedText timedText) {
        AppLog.logDebug(TAG, "Timed PlayerFragment");
        this.subtitleImage.setVisibility(View.VISIBLE);
        // Outside the Asia and Cinemax variants, the image is pinned to the bottom of its parent;
        // those two variants keep the layout's own placement.
        if (!isAsia && !isCinemax) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleImage.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            subtitleImage.setLayoutParams(layoutParams);
        }

        Bitmap bitmap = null;
        try {
            // A null background image leaves bitmap null, which clears the image while the view
            // stays visible.
            byte[] value = timedText.getBackgroundImage();
            if (value != null) {
                bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
            }
        } catch (Exception e) {
            // A decoding exception yields a 1x1 bitmap instead, which with the default divisor is
            // sized to 0 by 0.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap);
        }

        if (bitmap != null) {
            // Integer division comes first: a bitmap 120 px high gives 120 / 50 = 2, and times a
            // dpScale of 24 that makes 48. Any bitmap shorter than heightDivisor pixels gets
            // height 0. Width keeps the aspect ratio in float, for example 48 / 120 * 400 = 160.
            int height = bitmap.getHeight() / heightDivisor * dpScale;
            int width = (int) ((float) height / bitmap.getHeight() * bitmap.getWidth());
            ViewGroup.LayoutParams params = this.subtitleImage.getLayoutParams();
            params.width = width;
            params.height = height;
        }

        this.subtitleImage.setImageBitmap(bitmap);
    }
}
