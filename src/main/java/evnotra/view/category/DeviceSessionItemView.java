/*
 * Renders one device row in a play-to-device list, with its name, a coloured background and an
 * icon chosen from the device's state, type and media id. The view inflates its own layout and
 * builds a PlayToDeviceHandler presenter wired back to itself, and setContent hands the device to
 * that presenter. getItemView later reads the device back from the presenter to fill a recycled or
 * new row through a holder kept in the row's tag. Row clicks mark the presenter's device with
 * state 2 and report it to the DisplayStyle passed in, optionally sending the host's content to it
 * first.
 */
package evnotra.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.enums.DeviceType;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.DeviceEntry;
import evnotra.contract.presenter.PlayToDevicePresenter;
import evnotra.contract.presenter.RemoteControllerVM;
import evnotra.contract.view.DisplayStyle;
import evnotra.contract.view.ListItemView;
import evnotra.contract.view.PlayToDeviceView;
import evnotra.detail.ContentDetailPresenter;
import evnotra.model.push.entity.Session;
import evnotra.playback.PlayToDeviceHandler;
import evnotra.service.drawable.ExternalResources;
import evnotra.view.fragment.RemoteControllerFragment;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public class DeviceSessionItemView extends LinearLayout implements
		ListItemView, PlayToDeviceView {

	private Context context;
	private Session session;
	private DisplayStyle navigator;
	private RemoteControllerVM remoteControllerVM;
	private LayoutInflater inflater;

	/**
	 * Owns the row's DeviceEntry: setContent stores it here, and getItemView, getContent and the
	 * click handlers all read it back, so a row reflects whatever device was set last.
	 */
	PlayToDevicePresenter presenter;

	/**
	 * Icon name parts chosen in getItemView; each non-null bind reassigns all three before the
	 * file name is built.
	 */
	private String stateSuffix = "";
	private String deviceSuffix = "";
	private String mediaSuffix = "";

	final int firstIndex = 0;
	final int secondIndex = 1;
	final int thirdIndex = 2;

	public DeviceSessionItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public DeviceSessionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.device_session_item, this);
		navigator = new RemoteControllerFragment();
		remoteControllerVM = new ContentDetailPresenter();
		presenter = new PlayToDeviceHandler();
		presenter.setView(this);

		
		// Registering a listener makes the inflated view clickable even though this handler does
		// nothing; the rows returned by getItemView get their own listeners.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}

	public String getSessionID() {
		return session.getId();
	}

	public void setContent(final DeviceEntry device) {

		presenter.setDevice(device);

	}

	@Override
	public final View getItemView(View itemView, ViewGroup parent,
			final DisplayStyle displayStyle, final Boolean addOnClick) {
		// With no device set, nothing below runs and the passed itemView, possibly null, is
		// returned untouched.
		final DeviceEntry device = presenter.getDevice();

		// The inflater is fetched lazily from the parent's context once and cached for later rows.
		if (inflater == null) {
			inflater = (LayoutInflater) parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		ImageTextHolder holder = new ImageTextHolder();

		if (device != null) {
			// A null itemView means no row to recycle, so a new one is inflated and its two child
			// views are cached in a holder tag; a recycled row must already carry that tag.
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.device_session_item, null);

				holder = new ImageTextHolder();

				holder.image = (ImageView) itemView
						.findViewById(R.id.device_session_icon);
				holder.title = (TextViewPlus) itemView
						.findViewById(R.id.device_session_name);

				itemView.setTag(holder);
			} else {
				holder = (ImageTextHolder) itemView.getTag();
			}

			// checkMediaId
			if (!"00000000-0000-0000-0000-000000000000".equals(device
					.getMediaId())) {
				mediaSuffix = "_play";
			} else {
				mediaSuffix = "";
			}

			holder.title.setText(device.getName());

			// icon name suffix for states
			int state = device.getState();
			DeviceType _deviceType = device.getDeviceType();
			// State 0 uses the selector background with white text, 1 a plain panel with grey
			// text, and 2 a yellow panel whose text colour and suffix depend on the brand. Other
			// states only set the suffix, so a recycled row keeps its previous background and text
			// colour.
			switch (state) {
			case 0:
				itemView.setBackgroundResource(R.drawable.menu_panel_selector);
				holder.title.setTextColor(getResources().getColor(
						R.color.white));
				stateSuffix = "_light";
				break;
			case 1:
				itemView.setBackgroundResource(R.drawable.menu_panel);
				holder.title.setTextColor(getResources().getColor(
						R.color.grey_c));
				stateSuffix = "_dark";
				break;
			case 2:
				itemView.setBackgroundResource(R.drawable.menu_panel_yellow);
				if (AppConfig.brand == Brand.CINEMAX) {
					holder.title.setTextColor(getResources().getColor(
							R.color.black));
					stateSuffix = "_dark";
				} else {
					holder.title.setTextColor(getResources().getColor(
							R.color.toast_blue));
					stateSuffix = "_blue";
				}

				break;
			default:
				stateSuffix = "_dark";
				break;
			}

			// icon name suffix for device types
			switch (_deviceType) {
			case Phone:
				deviceSuffix = "_phone";
				break;
			case Tablet:
				deviceSuffix = "_tablet";
				break;
			case Desktop:
				deviceSuffix = "_pc";
				break;
			case Browser:
				deviceSuffix = "_pc";
				break;
			case Console:
				deviceSuffix = "_tv";
				break;
			case SetTopBox:
				deviceSuffix = "_settopbox";
				break;
			case TV:
				deviceSuffix = "_tv";
				break;
			default:
				deviceSuffix = "_pc";
				break;
			}
			// For example, state 2 outside the Cinemax brand, a Tablet and a set media id give
			// "icon_device_blue_tablet_play.png".
			holder.image.setImageDrawable(ExternalResources.getInstance()
					.getDrawable(
							"icon_device" + stateSuffix + deviceSuffix
									+ mediaSuffix + ".png"));

			if (addOnClick) {
				// The content is read from the host when the row is bound, not when it is clicked.
				final ContentItem2 contentItem = displayStyle.getHost().getContent();

		

				itemView.setOnClickListener(new OnClickListener() {

					/**
					 * 
					 * ON Click we have to change the yellow item state for list
					 * and send the ID to the system.
					 */
					@Override
					public void onClick(View v) {

						// The device is read from the presenter at click time, and state 2 is set
						// only after the selection is reported, so the row shows the yellow style
						// only on its next bind.
						DeviceEntry selected = presenter.getDevice();

						presenter.sendPlayToDevice(selected,
								contentItem);
						displayStyle.onDeviceSelected(selected);
						selected.setState(2);
					}
				});

			} else {
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						DeviceEntry selected = presenter.getDevice();
						displayStyle.onDeviceSelected(selected);
						selected.setState(2);
						
					}

				});
			}

		}

		return itemView;

	}

	public void setRemoteControllerVM(RemoteControllerVM remoteControllerVM) {
		this.remoteControllerVM = remoteControllerVM;
	}

	public DeviceEntry getContent() {
		return presenter.getDevice();
	}

}
