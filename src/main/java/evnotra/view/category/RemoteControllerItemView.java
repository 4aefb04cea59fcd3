/*
 * Shows one remote-controller entry: it inflates a compact layout on small-screen phones and the
 * standard layout otherwise, finds the label and image views and, for one brand, restyles the
 * text. Each view creates its own SimpleActionPresenter and attaches itself as that presenter's
 * SimpleActionView. forwardAction and forwardEvent show info or tag dialogs on the current
 * activity. The view model starts as a ContentDetailPresenter and can be replaced through
 * setRemoteControllerVM.
 */
package evnotra.view.category;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evnotra.common.AppContext;
import evnotra.common.AppConfig;
import evnotra.common.Brand;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.DialogType;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.listener.ItemSelectedListener;
import evnotra.contract.listener.SkipListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.SimpleActionContract;
import evnotra.contract.presenter.RemoteControllerViewModel;
import evnotra.contract.view.SimpleActionView;
import evnotra.model.entity.ContentItem;
import evnotra.detail.ContentDetailPresenter;
import evnotra.playback.SimpleActionPresenter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.image.ImageLoader;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.widget.TextViewPlus;

import hu.hbo.evnotra.R;

public class RemoteControllerItemView extends RelativeLayout implements SimpleActionView {

	public ImageView thumbnail;
	private ImageView playIcon;
	public TextViewPlus seasonText;
	public TextViewPlus partText;
	public TextViewPlus nameText;
	private TextViewPlus titleText;

	public boolean selected;
	/**
	 * Starts as an empty ContentItem, so the field is non-null before any item is assigned.
	 */
	public ContentItem2 contentItem;

	public RemoteControllerViewModel viewModel;
	public ImageLoaderPresenter imageLoader;
	private SimpleActionContract presenter;
	private Context context;

	public RemoteControllerItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public RemoteControllerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.selected = false;

		// Phones with a small screen get the minimal layout. The styling below checks each label
		// for null, so a layout that leaves one of them out still works.
		if (EvnoTraApplication2.getInstance().appConfig.deviceType
				.equals(DeviceType.Phone)
				&& ViewHelper.hasSmallScreen()) {
			inflater.inflate(R.layout.remote_controller_imageitem_minimal, this);
		} else {
			inflater.inflate(R.layout.remote_controller_imageitem, this);
		}

		imageLoader = ImageLoader.getInstance();
		viewModel = new ContentDetailPresenter();
		contentItem = new ContentItem();
		// The presenter receives this view as its SimpleActionView.
		presenter = new SimpleActionPresenter();
		presenter.setView(this);
		contentItem = new ContentItem();

		thumbnail = (ImageView) findViewById(R.id.remote_controller_image);
		playIcon = (ImageView) findViewById(R.id.remote_controller_item_play);
		seasonText = (TextViewPlus) findViewById(R.id.remote_controller_item_season);
		partText = (TextViewPlus) findViewById(R.id.remote_controller_item_part);
		nameText = (TextViewPlus) findViewById(R.id.remote_controller_item_name);
		titleText = (TextViewPlus) findViewById(R.id.remote_controller_item_title);

		// Gives all four text labels a cached bold typeface; the title gets one colour and the
		// name, season and part labels share another.
		if (AppConfig.brand == Brand.CINEMAX) {
			if (titleText != null) {
				titleText.setTypeface(TypefaceCache.getTypeface(
						titleText.getContext(), "gotham-bold"));
				titleText.setTextColor(titleText.getResources().getColor(
						R.color.latam_yellow));
			}

			if (nameText != null) {
				nameText.setTypeface(TypefaceCache.getTypeface(
						nameText.getContext(), "gotham-bold"));
				nameText.setTextColor(nameText.getResources().getColor(
						R.color.grey_f0));
			}

			if (seasonText != null) {
				seasonText.setTypeface(TypefaceCache.getTypeface(
						seasonText.getContext(), "gotham-bold"));
				seasonText.setTextColor(seasonText.getResources().getColor(
						R.color.grey_f0));
			}

			if (partText != null) {
				partText.setTypeface(TypefaceCache.getTypeface(
						partText.getContext(), "gotham-bold"));
				partText.setTextColor(partText.getResources().getColor(
						R.color.grey_f0));
			}
		}
	}

	/**
	 * Returns this view itself, typed as its SimpleActionView.
	 */
	public SimpleActionView getRemoteControllerItemViewContract() {
		return this;
	}

	/**
	 * Replaces the default view model created in initViews; the parameter is named presenter but
	 * is stored as the view model.
	 */
	public void setRemoteControllerVM(final RemoteControllerViewModel presenter) {
		this.viewModel = presenter;
	}

	/**
	 * Shows an Info GenericDialogFragment wired to the listener through the current activity's
	 * support FragmentManager; AppContext must hold an activity when this runs.
	 */
	@Override
	public final void forwardAction(final ItemSelectedListener itemSelectedListener) {

		FragmentManager fragmentManager = AppContext.getInstance().activity
				.getSupportFragmentManager();

		GenericDialogFragment genericDialog = new GenericDialogFragment(
				DialogType.Info, itemSelectedListener, null);

		genericDialog.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.dialog");
	}

	/**
	 * Works like forwardAction but shows a Tag dialog for skipListener, under the same dialog tag.
	 */
	@Override
	public final void forwardEvent(final SkipListener skipListener) {

		FragmentManager fragmentManager = AppContext.getInstance().activity
				.getSupportFragmentManager();

		GenericDialogFragment genericDialog = new GenericDialogFragment(
				DialogType.Tag, skipListener);

		genericDialog.show(fragmentManager.beginTransaction(), "evnotra.v4.tag.dialog");
	}
}
