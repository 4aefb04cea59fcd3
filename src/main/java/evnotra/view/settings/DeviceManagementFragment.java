/*
 * Shows the account's active and deleted devices and lets the user rename or delete the active
 * ones, other than the device in use. The constructor builds the presenter and registers this
 * fragment as its view. onCreateView looks up every view and asks the presenter to load. refresh
 * then fills the texts from the presenter's device list and rebuilds one row per device through
 * createDeviceView. A row's rename or delete icon stores its record in the presenter and opens a
 * dialog, whose callback reaches onError or onConfirm. Playback on host is stopped before each
 * presenter call and resumed at the end of refresh.
 */
package evnotra.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import evnotra.common.AppLog;
import evnotra.common.enums.DialogType;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.ErrorListener;
import evnotra.contract.listener.PauseListener;
import evnotra.contract.model.DeviceRecord;
import evnotra.contract.presenter.DeviceManagementPresenter;
import evnotra.contract.view.DeviceManagementView;
import evnotra.contract.view.PlayerView;
import evnotra.account.DeviceSettingsViewModel;
import evnotra.service.StringResolver;
import evnotra.view.IconHelper;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.TextViewPlus;
import hu.hbo.evnotra.R;

/**
 * Settings screen that lists the account's active and deleted devices and lets the user rename or
 * delete them. It acts as its own rename listener (onError); the delete dialog gets a listener
 * that calls onConfirm, since the listener's onPause would otherwise be the fragment's own onPause.
 */
public final class DeviceManagementFragment extends BaseFragment implements ErrorListener, DeviceManagementView {

    /**
     * Stops playback before each load, rename and delete, and resumes it when refresh finishes.
     */
    PlayerView host;
    /**
     * Created in the constructor with this fragment as its view. It holds the device list that
     * refresh reads and the device chosen for a rename or delete.
     */
    DeviceManagementPresenter presenter;

    /**
     * Assigned once in onCreateView. refresh and createDeviceView use most of these without null
     * checks, so onCreateView must run before them.
     */
    private ScrollView scrollView;
    private TextViewPlus headText;
    private TextViewPlus descriptionText;
    private TextViewPlus remainingChangesText;
    private TextViewPlus noteText;
    private TextViewPlus devicesTitleText;
    private TextViewPlus refreshText;
    private ImageView refreshIcon;
    private LinearLayout devicesLayout;
    private TextViewPlus noMoreDevicesText;
    private TextViewPlus deletedDevicesText;
    private LinearLayout deletedDevicesLayout;
    private ButtonPlus doneButton;

    /**
     * Also gives createDeviceView the context for its typefaces and serves as the touch-delegate
     * area of the done button.
     */
    private View rootView;
    private ImageView refreshSeparatorImage;
    private ImageView deletedSeparatorImage;

    /**
     * Turns string keys into display text for every label set in refresh.
     */
    StringProvider stringProvider;

    public DeviceManagementFragment(PlayerView host) {
        super();
        this.host = host;
        stringProvider = StringResolver.getInstance();

        // The presenter gets its view here, before any view exists. Nothing is loaded until
        // onCreateView calls load.
        presenter = new DeviceSettingsViewModel();
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_settings_devicemanagement, container, false);

        scrollView = (ScrollView) rootView.findViewById(R.id.sv_devicemanagement);
        headText = (TextViewPlus) rootView.findViewById(R.id.tv_devicemanagement_head_text);
        descriptionText = (TextViewPlus) rootView.findViewById(R.id.tv_devicemanagement_text);
        remainingChangesText = (TextViewPlus) rootView.findViewById(R.id.tv_devicemanagement_remaining);
        noteText = (TextViewPlus) rootView.findViewById(R.id.tv_devicemanagement_note);
        devicesTitleText = (TextViewPlus) rootView.findViewById(R.id.tv_devices_text);
        refreshText = (TextViewPlus) rootView.findViewById(R.id.tv_devices_refresh);
        refreshIcon = (ImageView) rootView.findViewById(R.id.iv_devices_refresh);
        refreshSeparatorImage = (ImageView) rootView.findViewById(R.id.iv_devicemanagement_separator_refresh);
        devicesLayout = (LinearLayout) rootView.findViewById(R.id.ll_devices);
        noMoreDevicesText = (TextViewPlus) rootView.findViewById(R.id.tv_nomoredevices_text);
        deletedDevicesText = (TextViewPlus) rootView.findViewById(R.id.tv_deleteddevices_text);
        deletedSeparatorImage = (ImageView) rootView.findViewById(R.id.iv_devicemanagement_separator_deleted);
        deletedDevicesLayout = (LinearLayout) rootView.findViewById(R.id.ll_deleteddevices);
        doneButton = (ButtonPlus) rootView.findViewById(R.id.bn_devicemanagement_done);

        // Loading starts only after every view reference is looked up, because refresh
        // reads those fields without null checks.
        presenter.load();

        // The Cinemax restyle only overrides fonts, colors, sizes and padding. The texts
        // themselves are set later in refresh.
        if (isCinemax) {
            if (rootView != null) {
                ViewHelper.resetBackground(rootView.getContext(), rootView);
            }

            // Horizontal padding for the restyled texts. It is 0 on tablets and Padding_Medium on
            // phones, so only phones get inset text.
            int padding = 0;

            if (isPhone) {
                padding = (int) getResources().getDimension(R.dimen.Padding_Medium);
            }

            if (scrollView != null) {
                // The cast assumes the scroll view's parent is a RelativeLayout. Any other parent
                // type throws ClassCastException here.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }

            if (headText != null) {
                headText.setTypeface(TypefaceCache.getTypeface(headText.getContext(), "gotham-bold-ita"));
                headText.setTextColor(getResources().getColor(R.color.white));
                headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                // Only on phones does the header get vertical padding and a grey band behind it.
                // Its right padding is 0, not padding.
                if (isPhone) {
                    int pad = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
                    headText.setPadding(padding, pad, 0, pad);
                    headText.setBackgroundColor(getResources().getColor(R.color.grey_3f));
                }
            }

            if (descriptionText != null) {
                descriptionText.setTypeface(TypefaceCache.getTypeface(descriptionText.getContext(), "gotham-book-ita"));
                descriptionText.setTextColor(getResources().getColor(R.color.grey_f0));
                descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                descriptionText.setPadding(padding, descriptionText.getPaddingTop(), padding, descriptionText.getPaddingBottom());
            }
            if (remainingChangesText != null) {
                remainingChangesText.setTypeface(TypefaceCache.getTypeface(remainingChangesText.getContext(), "gotham-bold-ita"));
                remainingChangesText.setTextColor(getResources().getColor(R.color.grey_f0));
                remainingChangesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                remainingChangesText.setPadding(padding, remainingChangesText.getPaddingTop(), padding, remainingChangesText.getPaddingBottom());
            }
            if (noteText != null) {
                noteText.setTypeface(TypefaceCache.getTypeface(noteText.getContext(), "gotham-book-ita"));
                noteText.setTextColor(getResources().getColor(R.color.grey_f0));
                noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                noteText.setPadding(padding, noteText.getPaddingTop(), padding, noteText.getPaddingBottom());
            }
            if (devicesTitleText != null) {
                devicesTitleText.setTypeface(TypefaceCache.getTypeface(devicesTitleText.getContext(), "gotham-bold-ita"));
                devicesTitleText.setTextColor(getResources().getColor(R.color.grey_f0));
                devicesTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                // Unlike the texts above, this one keeps its existing right padding and only takes
                // the left inset.
                devicesTitleText.setPadding(padding, devicesTitleText.getPaddingTop(), devicesTitleText.getPaddingRight(), devicesTitleText.getPaddingBottom());
            }
            if (refreshText != null) {
                refreshText.setTypeface(TypefaceCache.getTypeface(refreshText.getContext(), "gotham-bold-ita"));
                refreshText.setTextColor(getResources().getColor(R.color.latam_yellow));
                refreshText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
            }
            if (refreshIcon != null) {
                // The icon's left padding is always Padding_Small. Its right padding follows the
                // phone or tablet value.
                refreshIcon.setPadding((int) getResources().getDimension(R.dimen.Padding_Small), refreshIcon.getPaddingTop(), padding, refreshIcon.getPaddingBottom());
            }
            if (noMoreDevicesText != null) {
                noMoreDevicesText.setTypeface(TypefaceCache.getTypeface(noMoreDevicesText.getContext(), "gotham-book-ita"));
                noMoreDevicesText.setTextColor(getResources().getColor(R.color.grey_f0));
                noMoreDevicesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XSmall));
            }
            if (deletedDevicesText != null) {
                deletedDevicesText.setTypeface(TypefaceCache.getTypeface(deletedDevicesText.getContext(), "gotham-bold-ita"));
                deletedDevicesText.setTextColor(getResources().getColor(R.color.grey_f0));
                deletedDevicesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                deletedDevicesText.setPadding(padding, deletedDevicesText.getPaddingTop(), padding, deletedDevicesText.getPaddingBottom());
            }
            if (doneButton != null) {
                doneButton.setTypeface(TypefaceCache.getTypeface(doneButton.getContext(), "gotham-bold-ita"));
                doneButton.setTextColor(getResources().getColor(R.color.black));
                doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                doneButton.setDynSelector(R.xml.btn_yellow);
            }
        }

        return rootView;
    }

    @Override
    public void refresh() {
        // getResources, getActivity and the inflaters all need an attached fragment. A detached
        // fragment only logs here, and resumePlayback is not reached on this path.
        if (!isAdded()) {
            AppLog.logError(className, "refresh(), fragment is not attached");
        } else {
            headText.setText(stringProvider.translate("GO4_MAINTENANCE_TITLE"));

            descriptionText.setText(presenter.getDeviceList().getDeviceManagementText());
            // Example: actual 2, allowed 5 and remaining 3 fill the template as 2, 5 and 3. If
            // remaining is -1 it shows as 0. If allowed is 0 or less, the line is hidden.
            if (presenter.getDeviceList().getAllowedDeviceChanges() > 0) {
                String changeText = stringProvider.translate("PROFILE_DEVICE_CHANGES_REMAINING");
                changeText = changeText.replace("{ActualDeviceChanges}", "" + presenter.getDeviceList().getActualDeviceChanges());
                changeText = changeText.replace("{AllowedDeviceChanges}", "" + presenter.getDeviceList().getAllowedDeviceChanges());
                changeText = changeText.replace("{RemainingDeviceChanges}", String.valueOf(presenter.getDeviceList().getRemainingDeviceChanges() > 0 ? presenter.getDeviceList().getRemainingDeviceChanges() : 0));

                remainingChangesText.setText(changeText);
            } else {
                remainingChangesText.setVisibility(View.GONE);
            }

            // The note uses the same condition as the remaining-changes line, so the two are shown
            // or hidden together.
            if (presenter.getDeviceList().getAllowedDeviceChanges() <= 0) {
                noteText.setVisibility(View.GONE);
            } else {
                noteText.setVisibility(View.VISIBLE);
                noteText.setText(stringProvider.translate("GO4_MAINTENANCE_NOTE"));
            }
            devicesTitleText.setText(stringProvider.translate("GO4_MAINTENANCE_DEVICES"));
            refreshText.setText(stringProvider.translate("GO4_MAINTENANCE_REFRESH"));
            refreshIcon.setVisibility(View.VISIBLE);
            refreshSeparatorImage.setVisibility(View.VISIBLE);
            noMoreDevicesText.setText(stringProvider.translate("GO4_MAINTENANCE_NO_MORE_DEVICE"));
            // Its text is set, but it is hidden on every refresh.
            noMoreDevicesText.setVisibility(View.GONE);
            deletedDevicesText.setText(stringProvider.translate("GO4_MAINTENANCE_DELETED_DEVICES"));
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setText(stringProvider.translate("GO4_NAME_IT"));

            // Each refresh replaces the previous click listeners on these views, so repeated
            // refreshes do not stack handlers.
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is stopped before each reload and resumed at the end of
                    // refresh. Every presenter call here is wrapped the same way.
                    host.stopPlayback();
                    presenter.load();
                }
            });


            refreshIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.stopPlayback();
                    presenter.load();
                }
            });

            doneButton.setTouchDelegate(rootView);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Done leaves the screen the same way as the system back action.
                    getActivity().onBackPressed();
                }
            });


            // getDevices() itself is dereferenced, so only its item list may be null. A null or
            // empty list hides the whole section.
            if (presenter.getDeviceList().getDevices().getItems() != null && presenter.getDeviceList().getDevices().getItems().size() > 0) {
                devicesLayout.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(devicesLayout.getContext());

                // Old rows are cleared first, otherwise every refresh would append a second copy
                // of each device.
                devicesLayout.removeAllViews();
                int i = 0;
                for (DeviceRecord deviceRecord : presenter.getDeviceList().getDevices().getItems()) {
                    View deviceView = createDeviceView(inflater, deviceRecord, false);
                    // i always equals the current child count, so each row is appended in list
                    // order.
                    devicesLayout.addView(deviceView, i);
                    i++;
                }
            } else {
                devicesLayout.setVisibility(View.GONE);
            }

            // The separator, title and list of the deleted section are always shown or hidden
            // together.
            if (presenter.getDeviceList().getDeletedDevices().getItems() != null && presenter.getDeviceList().getDeletedDevices().getItems().size() > 0) {
                deletedSeparatorImage.setVisibility(View.VISIBLE);
                deletedDevicesLayout.setVisibility(View.VISIBLE);
                deletedDevicesText.setVisibility(View.VISIBLE);

                LayoutInflater inflater = LayoutInflater.from(deletedDevicesLayout.getContext());

                deletedDevicesLayout.removeAllViews();
                int i = 0;
                for (DeviceRecord deviceRecord : presenter.getDeviceList().getDeletedDevices().getItems()) {
                    View deviceView = createDeviceView(inflater, deviceRecord, true);
                    deletedDevicesLayout.addView(deviceView, i);
                    i++;
                }
            } else {
                deletedSeparatorImage.setVisibility(View.GONE);
                deletedDevicesLayout.setVisibility(View.GONE);
                deletedDevicesText.setVisibility(View.GONE);
            }

            // Resumes the playback stopped by the click handlers, onError or onConfirm before
            // their presenter call.
            host.resumePlayback();
        }
    }

    /**
     * Builds one row. Deleted rows get no rename or delete controls. For an active row, both
     * handlers put its record into the presenter before opening the dialog.
     */
    private View createDeviceView(LayoutInflater inflater, DeviceRecord deviceRecord, boolean isDeletedDevice) {
        // With a null parent the row root gets no layout params here; the LinearLayout container
        // assigns them when the row is added.
        final View deviceView = inflater.inflate(R.layout.fragment_settings_devicemanagement_deviceitem, null, false);

        // The record is kept as the view's tag, and the click handlers read it back from there
        // when clicked.
        deviceView.setTag(deviceRecord);

        LinearLayout layout = (LinearLayout) deviceView.findViewById(R.id.ll_deviceitem);
        ImageView deviceImage = (ImageView) deviceView.findViewById(R.id.iv_deviceimage);
        TextView deviceName = (TextView) deviceView.findViewById(R.id.tv_devicename);
        TextView deviceStatus = (TextView) deviceView.findViewById(R.id.tv_devicestatus);
        ImageView renameImage = (ImageView) deviceView.findViewById(R.id.iv_renameimage);
        ImageView deleteImage = (ImageView) deviceView.findViewById(R.id.iv_deleteimage);

        deviceImage.setImageDrawable(IconHelper.getDeviceIcon(deviceRecord.getPlatform()));
        deviceName.setText(deviceRecord.getName());
        // The creation date is shown as the row's status line.
        deviceStatus.setText(deviceRecord.getCreatedDate());

        if (isDeletedDevice) {
            renameImage.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
        } else {
            renameImage.setVisibility(View.VISIBLE);
            // the device currently in use cannot be deleted
            if (deviceRecord.getIndividualization().equals(presenter.getDeviceIndividualization())) {
                deleteImage.setVisibility(View.INVISIBLE);
                deleteImage.setEnabled(false);
            } else {
                deleteImage.setVisibility(View.VISIBLE);
                deleteImage.setEnabled(true);
                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();

                        // setDevice comes first because the dialog is built from
                        // presenter.getDevice().
                        presenter.setDevice((DeviceRecord) deviceView.getTag());
                        // The delete dialog gets only a second listener, which calls onConfirm,
                        // and the rename dialog below gets this fragment only as its first. This
                        // decides whether onConfirm or onError is called back.
                        GenericDialogFragment fragment = new GenericDialogFragment(DialogType.DEVICE_DELETE, presenter.getDevice(), null, new PauseListener() {
                            @Override
                            public void onPause() {
                                onConfirm();
                            }
                        });
                        // Both dialogs use the same tag.
                        fragment.show(transaction, "evnotra.v4.tag.dialog");
                    }
                });
            }

            renameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();

                    presenter.setDevice((DeviceRecord) deviceView.getTag());
                    // This fragment is passed as the rename dialog's first listener, and its
                    // onError receives the new name.
                    GenericDialogFragment fragment = new GenericDialogFragment(DialogType.DEVICE_RENAME, presenter.getDevice(), DeviceManagementFragment.this, null);
                    fragment.show(transaction, "evnotra.v4.tag.dialog");
                }
            });
        }

        if (isCinemax) {
            if (isPhone) {
                int padding = (int) getResources().getDimension(R.dimen.Padding_Medium);
                // The cast assumes the item layout places ll_deviceitem in a RelativeLayout. On
                // phones the row gets side margins, and on tablets they are cleared.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                params.setMargins(padding, 0, padding, 0);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }

            // rootView must already exist, since its context loads the typeface.
            deviceName.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-bold-ita"));
            deviceName.setTextColor(getResources().getColor(R.color.grey_f0));
            deviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));

            deviceStatus.setTypeface(TypefaceCache.getTypeface(rootView.getContext(), "gotham-book-ita"));
            deviceStatus.setTextColor(getResources().getColor(R.color.grey_f0));
            deviceStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XSmall));
        }

        return deviceView;
    }

    @Override
    public void onError(String newName) {
        host.stopPlayback();
        presenter.renameDevice(newName);
    }

    /**
     * Reached only through the delete dialog's PauseListener. deleteDevice takes no argument, so
     * setDevice must already have selected the row.
     */
    public void onConfirm() {
        host.stopPlayback();
        presenter.deleteDevice();
    }
}
