/*
 * Shows the item currently being cast: its image and name, the receiving app's name from the cast
 * session, and a play/pause button. updateView fills these from the cast manager while the host is
 * the current activity; it runs in onCreateView and on every ViewMarker event, and CounterHolder
 * events only refresh the button icon. The fragment subscribes to its extra bus in the constructor
 * and unsubscribes in onDestroy, so events can arrive before the views exist. The back button
 * starts playback of the current item through a PlayController with its chromecast flag set.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.DisplayUtils;
import evnotra.common.ImageSize;
import evnotra.common.enums.ImageOptions;
import evnotra.contract.model.ContentItem2;
import evnotra.model.misc.CounterHolder;
import evnotra.model.misc.ViewMarker;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.chromecast.ChromecastManager;
import evnotra.service.image.ImageLoader;
import evnotra.service.player.PlayController;
import evnotra.view.widget.TextViewPlus;
import evnotra.view.widget.dyn.DynResImageView;
import hu.hbo.evnotra.R;

public class ChromecastFragment extends BaseFragment
{
    private static String tag = ChromecastFragment.class.getName();

    private de.greenrobot.event.EventBus eventBus2;
    private TextViewPlus itemName;
    private DynResImageView playButton;
    private DynResImageView backButton;
    private ImageView image;
    private TextViewPlus castingInfo;
    private View view;

    public ChromecastFragment()
    {
        super();
        // This fragment also registers on an additional bus at construction and unregisters from
        // it in onDestroy(), separately from the two buses handled by the base class.
        this.eventBus2 = EvnoTraApplication2.getInstance().cache;
        eventBus2.register(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.chromecast_persistent_fragment, container, false);

        itemName = (TextViewPlus) view.findViewById(R.id.item_name);
        image = (ImageView) view.findViewById(R.id.image);
        playButton = (DynResImageView) view.findViewById(R.id.item_play);
        backButton = (DynResImageView) view.findViewById(R.id.item_back);

        castingInfo = (TextViewPlus) view.findViewById(R.id.item_casting_info);

        // Called after every view is looked up, because it writes to the button, the image and the
        // text views.
        updateView();

        playButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int playbackState = ChromecastManager.getInstance().session.getPlaybackState();

                        // States 6 and 4 pause the session; any other value plays it.
                        if (playbackState == 6 || playbackState == 4)
                        {
                            ChromecastManager.getInstance().session.pause();
                        }

                        else
                        {
                            ChromecastManager.getInstance().session.play();
                        }
                    }
                }
        );

        image.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlayController pc = new PlayController();
                // Each tap builds a new controller for the cast manager's current item, and the
                // flag is set after init and before play().
                pc.init(ChromecastManager.getInstance().currentItem, false, false, false, null);
                pc.chromecast = true;
                pc.play();
            }
        });

        return view;
    }

    public final void updateView()
    {
        try
        {
            // Runs only while this fragment's host is the current activity. Any exception, such as
            // a missing session or item, is dropped and the views keep their old content.
            if (AppContext.getCurrentActivity() == getActivity())
            {
                // Here only state 5 shows the play icon, while the CounterHolder handler shows the
                // pause icon only for states 6 and 4.
                if (ChromecastManager.getInstance().session.getPlaybackState() == 5)
                    playButton.setDynImage("icon_play_small.png");
                else
                    playButton.setDynImage("icon_pause_small.png");

                ContentItem2 ci = ChromecastManager.getInstance().currentItem;

                // Phone images use width 0 and a 105 dp height; tablets use the shared ImageSize
                // dimensions.
                if(isPhone)
                    ImageLoader.getInstance().loadImage(ci, image, 0, DisplayUtils.dipToPx(105.0F), true, false, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.PHONE);
                else
                    ImageLoader.getInstance().loadImage(ci, image, ImageSize.width, ImageSize.height, true, false, false, ImageView.ScaleType.CENTER_CROP, ImageOptions.TABLET);

                itemName.setText(ci.getName());

                String route = ChromecastManager.getInstance().session.getAppName();
                castingInfo.setText(route);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Delivered on the main thread; it changes only the button icon, and only while connected. A
     * NullPointerException, for example while playButton is still null before onCreateView, is
     * logged instead of thrown.
     */
    public void onEventMainThread(CounterHolder counterUpdateEvent)
    {
        try
        {
            if (ChromecastManager.getInstance().isConnected())
            {
                int playbackState = ChromecastManager.getInstance().session.getPlaybackState();

                if (playbackState == 6 || playbackState == 4)
                    playButton.setDynImage("icon_pause_small.png");
                else
                    playButton.setDynImage("icon_play_small.png");
            }
        }
        catch (NullPointerException e)
        {
            AppLog.logError(tag, "Fragment not available for event consuming");
        }
    }

    public void onEventMainThread(ViewMarker event)
    {
        updateView();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Unregisters after the superclass teardown, which ends the subscription made in the
        // constructor.
        eventBus2.unregister(this);
    }
}
