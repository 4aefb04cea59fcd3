/*
 * Shows the network, playback, device and notification preference controls, mirrors each control's
 * state into boolean fields, and hands those fields to a PreferencesManager when the button is
 * pressed. The constructor links the presenter back to this view and fixes the entry mode.
 * onCreateView inflates the layout, sets translated texts and styling, wires the listeners, and
 * only then asks the presenter to load the stored values. setPreferences is the PreferencesView
 * callback that pushes those values into the fields and controls. In wizard mode the button saves
 * four values and advances the wizard; otherwise it also saves device settings, shows a success
 * notice and may close the screen.
 */
package evnotra.view.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import evnotra.account.PreferencesManager;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.EntryPoint;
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

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Implements PreferencesView so the presenter can write stored values back through setPreferences.
 * The inherited isCinemax flag is read throughout onCreateView to switch margins, visibility and
 * typefaces.
 */
public final class PreferencesFragment extends BaseFragment implements PreferencesView {

	/**
	 * Holds the inflated layout, which getView returns instead of the base Fragment's view.
	 */
	View					rootView;
	/**
	 * One presenter per fragment instance; each constructor assigns this fragment as its view
	 * before any load or save call.
	 */
	PreferencesManager		presenter			= new PreferencesManager();

	TextView				headText;
	TextView				secondText;
	RadioPlus				threeGAndWifiRadio;
	RadioPlus				wifiOnlyRadio;
	LinearLayout			threeGWarningLayout;
	ToggleButton			threeGWarningToggle;
	TextView				threeGWarningText;
	LinearLayout			nextEpisodeLayout;
	ToggleButton			autoNextEpisodeToggle;
	TextView				autoNextEpisodeText;
	RelativeLayout			accelerationLayout;
	ToggleButton			hardwareToggle;
	TextView				hardwareText;
	TextView				hardwareHelpText;
	RelativeLayout			offlineModeLayout;
	ToggleButton			offlineModeToggle;
	TextView				offlineModeText;
	RelativeLayout			pushNotificationLayout;
	ToggleButton			pushNotificationToggle;
	TextView				pushNotificationText;
	TextView				notificationsText;
	private ImageView		separatorTop;
	private ImageView		wifiOnlySeparator;
	private ImageView		threeGAndWifiSeparator;
	ImageView				threeGWarningSeparator;
	private ImageView		bottomSeparator;
	ButtonPlus				saveButton;

	/**
	 * True when the Wi-Fi only radio is chosen. It is written by both radio click listeners and by
	 * setPreferences, and it decides whether the 3G warning row and its separator are shown.
	 */
	boolean					wifiOnly;

	/**
	 * These flags mirror their toggles: each toggle's checked-change listener writes its flag, and
	 * the save button reads them, so they hold the on-screen state rather than the stored one.
	 */
	boolean					warning3gEnabled;
	boolean					hardwareAcceleration;
	boolean					offlineMode;
	boolean					autoNextEpisode;

	/**
	 * setPreferences does not assign this field; it gets its value from the push toggle's
	 * listener, which fires when setChecked changes the toggle's state.
	 */
	boolean					pushNotifications;

	/**
	 * WIZARD hides the device rows and makes the button advance the wizard; any other value gives
	 * the save-and-return behaviour.
	 */
	EntryPoint				mode;

	StringProvider			translator;
	/**
	 * Used only to show the success notice after a save in settings mode.
	 */
	DialogSender			preferenceStore;

	/**
	 * Non-null only when built with the PlayerView constructor; in that case a settings save
	 * finishes by pressing back on the activity.
	 */
	PlayerView				contract;

	/**
	 * Opens the screen from the player: mode is always SETTINGS and the analytics group is always
	 * the settings one.
	 */
	public PreferencesFragment(PlayerView c) {
		presenter.view = this;
		mode = EntryPoint.SETTINGS;
		translator = StringResolver.getInstance();
		preferenceStore = ServiceFactory.getInstance();
		this.contract = c;

		this.setCurrentGroup("Settings/Preferences");
	}

	/**
	 * Opens the screen with an explicit entry point and leaves contract null, so a settings save
	 * here never navigates back.
	 */
	public PreferencesFragment(EntryPoint mode) {
		presenter.view = this;
		this.mode = mode;
		translator = StringResolver.getInstance();
		preferenceStore = ServiceFactory.getInstance();

		// The wizard and settings entries report under different analytics groups; any mode other
		// than WIZARD uses the settings group.
		if (EntryPoint.WIZARD == mode) {
			this.setCurrentGroup("Install/ Connection setup");
		} else {
			this.setCurrentGroup("Settings/Preferences");
		}

	}

	/**
	 * Returns the view inflated by onCreateView. It is null until onCreateView has run.
	 */
	@Override
	public final View getView() {
		return rootView;
	}

	/**
	 * Builds the screen in a fixed order: find views, set texts, adjust layout, attach listeners,
	 * choose wizard or settings behaviour, load stored values, then apply Cinemax styling.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_wizard_preferences, container, false);

		// findViews
		headText = (TextView) rootView.findViewById(R.id.tv_preferences_head_text);
		secondText = (TextView) rootView.findViewById(R.id.tv_preferences_second_text);
		threeGAndWifiRadio = (RadioPlus) rootView.findViewById(R.id.rb_3gandwifi);
		wifiOnlyRadio = (RadioPlus) rootView.findViewById(R.id.rb_onlywifi);
		threeGWarningLayout = (LinearLayout) rootView.findViewById(R.id.ll_3gwarning);
		threeGWarningToggle = (ToggleButton) rootView.findViewById(R.id.tb_3gwarning);
		threeGWarningText = (TextView) rootView.findViewById(R.id.tv_3gwarning);
		nextEpisodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_next_episode);
		autoNextEpisodeToggle = (ToggleButton) rootView.findViewById(R.id.tb_auto_next_episode);
		autoNextEpisodeText = (TextView) rootView.findViewById(R.id.tv_auto_next_episode);
		accelerationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_preferences_acceleration);
		hardwareToggle = (ToggleButton) rootView.findViewById(R.id.tb_hardwared);
		hardwareText = (TextView) rootView.findViewById(R.id.tv_hardwared);
		hardwareHelpText = (TextView) rootView.findViewById(R.id.tv_hardwared_help);
		offlineModeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_preferences_offlinemode);
		offlineModeToggle = (ToggleButton) rootView.findViewById(R.id.tb_offlinemode);
		offlineModeText = (TextView) rootView.findViewById(R.id.tv_offlinemode);
		pushNotificationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_preferences_push_notification);
		pushNotificationText = (TextView) rootView.findViewById(R.id.tv_preferences_push_notification);
		pushNotificationToggle = (ToggleButton) rootView.findViewById(R.id.tb_preferences_push_notification);
		notificationsText = (TextView) rootView.findViewById(R.id.tv_preferences_notifications_text);
		separatorTop = (ImageView) rootView.findViewById(R.id.iv_preferences_separator);
		wifiOnlySeparator = (ImageView) rootView.findViewById(R.id.iv_preferences_onlywifi_separator);
		threeGAndWifiSeparator = (ImageView) rootView.findViewById(R.id.iv_preferences_3gandwifi_separator);
		threeGWarningSeparator = (ImageView) rootView.findViewById(R.id.iv_preferences_3gwarning_separator);
		bottomSeparator = (ImageView) rootView.findViewById(R.id.iv_preferences_bottom_separator);

		saveButton = (ButtonPlus) rootView.findViewById(R.id.bn_preferences);

		// setup dynamic ui contents
		headText.setText(translator.getString("GO4_CELLULAR_TITLE"));
		secondText.setText(translator.getString("GO4_CELLULAR_DESCRIPTION"));
		threeGAndWifiRadio.setText(translator.getString("3G_OR_WIFI"));
		wifiOnlyRadio.setText(translator.getString("WIFI_ONLY"));
		hardwareText.setText(translator.getString("GO4_HARDWARED_ACCELERATION"));
		hardwareHelpText.setText(translator.getString("GO4_HARDWARED_HELP"));
		offlineModeText.setText(translator.getString("GO4_OFFLINE_MODE"));

		// Converted from the dimension resource to whole pixels by truncation; it is applied only
		// as the Cinemax top margin of the separator.
		int marginBottom = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom);
		int padding;

		// The cast requires the separator's parent to be a RelativeLayout, otherwise
		// getLayoutParams returns another type and the cast throws.
		RelativeLayout.LayoutParams separatorTopParams = (android.widget.RelativeLayout.LayoutParams) separatorTop.getLayoutParams();
		if (isCinemax) {
			separatorTopParams.setMargins(0, marginBottom, 0, 0);
		} else {
			separatorTopParams.setMargins(0, 0, 0, 0);
		}
		separatorTop.setLayoutParams(separatorTopParams);

		threeGAndWifiRadio.applyRadioStyle();
		// Fresh RadioGroup parameters replace whatever the layout file gave the radio, making it
		// full width with wrapped height.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		threeGAndWifiRadio.setLayoutParams(layoutParams);
		// Cinemax pads the radio at both top and bottom; other variants pad only the top.
		padding = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);
		if (isCinemax) {
			threeGAndWifiRadio.setPadding(0, padding, 0, padding);
		} else {
			threeGAndWifiRadio.setPadding(0, padding, 0, 0);
		}
		// Sets the gap between the radio's drawable and its label.
		padding = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Left);
		threeGAndWifiRadio.setCompoundDrawablePadding(padding);

		wifiOnlyRadio.applyRadioStyle();
		// A separate LayoutParams object is created for the second radio rather than sharing the
		// first one.
		layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		wifiOnlyRadio.setLayoutParams(layoutParams);
		padding = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);
		if (isCinemax) {
			wifiOnlyRadio.setPadding(0, padding, 0, padding);
		} else {
			wifiOnlyRadio.setPadding(0, padding, 0, 0);
		}
		padding = (int) getResources().getDimension(R.dimen.RadioButton_Padding_Left);
		wifiOnlyRadio.setCompoundDrawablePadding(padding);

		threeGAndWifiRadio.setTouchDelegate(rootView);
		// Choosing 3G and Wi-Fi clears wifiOnly and reveals the warning row; the checked state of
		// the radios themselves is left to the widgets.
		threeGAndWifiRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiOnly = false;

				threeGWarningLayout.setVisibility(View.VISIBLE);
				threeGWarningSeparator.setVisibility(View.VISIBLE);
			}
		});
		wifiOnlyRadio.setTouchDelegate(rootView);
		// Choosing Wi-Fi only hides the warning row, but warning3gEnabled keeps its value and is
		// still passed to savePreferences.
		wifiOnlyRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiOnly = true;

				threeGWarningLayout.setVisibility(View.GONE);
				threeGWarningSeparator.setVisibility(View.GONE);
			}
		});
		// Updates both the flag and the label text. This also runs when setPreferences calls
		// setChecked and the state actually changes.
		threeGWarningToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				warning3gEnabled = isChecked;

				if (isChecked) {
					threeGWarningText.setText(translator.getString("3G_WARNING_ACTIVATED"));
				} else {
					threeGWarningText.setText(translator.getString("3G_WARNING_DEACTIVATED"));
				}
			}
		});
		// Tapping the label goes through performClick, which flips the toggle and so triggers the
		// listener above, keeping flag and text in step.
		threeGWarningText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				threeGWarningToggle.performClick();
			}
		});

		// Only stores the flag; this row has no label text that changes with the state.
		autoNextEpisodeToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				autoNextEpisode = isChecked;
			}
		});
		// Same label-to-toggle forwarding as the 3G warning row.
		autoNextEpisodeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				autoNextEpisodeToggle.performClick();
			}
		});

		// The flag is sent only through saveDeviceSettings, which the wizard branch never calls.
		hardwareToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hardwareAcceleration = isChecked;
			}
		});
		hardwareText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hardwareToggle.performClick();
			}
		});

		// Like hardware acceleration, this flag is saved only in settings mode.
		offlineModeToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				offlineMode = isChecked;
			}
		});

		offlineModeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				offlineModeToggle.performClick();
			}
		});


		// The only place pushNotifications is written.
		pushNotificationToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pushNotifications = isChecked;
			}
		});

		// Unlike the other labels, this text is set here next to its listener rather than in the
		// earlier text block.
		pushNotificationText.setText(translator.getString("PREFERENCES_PUSH_NOTIFICATION"));
		pushNotificationText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushNotificationToggle.performClick();
			}
		});
		
		// On Cinemax the push row and its heading are hidden, yet the current pushNotifications
		// value is still passed to savePreferences.
		if (isCinemax) {
			pushNotificationLayout.setVisibility(View.GONE);
			notificationsText.setVisibility(View.GONE);
		}
		
		saveButton.setTouchDelegate(rootView);

		// specific across going from settings or wizard
		if (mode == EntryPoint.WIZARD) {
			// Sets the heading to the same key already used above.
			headText.setText(translator.getString("GO4_CELLULAR_TITLE"));
			// Both device rows are disabled and removed from layout, so their toggles cannot be
			// changed during the wizard.
			accelerationLayout.setEnabled(false);
			accelerationLayout.setVisibility(View.GONE);
			offlineModeLayout.setEnabled(false);
			offlineModeLayout.setVisibility(View.GONE);
			saveButton.setText(translator.getString("BTN_NEXT"));

			// Saves the four non-device preferences before moving the wizard on.
			saveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// save and go next
					presenter.savePreferences(wifiOnly, warning3gEnabled, autoNextEpisode, pushNotifications);
					// Requires a WizardFragment registered under the tag "Container"; if the
					// lookup returns null or another fragment type, this line throws.
					WizardFragment wz = (WizardFragment) getFragmentManager().findFragmentByTag("Container");
					wz.advanceWizard();
				}
			});
		} else {
			// Settings mode labels the button as a save rather than a next step.
			saveButton.setText(translator.getString("BTN_SAVE"));

			saveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The returned instance is unused. sendEvent is called statically.
					GoogleTrackingService.getInstance();
					GoogleTrackingService.sendEvent("PersonalSettings", "Preferences", "Save");
					// Settings mode saves the same four values as the wizard plus the two device
					// flags.
					presenter.savePreferences(wifiOnly, warning3gEnabled, autoNextEpisode, pushNotifications);
					presenter.saveDeviceSettings(hardwareAcceleration, offlineMode);

					String message = translator.getString("SAVE_SUCCESS");
					// The notice is valid from now until one day later; plusDays keeps the local
					// time of day, so a save at 10:00 ends at 10:00 the next day.
					DateTime now = new DateTime();
					Date start = now.toDate();
					Date end = now.plusDays(1).toDate();
					int priority = CommonConstants.MESSAGE_PRIORITY;

					// The message travels inside a DownloadItem2 filled through the
					// ProgramSchedule update call, together with an empty first argument, a new
					// StatusMessage and the fixed priority.
					StatusMessage status = new StatusMessage();
					ProgramSchedule notification = new DownloadItem2();
					notification.update("", status, start, end, priority, message);
					// An empty translation means nothing is shown, but the preferences have still
					// been saved.
					if (!"".equals(message)) {
						preferenceStore.showSchedule(notification);
					}

					// Only the player entry closes the screen after saving; other settings entries
					// stay open.
					if (contract != null) {
						getActivity().onBackPressed();
					}
				}
			});
		}

		// Called after every listener and view is set up, because setPreferences touches the views
		// directly and setChecked can fire the listeners.
		presenter.loadPreferences();

		// The null checks cover views that the current layout might not contain.
		if (isCinemax) {
			if (rootView != null) {
				ViewHelper.resetBackground(rootView.getContext(), rootView);
			}
			if (headText != null) {
				headText.setTypeface(TypefaceCache.getTypeface(headText.getContext(), "gotham-bold-ita"));
				headText.setTextColor(headText.getResources().getColor(R.color.white));
				// COMPLEX_UNIT_PX is used because getDimension already returns pixels; passing
				// that value with a scaled unit would enlarge the text a second time.
				headText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
			}
			if (secondText != null) {
				secondText.setTypeface(TypefaceCache.getTypeface(secondText.getContext(), "gotham-book-ita"));
				secondText.setTextColor(secondText.getResources().getColor(R.color.grey_f0));
				secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
			}
			if (threeGAndWifiRadio != null) {
				threeGAndWifiRadio.setTypeface(TypefaceCache.getTypeface(threeGAndWifiRadio.getContext(), "gotham-bold-ita"));
				threeGAndWifiRadio.setTextColor(threeGAndWifiRadio.getResources().getColor(R.color.grey_f0));
				threeGAndWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (wifiOnlyRadio != null) {
				wifiOnlyRadio.setTypeface(TypefaceCache.getTypeface(wifiOnlyRadio.getContext(), "gotham-bold-ita"));
				wifiOnlyRadio.setTextColor(wifiOnlyRadio.getResources().getColor(R.color.grey_f0));
				wifiOnlyRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (threeGWarningLayout != null) {
				// Adds a small top padding above the 3G warning row on Cinemax.
				padding = (int) getResources().getDimension(R.dimen.Separator_Margin_Small);
				threeGWarningLayout.setPadding(0, padding, 0, 0);
			}
			if (threeGWarningToggle != null) {
				threeGWarningToggle.setTypeface(TypefaceCache.getTypeface(threeGWarningToggle.getContext(), "gotham-bold-ita"));
			}
			if (threeGWarningText != null) {
				threeGWarningText.setTypeface(TypefaceCache.getTypeface(threeGWarningText.getContext(), "gotham-bold-ita"));
				threeGWarningText.setTextColor(threeGWarningText.getResources().getColor(R.color.grey_f0));
				threeGWarningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (nextEpisodeLayout != null) {
				// Same small top padding for the next-episode row.
				padding = (int) getResources().getDimension(R.dimen.Separator_Margin_Small);
				nextEpisodeLayout.setPadding(0, padding, 0, 0);
			}
			if (autoNextEpisodeToggle != null) {
				autoNextEpisodeToggle.setTypeface(TypefaceCache.getTypeface(autoNextEpisodeToggle.getContext(), "gotham-bold-ita"));
			}
			if (autoNextEpisodeText != null) {
				autoNextEpisodeText.setTypeface(TypefaceCache.getTypeface(autoNextEpisodeText.getContext(), "gotham-bold-ita"));
				autoNextEpisodeText.setTextColor(autoNextEpisodeText.getResources().getColor(R.color.grey_f0));
				autoNextEpisodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (hardwareToggle != null) {
				hardwareToggle.setTypeface(TypefaceCache.getTypeface(hardwareToggle.getContext(), "gotham-bold-ita"));
			}
			if (hardwareText != null) {
				hardwareText.setTypeface(TypefaceCache.getTypeface(hardwareText.getContext(), "gotham-bold-ita"));
				hardwareText.setTextColor(hardwareText.getResources().getColor(R.color.grey_f0));
				hardwareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (hardwareHelpText != null) {
				hardwareHelpText.setTypeface(TypefaceCache.getTypeface(hardwareHelpText.getContext(), "gotham-book-ita"));
				hardwareHelpText.setTextColor(hardwareHelpText.getResources().getColor(R.color.grey_f0));
				hardwareHelpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (offlineModeToggle != null) {
				offlineModeToggle.setTypeface(TypefaceCache.getTypeface(offlineModeToggle.getContext(), "gotham-bold-ita"));
			}
			if (offlineModeText != null) {
				offlineModeText.setTypeface(TypefaceCache.getTypeface(offlineModeText.getContext(), "gotham-bold-ita"));
				offlineModeText.setTextColor(offlineModeText.getResources().getColor(R.color.grey_f0));
				offlineModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
			if (saveButton != null) {
				// The save button gets black text on Cinemax, unlike the grey labels.
				saveButton.setTypeface(TypefaceCache.getTypeface(saveButton.getContext(), "gotham-bold-ita"));
				saveButton.setTextColor(saveButton.getResources().getColor(R.color.black));
				saveButton.setDynSelector(R.xml.btn_yellow);
				saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Large));
			}
		}

		return rootView;
	}

	/**
	 * Callback from the presenter with stored values. It runs on views created in onCreateView, so
	 * it must not be called before onCreateView.
	 */
	@Override
	public final void setPreferences(boolean wifiOnly, boolean warning3gEnabled, boolean hardwareAcceleration, boolean offlineMode,
		boolean autoNextEpisode, boolean pushEnabled) {
		// Fields are assigned before the setChecked calls, so any listener fired by those calls
		// writes back the same values.
		this.warning3gEnabled = warning3gEnabled;
		this.hardwareAcceleration = hardwareAcceleration;
		this.offlineMode = offlineMode;
		this.wifiOnly = wifiOnly;
		this.autoNextEpisode = autoNextEpisode;
		
		// update ui to match data
		threeGAndWifiRadio.setChecked(!wifiOnly);
		wifiOnlyRadio.setChecked(wifiOnly);

		// setChecked fires a toggle's listener only when its state changes; an unchanged toggle
		// leaves its field untouched.
		threeGWarningToggle.setChecked(warning3gEnabled);
		autoNextEpisodeToggle.setChecked(autoNextEpisode);
		hardwareToggle.setChecked(hardwareAcceleration);
		offlineModeToggle.setChecked(offlineMode);
		pushNotificationToggle.setChecked(pushEnabled);

		// The label is set here too because the toggle listener does not run when the stored value
		// equals the toggle's current state.
		if (warning3gEnabled) {
			threeGWarningText.setText(translator.getString("3G_WARNING_ACTIVATED"));
		} else {
			threeGWarningText.setText(translator.getString("3G_WARNING_DEACTIVATED"));
		}

		// Only hides the warning row; when wifiOnly is false the row keeps whatever visibility it
		// already has.
		if (wifiOnly) {
			threeGWarningLayout.setVisibility(View.GONE);
			threeGWarningSeparator.setVisibility(View.GONE);
		}
	}
}
