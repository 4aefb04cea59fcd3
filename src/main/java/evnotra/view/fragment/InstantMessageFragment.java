/*
 * Builds its whole view in code: a scroll view holding a vertical list that refresh fills with one
 * image per message from InstantMessageManager. messageList is the shared state; it exists only
 * from onCreateView to onDestroyView, and refresh does nothing outside that span. setDeviceType
 * has to be called before the view is created, because the column width is fixed there.
 * setContractListener and setListener set the same single listener, so the later call wins.
 */
package evnotra.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import evnotra.common.DisplayUtils;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.TrackingAction;
import evnotra.contract.config.InstantMessageService;
import evnotra.contract.listener.LoadListener;
import evnotra.contract.model.InstantMessage;
import evnotra.contract.view.InstantMessageView;
import evnotra.contract.view.RemoteView;
import evnotra.service.adobe.InstantMessageManager;
import evnotra.service.image.ImageLoader;

import hu.hbo.evnotra.R;

/**
 * Panel of the instant messages of the signed-in customer: one image per message, one under the
 * other; a tap on a message opens its link. refresh fills it from the messages the message service
 * holds (its host calls it when new ones have arrived); prepare reports the visit of the panel to
 * the service, which answers with the current messages. A tap outside the messages dismisses the
 * panel, which then tells its load listener. On phones the images take the full width, on other
 * devices the panel is a column of fixed width.
 */
public final class InstantMessageFragment extends BaseFragment implements RemoteView, InstantMessageView {

    private final InstantMessageService messageService = InstantMessageManager.getInstance();

    /**
     * Defaults to phone, so without setDeviceType the images take the full width.
     */
    private DeviceType deviceType = DeviceType.Phone;

    private LoadListener loadListener;

    private LinearLayout messageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = new ScrollView(inflater.getContext());
        root.setFillViewport(true);
        root.setBackgroundColor(getResources().getColor(R.color.grey_24));
        messageList = new LinearLayout(inflater.getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        // The list fills the panel (fillViewport) and turns a touch beside the messages into a click; a ScrollView turns none.
        messageList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The width is read only once, here. A later setDeviceType changes nothing until the view
        // is created again.
        int width = DeviceType.Phone.equals(deviceType) ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtils.dipToPx(320);
        root.addView(messageList, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // refresh runs only after messageList is assigned, because it returns early while the list
        // is null.
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        // With the list cleared, refresh calls that arrive after the view is gone do nothing.
        messageList = null;
        super.onDestroyView();
    }

    /**
     * Reports the visit of the panel to the message service, which answers with the current
     * messages.
     */
    @Override
    public void prepare() {
        messageService.sendMarker(TrackingAction.PageVisit);
    }

    /**
     * Fills the panel from the messages the service holds. Before the view exists there is nothing
     * to fill; onCreateView fills it then.
     */
    @Override
    public void refresh() {
        if (messageList == null) {
            return;
        }
        // Old images are removed first, so repeated refreshes never show a message twice. An empty
        // message list leaves an empty panel that still dismisses on tap.
        messageList.removeAllViews();
        int padding = DisplayUtils.dipToPx(5);
        for (final InstantMessage message : messageService.getMessages().getInstantMessages()) {
            ImageView image = new ImageView(messageList.getContext());
            // adjustViewBounds together with FIT_CENTER keeps each image's aspect ratio while it
            // spans the list width.
            image.setAdjustViewBounds(true);
            image.setPadding(padding, padding, padding, padding);
            ImageLoader.getInstance().loadImage(message.getImageUrl(), image, true, false, false, ImageView.ScaleType.FIT_CENTER);
            // The image consumes its own click, so tapping a message opens it without reaching the
            // list's dismiss listener.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMessage(message);
                }
            });
            messageList.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Removes the panel and tells the load listener.
     */
    @Override
    public void dismiss() {
        // Removal is skipped once the fragment is no longer added, but the listener is told either
        // way, so a second dismiss notifies it again.
        if (isAdded()) {
            // An enter animation of 0 means none; only the exit slide applies to the removal.
            getFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.remote_slide_out_right).remove(this).commit();
        }
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void setContractListener(LoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void setListener(LoadListener listener) {
        this.loadListener = listener;
    }

    private void openMessage(InstantMessage message) {
        String link = message.getNavigateUrl();
        // A null or empty link makes the tap do nothing; any other string is parsed and handed to
        // ACTION_VIEW.
        if (link != null && link.length() > 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
