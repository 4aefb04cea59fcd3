/*
 * Builds the screen where a user sets network, playback and notification preferences, used both as
 * a step of a setup wizard and as a settings page. onCreateView inflates the layout, binds every
 * widget, and attaches listeners that copy each radio or toggle change into a boolean field. It
 * then branches on mode: the wizard saves four preferences and advances the wizard, while settings
 * saves those plus two device settings, shows a success message and may close itself. The
 * presenter holds this fragment as its view; loadPreferences is called once the listeners are in
 * place, and setPreferences writes stored values back into both the fields and the widgets. When
 * isCinemax is set, a restyling pass runs last and overrides earlier padding and layout choices.
 */
package evnotra.view.settings.wizard;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.joda.time.DateTime;

import java.util.Date;

import evnotra.account.PreferencesManager;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.PreferencesView;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.RadioPlus;
import hu.hbo.evnotra.R;

/**
 * Serves as the PreferencesView for its presenter. Both constructors set mode, strings and
 * messageService, and onCreateView reads all three, so instances must come from one of these
 * constructors.
 */
public final class PreferencesFragment extends BaseFragment implements PreferencesView {
    /**
     * Holds the inflated layout; it is null until onCreateView runs, and every widget field below
     * is found inside it.
     */
    View rootView;

    RelativeLayout headerLayout;
    TextView registrationText;

    RelativeLayout preferencesLayout;
    TextView headText;
    TextView secondText;
    RadioPlus radio3gAndWifi;
    RadioPlus radioOnlyWifi;
    LinearLayout warning3gLayout;
    ToggleButton warning3gToggle;
    TextView warning3gText;
    LinearLayout nextEpisodeLayout;
    ToggleButton autoNextEpisodeToggle;
    TextView autoNextEpisodeText;
    RelativeLayout accelerationLayout;
    ToggleButton hardwareAccelerationToggle;
    TextView hardwareAccelerationText;
    TextView hardwareAccelerationHelp;
    RelativeLayout offlineModeLayout;
    ToggleButton offlineModeToggle;
    TextView offlineModeText;
    ButtonPlus saveButton;

    RelativeLayout pushNotificationLayout;
    TextView pushNotificationText;
    ToggleButton pushNotificationToggle;
    TextView notificationsText;

    private ImageView separator;
    private ImageView separator3gAndWifi;
    private ImageView separatorOnlyWifi;
    ImageView separator3gWarning;
    private ImageView bottomSeparator;

    /**
     * Created with the fragment; each constructor points presenter.view at this instance, which is
     * how the presenter can reach setPreferences.
     */
    PreferencesManager presenter = new PreferencesManager();

    /**
     * Chooses the wizard or the settings branch in onCreateView; the PlayerView constructor always
     * sets SETTINGS.
     */
    EntryPoint mode;
    StringProvider strings;
    DialogSender messageService;

    /**
     * These six booleans are the working copy of the form. Listeners and setPreferences write them
     * and the save handlers read them: the wizard save reads four, and the settings save reads all
     * six.
     */
    boolean wifiOnly, warning3gEnabled, hardwareAcceleration, offlineMode, autoNextEpisode, pushNotifications;

    /**
     * Returns the inflated root directly, so it gives null before onCreateView.
     */
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        // Passing false for attach leaves adding the view to the fragment machinery, which
        // attaches the returned root itself.
        rootView = inflater.inflate(R.layout.fragment_wizard_preferences, containerObject, false);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_header);
        registrationText = (TextView) rootView.findViewById(R.id.tv_registration_text);
        preferencesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_preferences);
        headText = (TextView) rootView.findViewById(R.id.tv_preferences_head_text);
        secondText = (TextView) rootView.findViewById(R.id.tv_preferences_second_text);
        radio3gAndWifi = (RadioPlus) rootView.findViewById(R.id.rb_3gandwifi);
        radioOnlyWifi = (RadioPlus) rootView.findViewById(R.id.rb_onlywifi);
        warning3gLayout = (LinearLayout) rootView.findViewById(R.id.ll_3gwarning);
        warning3gToggle = (ToggleButton) rootView.findViewById(R.id.tb_3gwarning);
        warning3gText = (TextView) rootView.findViewById(R.id.tv_3gwarning);
        nextEpisodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_next_episode);
        autoNextEpisodeToggle = (ToggleButton) rootView.findViewById(R.id.tb_auto_next_episode);
        autoNextEpisodeText = (TextView) rootView.findViewById(R.id.tv_auto_next_episode);
        accelerationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_preferences_acceleration);
        hardwareAccelerationToggle = (ToggleButton) rootView.findViewById(R.id.tb_hardwared);
        hardwareAccelerationText = (TextView) rootView.findViewById(R.id.tv_hardwared);
        hardwareAccelerationHelp = (TextView) rootView.findViewById(R.id.tv_hardwared_help);
        offlineModeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_preferences_offlinemode);
        offlineModeToggle = (ToggleButton) rootView.findViewById(R.id.tb_offlinemode);
        offlineModeText = (TextView) rootView.findViewById(R.id.tv_offlinemode);
        saveButton = (ButtonPlus) rootView.findViewById(R.id.bn_preferences);
        pushNotificationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_preferences_push_notification);
        pushNotificationText = (TextView) rootView.findViewById(R.id.tv_preferences_push_notification);
        pushNotificationToggle = (ToggleButton) rootView.findViewById(R.id.tb_preferences_push_notification);
        notificationsText = (TextView) rootView.findViewById(R.id.tv_preferences_notifications_text);
        separator = (ImageView) rootView.findViewById(R.id.iv_preferences_separator);
        separator3gAndWifi = (ImageView) rootView.findViewById(R.id.iv_preferences_3gandwifi_separator);
        separatorOnlyWifi = (ImageView) rootView.findViewById(R.id.iv_preferences_onlywifi_separator);
        separator3gWarning = (ImageView) rootView.findViewById(R.id.iv_preferences_3gwarning_separator);
        bottomSeparator = (ImageView) rootView.findViewById(R.id.iv_preferences_bottom_separator);

        final int separatorMarginSmall = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom);
        // The LayoutParams object is edited and then set back on the separator so the new height
        // and margins take effect. In Cinemax the separator is coloured and pushed down by
        // Settings_Subtitle_MarginBottom; otherwise all margins are cleared to zero.
        RelativeLayout.LayoutParams separatorParams = (RelativeLayout.LayoutParams) separator.getLayoutParams();
        separatorParams.height = (int) getResources().getDimension(R.dimen.Separator_Height);
        if (isCinemax) {
            separator.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
            separatorParams.setMargins(0, separatorMarginSmall, 0, 0);
        } else {
            separatorParams.setMargins(0, 0, 0, 0);
        }
        separator.setLayoutParams(separatorParams);

        headText.setText(strings.getString("GO4_CELLULAR_TITLE"));
        secondText.setText(strings.getString("GO4_CELLULAR_DESCRIPTION"));
        radio3gAndWifi.setText(strings.getString("3G_OR_WIFI"));
        radioOnlyWifi.setText(strings.getString("WIFI_ONLY"));
        hardwareAccelerationText.setText(strings.getString("GO4_HARDWARED_ACCELERATION"));
        hardwareAccelerationHelp.setText(strings.getString("GO4_HARDWARED_HELP"));
        offlineModeText.setText(strings.getString("GO4_OFFLINE_MODE"));

        // 3G és/vagy wifi
        radio3gAndWifi.applyRadioStyle();
        // Each radio gets fresh full-width, wrap-height RadioGroup params. Cinemax pads top and
        // bottom by RadioButton_Padding_Vertical, other builds only the top; the Cinemax pass near
        // the end rebuilds these params anyway.
        RadioGroup.LayoutParams param3GAndWifiRadio = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radio3gAndWifi.setLayoutParams(param3GAndWifiRadio);
        int verticalPadding = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);
        if (isCinemax) {
            radio3gAndWifi.setPadding(0, verticalPadding, 0, verticalPadding);
        } else {
            radio3gAndWifi.setPadding(0, verticalPadding, 0, 0);
        }
        radio3gAndWifi.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.RadioButton_Padding_Left));

        // csak wifi
        radioOnlyWifi.applyRadioStyle();
        RadioGroup.LayoutParams paramWifiOnlyRadio = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioOnlyWifi.setLayoutParams(paramWifiOnlyRadio);
        if (isCinemax) {
            radioOnlyWifi.setPadding(0, verticalPadding, 0, verticalPadding);
        } else {
            radioOnlyWifi.setPadding(0, verticalPadding, 0, 0);
        }
        radioOnlyWifi.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.RadioButton_Padding_Left));

        // These are click listeners, not checked-change listeners, so only a user tap shows or
        // hides the 3G warning row and its separator. Programmatic setChecked in setPreferences
        // does not run them, which is why setPreferences sets the visibility itself.
        radio3gAndWifi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                wifiOnly = false;
                warning3gLayout.setVisibility(View.VISIBLE);
                separator3gWarning.setVisibility(View.VISIBLE);
            }
        });

        radioOnlyWifi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                wifiOnly = true;
                warning3gLayout.setVisibility(View.GONE);
                separator3gWarning.setVisibility(View.GONE);
            }
        });

        // Keeps the field and the label in step: checking the toggle stores true and shows the
        // activated text, and unchecking shows the deactivated text.
        warning3gToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                warning3gEnabled = isChecked;
                if (isChecked)
                    warning3gText.setText(strings.getString("3G_WARNING_ACTIVATED"));
                else
                    warning3gText.setText(strings.getString("3G_WARNING_DEACTIVATED"));
            }
        });
        // Tapping the label calls performClick on the toggle, which flips it and fires its checked
        // listener exactly as a direct tap would; the other rows repeat this label-to-toggle
        // pattern.
        warning3gText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warning3gToggle.performClick();
            }
        });

        // Each of the remaining toggles only mirrors its state into a field. hardwareAcceleration
        // and offlineMode are sent only by the settings save, since the wizard hides their rows.
        autoNextEpisodeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoNextEpisode = isChecked;
            }
        });
        autoNextEpisodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoNextEpisodeToggle.performClick();
            }
        });

        hardwareAccelerationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hardwareAcceleration = isChecked;
            }
        });
        hardwareAccelerationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hardwareAccelerationToggle.performClick();
            }
        });

        offlineModeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                offlineMode = isChecked;
            }
        });
        offlineModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineModeToggle.performClick();
            }
        });

        //push notification
        pushNotificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pushNotifications = isChecked;
            }
        });
        // The push toggle is wired before the branch below, so its state is tracked in both modes.
        pushNotificationText.setText(strings.getString("PREFERENCES_PUSH_NOTIFICATION"));
        pushNotificationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushNotificationToggle.performClick();
            }
        });

        // In Cinemax the push row and the notifications heading are hidden, but the toggle still
        // exists and its current value is still passed to savePreferences.
        if (isCinemax) {
            pushNotificationLayout.setVisibility(View.GONE);
            notificationsText.setVisibility(View.GONE);
        }

        // Wizard mode: the acceleration and offline rows are disabled and hidden, and the button
        // reads as next instead of save.
        if (mode == EntryPoint.WIZARD) {
            //wizard
            headText.setText(strings.getString("GO4_CELLULAR_TITLE"));
            accelerationLayout.setEnabled(false);
            accelerationLayout.setVisibility(View.GONE);
            offlineModeLayout.setEnabled(false);
            offlineModeLayout.setVisibility(View.GONE);
            saveButton.setText(strings.getString("BTN_NEXT"));
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Preferences are saved before the wizard page advances.
                    presenter.savePreferences(wifiOnly, warning3gEnabled, autoNextEpisode, pushNotifications);
                    // Finds the hosting wizard by the fragment tag "Container" and casts it to
                    // WizardFragment, so this fragment must be shown inside a fragment manager
                    // where that tag names a WizardFragment.
                    WizardFragment top = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
                    top.wizardState.nextPage();
                }
            });

        } else {

            // settings
            registrationText.setVisibility(View.GONE);
            // Settings in non-Cinemax builds drops the header background and sets the head text's
            // top padding to Mobile_Padding_Medium and its right padding to zero, keeping its left
            // and bottom padding.
            if (!isCinemax) {
                headText.setPadding(headText.getPaddingLeft(), (int) getResources().getDimension(R.dimen.Mobile_Padding_Medium), 0, headText.getPaddingBottom());
                headerLayout.setBackgroundResource(0);
            }
            saveButton.setText(strings.getString("BTN_SAVE"));
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tracking event is sent first, before either save call.
                    GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "Preferences", "Save");

                    presenter.savePreferences(wifiOnly, warning3gEnabled, autoNextEpisode, pushNotifications);
                    // Device settings are stored through a separate presenter call from the four
                    // user preferences.
                    presenter.saveDeviceSettings(hardwareAcceleration, offlineMode);

                    String message = strings.getString("SAVE_SUCCESS");
                    // The message is valid from the moment of saving until one day later; for
                    // example, a save at 10:00 gives a stop time of 10:00 the next day, because
                    // plusDays keeps the time of day.
                    DateTime now = new DateTime();
                    Date start = now.toDate();
                    Date stop = now.plusDays(1).toDate();
                    StatusMessage statusMessage = new StatusMessage();
                    // status is filled through update with the success message type and the
                    // resolved text, then handed to the message service for display.
                    ProgramSchedule status = new DownloadItem2();
                    status.update("", statusMessage, start, stop, CommonConstants.SUCCESS_MESSAGE_TYPE, message);
                    // Display is skipped when the string lookup returns an empty string.
                    if (!"".equals(message)) {
                        messageService.showSchedule(status);
                    }
                    // listener is set only by the PlayerView constructor and stays null otherwise.
                    // When it is set, the fragment removes itself in a new transaction and
                    // playback is paused.
                    if (listener != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(PreferencesFragment.this).commit();
                        listener.pausePlayback();
                    }
                }
            });
        }
        // Runs after every view is found and every listener is attached, so values that reach
        // setPreferences update both widgets and fields.
        presenter.loadPreferences();

        // The Cinemax pass runs after the mode branch, so its fonts, colours, paddings and margins
        // replace any set above. Each view is null-checked before use.
        if (isCinemax) {
            if (rootView != null)
                ViewHelper.resetBackground(rootView.getContext(), new View[]{rootView});
            if (headerLayout != null) {
                headerLayout.setBackgroundColor(getResources().getColor(R.color.grey_3f));
                int paddingBigger = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
                headerLayout.setPadding(headerLayout.getPaddingLeft(), paddingBigger, 0, paddingBigger);
            }
            if (registrationText != null) {
                registrationText.setTypeface(TypefaceCache.getTypeface(registrationText.getContext(), "gotham-bold-ita"));
                registrationText.setTextColor(registrationText.getResources().getColor(R.color.grey_53));
                registrationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (preferencesLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preferencesLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }
            if (headText != null) {
                headText.setTypeface(TypefaceCache.getTypeface(headText.getContext(), "gotham-bold-ita"));
                headText.setTextColor(headText.getResources().getColor(R.color.white));
                headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (secondText != null) {
                secondText.setTypeface(TypefaceCache.getTypeface(secondText.getContext(), "gotham-book-ita"));
                secondText.setTextColor(secondText.getResources().getColor(R.color.grey_f0));
                secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
                secondText.setPadding((int) getResources().getDimension(R.dimen.Padding_Medium), (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginTop), (int) getResources().getDimension(R.dimen.Padding_Medium), secondText.getPaddingBottom());
            }

            if (radio3gAndWifi != null) {
                radio3gAndWifi.setTypeface(TypefaceCache.getTypeface(radio3gAndWifi.getContext(), "gotham-bold-ita"));
                radio3gAndWifi.setTextColor(radio3gAndWifi.getResources().getColor(R.color.grey_f0));
                radio3gAndWifi.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
                // Both radios are rebuilt with new params carrying a left margin of Padding_Medium
                // and equal top and bottom padding. applyRadioStyle is called again after the
                // padding change, and the drawable padding is reapplied after it.
                param3GAndWifiRadio = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param3GAndWifiRadio.setMargins((int) getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                radio3gAndWifi.setLayoutParams(param3GAndWifiRadio);
                radio3gAndWifi.setPadding(0, (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical), 0, (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical));
                radio3gAndWifi.applyRadioStyle();
                radio3gAndWifi.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.RadioButton_Padding_Left));
            }
            if (radioOnlyWifi != null) {
                radioOnlyWifi.setTypeface(TypefaceCache.getTypeface(radioOnlyWifi.getContext(), "gotham-bold-ita"));
                radioOnlyWifi.setTextColor(radioOnlyWifi.getResources().getColor(R.color.grey_f0));
                radioOnlyWifi.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
                paramWifiOnlyRadio = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramWifiOnlyRadio.setMargins((int) getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                radioOnlyWifi.setLayoutParams(paramWifiOnlyRadio);
                radioOnlyWifi.setPadding(0, (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical), 0, (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical));
                radioOnlyWifi.applyRadioStyle();
                radioOnlyWifi.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.RadioButton_Padding_Left));
            }

            // The 3G warning row and the next-episode row get a top padding of
            // Separator_Margin_Small, and each toggle gets full-width params with a left margin of
            // Padding_Medium.
            if (warning3gLayout != null) {
                warning3gLayout.setPadding(0, (int) getResources().getDimension(R.dimen.Separator_Margin_Small), 0, 0);
            }
            if (warning3gToggle != null) {
                RadioGroup.LayoutParams param3gToggle = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param3gToggle.setMargins((int) getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                warning3gToggle.setLayoutParams(param3gToggle);
            }
            // Row labels and the help text share one bold italic face, the grey_f0 colour and the
            // FontSize_Large size in pixels.
            if (warning3gText != null) {
                warning3gText.setTypeface(TypefaceCache.getTypeface(warning3gText.getContext(), "gotham-bold-ita"));
                warning3gText.setTextColor(warning3gText.getResources().getColor(R.color.grey_f0));
                warning3gText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
            }
            if (nextEpisodeLayout != null) {
                nextEpisodeLayout.setPadding(0, (int) getResources().getDimension(R.dimen.Separator_Margin_Small), 0, 0);
            }

            if (autoNextEpisodeToggle != null) {
                RadioGroup.LayoutParams paramAutoNextED = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramAutoNextED.setMargins((int) getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                autoNextEpisodeToggle.setLayoutParams(paramAutoNextED);
            }
            if (autoNextEpisodeText != null) {
                autoNextEpisodeText.setTypeface(TypefaceCache.getTypeface(autoNextEpisodeText.getContext(), "gotham-bold-ita"));
                autoNextEpisodeText.setTextColor(autoNextEpisodeText.getResources().getColor(R.color.grey_f0));
                autoNextEpisodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
            }

            if (hardwareAccelerationToggle != null) {
                RadioGroup.LayoutParams paramHardwareAcc = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramHardwareAcc.setMargins((int) getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                hardwareAccelerationToggle.setLayoutParams(paramHardwareAcc);
            }
            if (hardwareAccelerationText != null) {
                hardwareAccelerationText.setTypeface(TypefaceCache.getTypeface(hardwareAccelerationText.getContext(), "gotham-bold-ita"));
                hardwareAccelerationText.setTextColor(hardwareAccelerationText.getResources().getColor(R.color.grey_f0));
                hardwareAccelerationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
            }
            if (hardwareAccelerationHelp != null) {
                hardwareAccelerationHelp.setTypeface(TypefaceCache.getTypeface(hardwareAccelerationHelp.getContext(), "gotham-bold-ita"));
                hardwareAccelerationHelp.setTextColor(hardwareAccelerationHelp.getResources().getColor(R.color.grey_f0));
                hardwareAccelerationHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
            }

            if (offlineModeToggle != null) {
                RadioGroup.LayoutParams paramOfflineModeToggle = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramOfflineModeToggle.setMargins((int) getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                offlineModeToggle.setLayoutParams(paramOfflineModeToggle);
            }
            if (offlineModeText != null) {
                offlineModeText.setTypeface(TypefaceCache.getTypeface(offlineModeText.getContext(), "gotham-bold-ita"));
                offlineModeText.setTextColor(offlineModeText.getResources().getColor(R.color.grey_f0));
                offlineModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
            }

            // The save button gets the yellow selector with black text in the XLarge size.
            if (saveButton != null) {
                saveButton.setTypeface(TypefaceCache.getTypeface(saveButton.getContext(), "gotham-bold-ita"));
                saveButton.setDynSelector(R.xml.btn_yellow);
                saveButton.setTextColor(saveButton.getResources().getColor(R.color.black));
                saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        }
        return rootView;
    }

    /**
     * Used when the page opens from the player. It always runs in settings mode, and the stored
     * listener lets the save handler close the page and pause playback.
     */
    public PreferencesFragment(PlayerView listener) {
        presenter.view = this;
        mode = EntryPoint.SETTINGS;
        strings = StringResolver.getInstance();
        messageService = ServiceFactory.getMessageService();

        this.listener = listener;
        setCurrentGroup("Settings/Preferences");
    }

    /**
     * Null for fragments made with the EntryPoint constructor.
     */
    PlayerView listener;

    /**
     * Used by the wizard and by settings without a player; listener stays null here, so saving in
     * settings mode never closes the fragment.
     */
    public PreferencesFragment(EntryPoint mode) {
        presenter.view = this;
        this.mode = mode;
        strings = StringResolver.getInstance();
        messageService = ServiceFactory.getMessageService();

        // The analytics group name depends on mode: the wizard gets the install group and any
        // other mode gets the settings group.
        if (EntryPoint.WIZARD == mode) {
            setCurrentGroup("Install/ Connection setup");
        } else {
            setCurrentGroup("Settings/Preferences");
        }
    }

    /**
     * Called with stored values: the fields are assigned first, then the widgets are set to match.
     * It touches widget fields, so it needs onCreateView to have run.
     */
    @Override
    public void setPreferences(boolean wifiOnly, boolean warning3g, boolean hardAccEnabled, boolean offlineModeEnabled, boolean nextEpisodeEnabled, boolean pushNotificationsEnabled) {
        warning3gEnabled = warning3g;
        this.hardwareAcceleration = hardAccEnabled;
        this.offlineMode = offlineModeEnabled;
        this.wifiOnly = wifiOnly;
        this.autoNextEpisode = nextEpisodeEnabled;


        // setChecked on a toggle fires its checked listener only when the state changes, which
        // then writes the same value again. pushNotifications is not assigned directly here and
        // follows the push toggle's listener. setChecked on the radios does not run their click
        // listeners.
        radio3gAndWifi.setChecked(!wifiOnly);
        radioOnlyWifi.setChecked(wifiOnly);
        warning3gToggle.setChecked(warning3g);
        autoNextEpisodeToggle.setChecked(nextEpisodeEnabled);
        hardwareAccelerationToggle.setChecked(hardAccEnabled);
        offlineModeToggle.setChecked(offlineModeEnabled);
        pushNotificationToggle.setChecked(pushNotificationsEnabled);

        // The label is set here because the toggle listener stays silent when the checked state
        // does not change, for example when the stored value is false and the toggle starts
        // unchecked.
        if (warning3g) warning3gText.setText(strings.getString("3G_WARNING_ACTIVATED"));
        else warning3gText.setText(strings.getString("3G_WARNING_DEACTIVATED"));

        // Only the wifi-only case is handled; when it is false the warning row and separator keep
        // the visibility they already have.
        if (wifiOnly) {
            warning3gLayout.setVisibility(View.GONE);
            separator3gWarning.setVisibility(View.GONE);
        }
    }
}
