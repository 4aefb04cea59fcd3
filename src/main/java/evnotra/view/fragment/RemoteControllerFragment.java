/*
 * Builds a remote-control screen that sends key presses and messages to a chosen device through
 * ContentDetailPresenter, which the constructor links back to this fragment as its view.
 * onCreateView inflates the layout and wires each working button to viewModel.sendRemoteControl or
 * viewModel.sendMessage with selectedDevice as the target. The episode buttons instead push
 * PlayToDeviceMessage objects directly, and the view restores a previously chosen device from the
 * position the activity stores. Picking a device ends in onDeviceSelected, which records it,
 * refreshes the list, icon and content, and shows or hides the TV-only controls. Messages posted
 * on the EventBus registered in onCreateView reach onEvent, which keeps selectedDevice and the
 * session states in step, and a right swipe on the handle animates the view out and removes the
 * fragment.
 */
package evnotra.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import evnotra.common.AppLog;
import evnotra.common.ImageSize;
import evnotra.common.enums.ContentType2;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.ImageOptions;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.RemoteKey;
import evnotra.contract.config.MessageSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DeviceEntry;
import evnotra.contract.presenter.RemoteControllerContract;
import evnotra.contract.view.DisplayStyle;
import evnotra.contract.view.ListItem;
import evnotra.contract.view.PlayerView;
import evnotra.model.push.entity.DeviceList;
import evnotra.model.push.entity.Message;
import evnotra.model.push.entity.PlayToDeviceMessage;
import evnotra.model.push.entity.Session;
import evnotra.detail.ContentDetailPresenter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;
import evnotra.service.adobe.PushManager;
import evnotra.service.drawable.ExternalResources;
import evnotra.view.ViewHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.adapter.ContentListAdapter;
import evnotra.view.category.DeviceSessionItemView;
import evnotra.view.category.RemoteControllerItemView;
import evnotra.view.util.SwipeGestureListener;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.miscwidgets.widget.OldPanel;

/**
 * Its overridden callbacks onDeviceSelected, showContent and getHost tie it to viewModel, and
 * every device action reads the shared selectedDevice field.
 */
public final class RemoteControllerFragment extends BaseFragment implements DisplayStyle {
	View rootView;
	ImageView redButton;
	ImageView blueButton;
	ImageView greenButton;
	ImageView yellowButton;
	ImageView leftButton;
	ImageView rightButton;
	ImageView downButton;
	ImageView upButton;
	ImageView okButton;
	ImageView searchButton;
	ImageView playButton;
	ImageView pauseButton;
	ImageView seekLeftButton;
	ImageView seekRightButton;
	ImageView episodesLeftButton;
	ImageView episodesRightButton;
	ImageView subtitleButton;
	ImageView audioTrackButton;
	ImageView tvNavigationBackground;
	ImageView audioMinusButton;
	ImageView audioPlusButton;
	ImageView volumeIndicator;
	ImageView deviceImage;
	TextViewPlus deviceImageText;
	TextViewPlus deviceListHeader;
	TextViewPlus swipeHintText;
	ButtonPlus playBackButton;
	ButtonPlus devicesButton;
	LinearLayout deviceListSwipeLayout;
	ListView deviceListView;
	RelativeLayout remoteDeviceList;
	RemoteControllerItemView remoteControllerItem;
	private LinearLayout panelHandle;
	/**
	 * Created with the fragment; the constructor sets its view and content callback, and every
	 * button handler and content reload goes through it.
	 */
	ContentDetailPresenter viewModel = new ContentDetailPresenter();
	StringProvider strings;
	/**
	 * Both lists are rebuilt on each populateDevices call; sessions is also filled when the view
	 * is created.
	 */
	private List<Session> sessions;
	private ArrayList<ListItem> deviceSessionItems;
	/**
	 * Local volume estimate in steps of 10 within 0..100; it starts at 100 to match the
	 * indicator's initial level 3 and changes only in updateVolume.
	 */
	int volume = 100;
	/**
	 * Null until onDeviceSelected runs; every button passes it as the target, and onEvent may swap
	 * it for the active session with the same name.
	 */
	DeviceEntry selectedDevice;
	/**
	 * A new bus is made in each onCreateView and only this fragment is registered on it there; the
	 * right-swipe slide-out unregisters it.
	 */
	protected de.greenrobot.event.EventBus swipeGesture;
	
	/**
	 * Wires the presenter both ways before any view exists: it gets this fragment as its view and
	 * receives its content source's callbacks.
	 */
	public RemoteControllerFragment() {
		viewModel.view = this;
		viewModel.contentSource.setCallback(viewModel);
		strings = StringResolver.getInstance();
		this.setCurrentGroup("Settings/RemoteControl");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.remote_controller, container, false);

		// Registering here rather than in the constructor ties the subscription to this view, from
		// creation until the slide-out unregisters it.
		swipeGesture = new de.greenrobot.event.EventBus();
		swipeGesture.register(this);

		this.swipeHintText = (TextViewPlus) rootView.findViewById(R.id.remote_controller_swipetoclose_text);

		this.deviceImage = (ImageView) rootView.findViewById(R.id.remote_controller_device_image);
		this.deviceImageText = (TextViewPlus) rootView.findViewById(R.id.remote_controller_device_image_text);

		this.playBackButton = (ButtonPlus) rootView.findViewById(R.id.btn_remote_controller_playBack);
		this.playBackButton.setClickable(false);

		this.devicesButton = (ButtonPlus) rootView.findViewById(R.id.btn_remote_controller_devices);
		this.redButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_red);
		this.blueButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_blue);
		this.greenButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_green);

		this.yellowButton = (ImageView) rootView.findViewById(R.id.remote_controller_device_yellow);
		this.tvNavigationBackground = (ImageView) rootView.findViewById(R.id.iv_tv_navigation_background);
		this.audioMinusButton = (ImageView) rootView.findViewById(R.id.iv_remote_controller_audio_minus);
		this.audioPlusButton = (ImageView) rootView.findViewById(R.id.iv_remote_controller_audio_plus);
		this.volumeIndicator = (ImageView) rootView.findViewById(R.id.iv_remote_controller_audio_indicator);
		this.subtitleButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_sub);
		this.audioTrackButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_audio);

		// Shares viewModel with the item view that displays the current content.
		remoteControllerItem = (RemoteControllerItemView) rootView.findViewById(R.id.remote_controller_Image_item);
		remoteControllerItem.setRemoteControllerVM(viewModel);
		DeviceSessionItemView deviceSessionItemView = new DeviceSessionItemView(getActivity());
		deviceSessionItemView.setRemoteControllerVM(viewModel);

		this.deviceListSwipeLayout = (LinearLayout) rootView.findViewById(R.id.device_list_swipetoclose);
		this.deviceListView = (ListView) rootView.findViewById(R.id.device_listview);
		this.remoteDeviceList = (RelativeLayout) rootView.findViewById(R.id.remote_device_list);
		this.deviceListHeader = (TextViewPlus) rootView.findViewById(R.id.device_list_header);

		okButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_btn);
		// Each direction, color, OK and playback key sends one RemoteKey to selectedDevice through
		// the presenter; the fragment keeps no state for them.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.OK, selectedDevice);
			}
		});

		redButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Red, selectedDevice);
			}
		});

		blueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Blue, selectedDevice);
			}
		});

		greenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Green, selectedDevice);
			}
		});

		yellowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Yellow, selectedDevice);
			}
		});

		leftButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_left);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Left, selectedDevice);
			}
		});
		rightButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_right);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Right, selectedDevice);
			}
		});

		downButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_down);
		downButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Down, selectedDevice);
			}
		});

		upButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_up);
		upButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Up, selectedDevice);
			}
		});

		this.searchButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_search);
		this.searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		this.playButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_play);
		this.playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Play, selectedDevice);
			}
		});

		this.pauseButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_pause);
		this.pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.Pause, selectedDevice);
			}
		});

		this.seekLeftButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_seek_left);
		this.seekLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.SeekRw, selectedDevice);
			}
		});

		this.seekRightButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_seek_right);
		this.seekRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				viewModel.sendRemoteControl(RemoteKey.SeekFw, selectedDevice);
			}
		});

		this.episodesLeftButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_episodes_left);
		this.episodesLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns early when the item view has no contract, before content is read.
				if (remoteControllerItem.getRemoteControllerItemViewContract() == null)
					return;

				// Looks among the parent's children for the one whose index is one lower: for
				// current index 4 it sends the child with index 3. When none matches, as for the
				// first episode, nothing is sent, and non-episode content is ignored.
				ContentItem2 content =  viewModel.content;
				if (content.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
					MessageSender sender = new PushManager();
					Iterator<ContentItem2> i = content.getParent().getChildContents().getItems().iterator();
					ContentItem2 c;
					while (i.hasNext()) {
						c = i.next();
						if (c.getIndex() == content.getIndex() - 1) {
							// ask the selected device to play the previous episode
							PlayToDeviceMessage message = new PlayToDeviceMessage();
							// The message goes from this app's current session id to the selected
							// device's id; the sender gets its type and payload before sendPush.
							message.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
							message.setMediaId(c.getId());
							message.setTo(selectedDevice.getId());
							message.setType(MessageType.PlayToDevice);
							sender.setMessageType(MessageType.PlayToDevice);
							sender.setPayload(message);
							sender.sendPush();
							break;
						}
					}
				}
			}
		});

		episodesRightButton = (ImageView) rootView.findViewById(R.id.btn_remote_controller_episodes_right);
		this.episodesRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentItem2 content = viewModel.content;
				if (content.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
					// A fresh PushManager is made per click, so no sender state carries over
					// between pushes.
					MessageSender sender = new PushManager();
					Iterator<ContentItem2> i = content.getParent().getChildContents().getItems().iterator();
					ContentItem2 c;
					while (i.hasNext()) {
						c = i.next();
						// Same search with index + 1: for index 4 it sends index 5, and after the
						// last episode no child matches and nothing is sent.
						if (c.getIndex() == content.getIndex() + 1) {
							// ask the selected device to play the next episode
							PlayToDeviceMessage message = new PlayToDeviceMessage();
							message.setFrom(EvnoTraApplication2.getInstance().deviceSessions.currentSessionId);
							message.setMediaId(c.getId());
							message.setTo(selectedDevice.getId());
							message.setType(MessageType.PlayToDevice);
							sender.setMessageType(MessageType.PlayToDevice);
							sender.setPayload(message);
							sender.sendPush();
							break;
						}
					}
				}
			}
		});

		// Hands both episode buttons to the presenter; showContent repeats this after content
		// changes so their state follows the loaded item.
		viewModel.updateNavigation(episodesLeftButton, episodesRightButton);

		this.subtitleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Subtitle and audio-track changes go out as messages rather than RemoteKey
				// presses, still aimed at selectedDevice.
				viewModel.sendMessage(MessageType.SubtitleChange, selectedDevice);
			}
		});

		this.audioTrackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewModel.sendMessage(MessageType.AudioTrackChange, selectedDevice);
			}
		});

		this.audioMinusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message is sent first, then the local estimate and indicator step down; the
				// indicator reflects only this local count.
				viewModel.sendMessage(MessageType.VolumeDown, selectedDevice);
				updateVolume(false);
			}
		});

		this.audioPlusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewModel.sendMessage(MessageType.VolumeUp, selectedDevice);
				updateVolume(true);
			}
		});

		// Level 3 matches the starting volume of 100 under updateVolume's mapping.
		volumeIndicator.getDrawable().setLevel(3);
		volumeIndicator.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Mute drops the indicator to level 0 but leaves volume unchanged, so the next
				// press recomputes the level from the stored value: from 100, a minus press after
				// mute gives 90 and level 3 again. Returning true consumes the long press so no
				// click follows.
				viewModel.sendRemoteControl(RemoteKey.Mute, selectedDevice);
				volumeIndicator.getDrawable().setLevel(0);
				return true;
			}
		});

		this.panelHandle = (LinearLayout) rootView.findViewById(R.id.remote_controller_panel_handle);
		// Texts come from StringProvider by key, so they follow whatever strings the resolver
		// holds.
		this.swipeHintText.setText(strings.getString("GO4_SWIPE_TO_CLOSE"));
		this.devicesButton.setText(strings.getString("SUPPORT_DEVICES"));
		this.playBackButton.setText(strings.getString("PUSH_PLAY_ON_DEVICE"));

		this.panelHandle.setOnTouchListener(new SwipeGestureListener() {
			//Swipe handle
			@Override
			public boolean onSwipeRight() {
				// Teardown waits for onAnimationEnd so the view stays in place while the slide-out
				// runs.
				Animation slideOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.remote_slide_out_right);
				slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    	// The bus is unregistered before removal and rootView hidden so it does
                    	// not reappear in its last frame; the getActivity check skips the
                    	// transaction when the fragment is already detached.
                    	getSwipeGesture().unregister(RemoteControllerFragment.this);
                		rootView.setVisibility(View.GONE);
                        if (getActivity() != null)
                    	    getActivity().getSupportFragmentManager().beginTransaction().remove(RemoteControllerFragment.this).commit();
                    }
                });
				rootView.startAnimation(slideOutAnim);
				return true;
			}

			@Override
			public boolean onSwipeLeft() {
				// The other three directions only log; up returns false while left and down return
				// true.
				AppLog.logInfo("Teszt", "onswipeleft");
				return true;
			}

			@Override
			public boolean onSwipeUp() {
				AppLog.logInfo("Teszt", "onswipetop");
				return false;
			}

			@Override
			public boolean onSwipeDown() {
				AppLog.logInfo("Teszt", "onswipebottom");
				return true;
			}
		});

		// Both the devices and playback buttons drive this panel and differ only in the isIdle
		// flag given to populateDevices.
		final OldPanel panel = (OldPanel) rootView.findViewById(R.id.popover_play);

		this.devicesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				remoteDeviceList.setVisibility(View.VISIBLE);
				// The list is rebuilt only when panel.a() returns false, before panel.a(true,
				// true); otherwise panel.a(false, true) runs and the list stays as it was.
				// remoteDeviceList is made visible either way.
				if (!panel.a()) {
					panel.a(true, true);
					populateDevices(false);
				} else {
					panel.a(false, true);
				}
			}
		});

		this.playBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				remoteDeviceList.setVisibility(View.VISIBLE);

				if (!panel.a()) {
					panel.a(true, true);
					// true keeps only sessions whose media id equals the fixed constant.
					populateDevices(true);
				} else {
					panel.a(false, true);
				}
			}
		});

		// One callback makes the panel's handle visible and the other hides it.
		panel.setOnPanelListener(new org.miscwidgets.widget.a_2() {
			@Override
			public void a(OldPanel panel) {
				panel.getHandle().setVisibility(View.VISIBLE);
			}
			@Override
			public void b(OldPanel panel) {
				panel.getHandle().setVisibility(View.GONE);
			}
		});

		// Every known session starts in state 0, so no row carries a selection mark from an
		// earlier view.
		DeviceList deviceLst = EvnoTraApplication2.getInstance().deviceSessions.devices;
		if (deviceLst != null && deviceLst.getSessions() != null) {
			this.sessions = deviceLst.getSessions().getItems();
			for (Session session : sessions)
				session.setState(0);
		}

		// The activity's getDuration value is used here as an index into the session list, not as
		// a duration. It is the same position that onDeviceSelected stores through setPosition, so
		// reopening the fragment reselects that device. A value of -1 means nothing was stored.
		// The TV-only controls start hidden, and onDeviceSelected shows them again for a TV. This
		// call also leaves the local volume buttons enabled.
		setControlsVisibility(View.INVISIBLE);
		// The hosting activity must implement PlayerView, or this cast throws ClassCastException.
		int i = ((PlayerView) getActivity()).getDuration();

		if (i != -1) {
			// Any failure reading the stored position, such as a missing list or an index past its
			// end, is logged and the screen opens with no device chosen.
			try {
				Session tempSession = EvnoTraApplication2.getInstance().deviceSessions.devices.getSessions().getItems().get(i);
				// The stored session is reselected only when its media id is non-null, non-empty
				// and not the fixed constant.
				if (tempSession.getMediaId() != null
						&& !tempSession.getMediaId().equals("")
						&& !tempSession.getMediaId().equals("00000000-0000-0000-0000-000000000000"))
					onDeviceSelected(tempSession);
			} catch (Exception e) {
				AppLog.logError("RemoteController","setRemoteError");
			}
		}
		// When the inherited flag is set, the root background is reset, the header, hint and
		// device texts get a bold typeface in grey, and the two buttons get the same typeface in
		// black; each view is null-checked first.
		if (isCinemax) {
			if (rootView != null) {
				ViewHelper.resetBackground(rootView.getContext(), rootView);
			}

			if (deviceListHeader != null) {
				deviceListHeader.setTypeface(TypefaceCache.getTypeface(deviceListHeader.getContext(), "gotham-bold"));
				deviceListHeader.setTextColor(deviceListHeader.getResources().getColor(R.color.grey_f0));
			}
			if (swipeHintText != null) {
				swipeHintText.setTypeface(TypefaceCache.getTypeface(swipeHintText.getContext(), "gotham-bold"));
				swipeHintText.setTextColor(swipeHintText.getResources().getColor(R.color.grey_f0));
			}

			if (deviceImageText != null) {
				deviceImageText.setTypeface(TypefaceCache.getTypeface(deviceImageText.getContext(), "gotham-bold"));
				deviceImageText.setTextColor(deviceImageText.getResources().getColor(R.color.grey_f0));
			}
			if (playBackButton != null) {
				playBackButton.setTypeface(TypefaceCache.getTypeface(playBackButton.getContext(), "gotham-bold"));
				playBackButton.setTextColor(playBackButton.getResources().getColor(R.color.black));
			}
			if (devicesButton != null) {
				devicesButton.setTypeface(TypefaceCache.getTypeface(devicesButton.getContext(), "gotham-bold"));
				devicesButton.setTextColor(devicesButton.getResources().getColor(R.color.black));
			}

		}
		return this.rootView;
	}

	/**
	 * Rebuilds the rows from the application's current device list on every call and installs a
	 * new adapter, even when the list is empty or missing.
	 */
	private void populateDevices(Boolean isIdle) {
		this.deviceSessionItems = new ArrayList<ListItem>();
		DeviceList deviceLst = EvnoTraApplication2.getInstance().deviceSessions.devices;
		if(deviceLst != null && deviceLst.getSessions() != null){
			this.sessions = deviceLst.getSessions().getItems();
			
			for (Session session : sessions) {
				DeviceSessionItemView sessionItem = new DeviceSessionItemView(getActivity());
				// States change only once a device is selected: sessions with the same name get 2
				// and the rest 0, so matching is by name, not id. With nothing selected they keep
				// their current states.
				if (this.selectedDevice != null) {
					if(selectedDevice.getName().equals(session.getName())) {					
						session.setState(2);
					} else {
						session.setState(0);
					}
				}
				// With isIdle true only sessions whose media id equals the fixed constant are
				// listed; with false those are skipped unless the device is a TV. For a phone and
				// a TV both holding that constant, true lists both and false lists only the TV.
				if (isIdle) {
					if ("00000000-0000-0000-0000-000000000000".equals(session.getMediaId())) {
						sessionItem.setContent(session);
						this.deviceSessionItems.add(sessionItem);
					}
				} else {
					if ("00000000-0000-0000-0000-000000000000".equals(session.getMediaId()) && session.getDeviceType() != DeviceType.TV) { continue; }
					sessionItem.setContent(session);
					this.deviceSessionItems.add(sessionItem);
				}
			}
			// The header switches to the no-device text both when filtering leaves nothing and
			// when there is no list at all.
			if (deviceSessionItems.size() != 0) {				
				this.deviceListHeader.setText(strings.getString("SUPPORT_DEVICES"));
			} else {
				this.deviceListHeader.setText(strings.getString("NO_DEVICE"));
			}
		} else {
			this.deviceListHeader.setText(strings.getString("NO_DEVICE"));
		}
		this.deviceListView.setAdapter(new ContentListAdapter(this.deviceSessionItems, this, isIdle));
	}

	@Override
	public RemoteControllerContract getHost() {
		return this.viewModel;
	}

	@Override
	public void onDeviceSelected(DeviceEntry device) {

		// selectedDevice is set first because populateDevices, loadContent and the later position
		// search all read it.
		this.selectedDevice = device;
		this.deviceImageText.setText(device.getName());

		populateDevices(false);
		setDeviceIcon(device);

		((OldPanel) rootView.findViewById(R.id.popover_play)).a(false, true);
		playBackButton.setEnabled(true);

		viewModel.loadContent(device);

		// Non-TV devices hide the TV controls, which through setControlsVisibility also re-enables
		// the local volume buttons.
		if (device.getDeviceType() == DeviceType.TV) {
			setControlsVisibility(View.VISIBLE);
		} else {
			setControlsVisibility(View.INVISIBLE);
		}

		// Stores the chosen device's index for onCreateView to restore: if it is the third entry,
		// setPosition(2) is called. The match uses object identity, so a DeviceEntry not taken
		// from this list leaves the stored position unchanged.
		int i = 0;
		for (DeviceEntry entry : EvnoTraApplication2.getInstance().deviceSessions.devices.getSessions().getItems()) {
			if(entry == selectedDevice)
				((PlayerView) getActivity()).setPosition(i);
			i++;
		}
	}

	private void setDeviceIcon(final DeviceEntry device) {
		// Posted to the root view so the drawable is set on the UI thread, also when onEvent calls
		// this.
		this.rootView.post(new Runnable(){       
			public void run(){
				String imageName = null; 

				// A media id equal to the fixed constant picks the plain icon and any other value
				// the _play variant: a Phone with another media id gets
				// icon_device_blue_phone_play.png. A type outside the five listed leaves imageName
				// null and the background untouched.
				if("00000000-0000-0000-0000-000000000000".equals(device.getMediaId())) {
					if (device.getDeviceType().equals(DeviceType.Desktop)) {												
						imageName = "icon_device_blue_pc.png";
					} else if (device.getDeviceType().equals(DeviceType.Phone)) {												
						imageName = "icon_device_blue_phone.png";
					} else if (device.getDeviceType().equals(DeviceType.SetTopBox)) {												
						imageName = "icon_device_blue_settopbox.png";
					} else if (device.getDeviceType().equals(DeviceType.Tablet)) {												
						imageName = "icon_device_blue_tablet.png";
					} else if (device.getDeviceType().equals(DeviceType.TV)) {												
						imageName = "icon_device_blue_tv.png";
					}
				} else {
					if (device.getDeviceType().equals(DeviceType.Desktop)) {												
						imageName = "icon_device_blue_pc_play.png";
					} else if (device.getDeviceType().equals(DeviceType.Phone)) {												
						imageName = "icon_device_blue_phone_play.png";
					} else if (device.getDeviceType().equals(DeviceType.SetTopBox)) {												
						imageName = "icon_device_blue_settopbox_play.png";
					} else if (device.getDeviceType().equals(DeviceType.Tablet)) {												
						imageName = "icon_device_blue_tablet_play.png";
					} else if (device.getDeviceType().equals(DeviceType.TV)) {												
						imageName = "icon_device_blue_tv_play.png";
					}
				}
				if (imageName != null) {
					deviceImage.setBackgroundDrawable(ExternalResources.getInstance().getDrawable(imageName));
				}
			}
		});
	}

	public de.greenrobot.event.EventBus getSwipeGesture() {
		return swipeGesture;
	}

	/**
	 * EventBus calls this by name for each Message posted on swipeGesture, on the posting thread,
	 * which is why the UI work below is handed to the UI thread. Only DeviceList messages are
	 * handled.
	 */
	public void onEvent(Message message) {

		MessageType type = message.getMessageType();
		switch (type) {
		case DeviceList:
			message.getSerializedMessage();
			DeviceList deviceList = EvnoTraApplication2.getInstance().deviceSessions.devices;				
			if(deviceList != null) {

				// Matching is by name: the active session named like the selected device becomes
				// selectedDevice with state 2 and triggers a content reload on the UI thread,
				// while every other active session gets state 0.
				List<Session> activeSessions = deviceList.getActiveSessions();

				for (int i = 0; i < activeSessions.size(); i++) {
					//If selected device is active
					if(selectedDevice != null && activeSessions.get(i).getName().equals(selectedDevice.getName())) {
						selectedDevice = activeSessions.get(i);
						activeSessions.get(i).setState(2);

						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								viewModel.loadContent(selectedDevice);
							}

						});

					} else {
						activeSessions.get(i).setState(0);
					}
				}
				//if selected is offline
				if(activeSessions.size() == 0 && selectedDevice != null) {
					selectedDevice.setMediaId("00000000-0000-0000-0000-000000000000");

					final DeviceEntry resetDevice = selectedDevice;
					rootView.post(new Runnable() {
						public void run() {
							if(resetDevice.getMediaId().equals("00000000-0000-0000-0000-000000000000")) {
								viewModel.loadContent(resetDevice);

								episodesLeftButton.setVisibility(View.GONE);
								episodesRightButton.setVisibility(View.GONE);
								remoteControllerItem.setVisibility(View.GONE);
								playBackButton.setEnabled(false);
							}
						}
					});
				}
			}
			// The icon is refreshed for every DeviceList message once a device is selected, even
			// when the device list is null.
			if (selectedDevice != null)
				setDeviceIcon(selectedDevice);
			break;
		default:
			break;
		}
	}

	@Override
	public void showContent() {
		// Fills the item view from the presenter's current content: season and part text only for
		// episodes, then the name and a detail-size thumbnail.
		this.remoteControllerItem.setVisibility(View.VISIBLE);
		RemoteControllerItemView item = this.remoteControllerItem;
		item.contentItem = viewModel.getContent();
		if (item.contentItem.getContentType() == ContentType2.toCode(ContentType2.Episode)) {
			item.seasonText.setText(item.contentItem.getSeasonName());
			item.partText.setText(item.contentItem.getAdditionalName());
		}
		item.nameText.setText(item.contentItem.getName());
		item.imageLoader.loadImage(item.contentItem, item.thumbnail, ImageSize.DETAIL_WIDTH, ImageSize.DETAIL_HEIGHT, true, true, false,
				item.thumbnail.getScaleType(), ImageOptions.Default);
		// item.selected follows whether the content name is non-empty.
		item.selected = !item.contentItem.getName().equals("");
		// Re-evaluates the episode buttons for the newly loaded content.
		viewModel.updateNavigation(episodesLeftButton, episodesRightButton);
	}

	/**
	 * Steps the local volume level by 10 (kept within 0..100) and updates the indicator.
	 */
	private void updateVolume(boolean increase) {
		// From the starting 100, five minus presses give 50 and level 2, eight give 20 and level
		// 1, and ten give 0 and level 0; a plus press at 100 stays at 100.
		if (increase) {
			volume += 10;
			if (volume > 100)
				volume = 100;
		} else {
			volume -= 10;
			if (volume < 0)
				volume = 0;
		}
		// For the multiples of 10 this method produces, the bands are 0 to level 0, 10–30 to 1,
		// 40–60 to 2 and 70–100 to 3.
		if (volume == 0)
			volumeIndicator.getDrawable().setLevel(0);
		else if (volume >= 0 && volume <= 33)
			volumeIndicator.getDrawable().setLevel(1);
		else if (volume > 33 && volume <= 66)
			volumeIndicator.getDrawable().setLevel(2);
		else if (volume >= 66)
			volumeIndicator.getDrawable().setLevel(3);
	}
	
	/**
     * If remote controller available, set visibility of media control items
     * @param state: control visibility or invisibility
     */
    private void setControlsVisibility(int state) {
        redButton.setVisibility(state);
    	blueButton.setVisibility(state);
    	greenButton.setVisibility(state);
    	yellowButton.setVisibility(state);
    	tvNavigationBackground.setVisibility(state);
    	leftButton.setVisibility(state);
    	rightButton.setVisibility(state);
    	upButton.setVisibility(state);
    	downButton.setVisibility(state);
    	okButton.setVisibility(state);

    	// The local volume controls are enabled exactly when the TV controls are hidden; disabled
    	// Android views deliver neither clicks nor long clicks, so with a TV selected the volume
    	// buttons and mute do nothing.
    	if (state == View.VISIBLE) {
        	audioMinusButton.setEnabled(false);
        	audioPlusButton.setEnabled(false);
        	volumeIndicator.setEnabled(false);
    	} else {
    		audioMinusButton.setEnabled(true);
        	audioPlusButton.setEnabled(true);
        	volumeIndicator.setEnabled(true);
    	}
        
    }
}
