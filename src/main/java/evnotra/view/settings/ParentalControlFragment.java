/*
 * Builds the parental control screen: a radio list of age ratings from ParentalControlPresenter,
 * two PIN fields and a save button, used either from settings or as a wizard page. onCreateView
 * inflates the layout and fills its texts from the StringProvider. It then creates one RadioPlus
 * per rating, preselects the rating the presenter already holds, and shows the PIN fields only
 * when the selected rating is nonzero. The save handler compares the selection with the stored
 * rating and the PIN entries, then either shows a message through the DialogSender or saves
 * through the presenter and stops playback on the PlayerView. onParentalControlSaved then advances
 * the wizard or resumes playback and leaves the screen, while selectedRating is the state the
 * rating handlers and the save handler share.
 */
package evnotra.view.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import evnotra.account.ParentalControlPresenter;
import evnotra.common.DisplayUtils;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.Disclaimer;
import evnotra.contract.model.DisclaimerList;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.view.ParentalControlView;
import evnotra.contract.view.PlayerView;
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

public final class ParentalControlFragment extends BaseFragment implements ParentalControlView {
    /**
     * Read in onCreateView to set wizardMode and the button labels; the skip handler reads it
     * again and acts only for WIZARD.
     */
    EntryPoint mode;

    ParentalControlPresenter presenter = new ParentalControlPresenter();

    /**
     * Null until the rating list is built; the save handler does nothing while it is null.
     */
    Disclaimer selectedRating;

    StringProvider strings;
    DialogSender profileService;

    /**
     * Set in onCreateView to true for every mode other than SETTINGS; it stays false before that.
     */
    private boolean wizardMode;

    TextView headerText;
    TextView infoText;
    TextView subtitleText;
    ImageView subtitleSeparator;
    RadioGroup ratingGroup;
    TextView reminderText;
    TextView pinLabel;
    EditText pinInput;
    ImageView pinSeparator;
    TextView pinConfirmLabel;
    EditText pinConfirmInput;
    ImageView pinConfirmSeparator;
    TextView pinHelpText;
    ButtonPlus saveButton;
    ButtonPlus skipButton;

    /**
     * The save handler stops playback on it, and onParentalControlSaved resumes it in settings
     * mode.
     */
    PlayerView navigator;

    /**
     * Links the presenter back to this view, starts in SETTINGS mode and takes the shared string
     * and dialog services.
     */
    public ParentalControlFragment(PlayerView navigator) {
        super();

        this.presenter.view = this;
        this.mode = EntryPoint.SETTINGS;
        this.strings = StringResolver.getInstance();
        this.profileService = ServiceFactory.getDialogSender();

        this.navigator = navigator;
    }

    View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        this.rootView = inflater.inflate(R.layout.fragment_wizard_parental, container, false);

        this.headerText = this.rootView.findViewById(R.id.tv_parental_head_text);
        this.saveButton = this.rootView.findViewById(R.id.bn_parental);
        this.skipButton = this.rootView.findViewById(R.id.bn_parental_skip);
        this.infoText = this.rootView.findViewById(R.id.tv_parental_info);
        this.subtitleText = this.rootView.findViewById(R.id.tv_parental_subtitle);
        this.subtitleSeparator = this.rootView.findViewById(R.id.iv_parental_separator_subtitle);
        this.ratingGroup = this.rootView.findViewById(R.id.rg_parental);
        this.reminderText = this.rootView.findViewById(R.id.tv_parental_reminder);
        this.pinLabel = this.rootView.findViewById(R.id.tv_parental_pw1);
        this.pinInput = this.rootView.findViewById(R.id.et_parental_pw1);
        this.pinSeparator = this.rootView.findViewById(R.id.iv_parental_separator_pw1);
        this.pinConfirmLabel = this.rootView.findViewById(R.id.tv_parental_pw2);
        this.pinConfirmInput = this.rootView.findViewById(R.id.et_parental_pw2);
        this.pinHelpText = this.rootView.findViewById(R.id.tv_parental_pw2_help);
        this.pinConfirmSeparator = this.rootView.findViewById(R.id.iv_parental_separator_pw2);

        // Each text is looked up by key through the StringProvider.
        this.headerText.setText(this.strings.getString("PROFILE_PARENTAL_CONTROL"));
        this.skipButton.setText(this.strings.getString("GO4_BTN_SKIP"));
        this.infoText.setText(this.strings.getString("GO4_PROFILE_PARENTAL_SHORT_DESC"));
        this.subtitleText.setText(this.strings.getString("GO4_PARENTAL_SELECT_RATING"));
        this.reminderText.setText(this.strings.getString("GO4_PROFILE_PARENTAL_LONG_DESC"));
        this.pinLabel.setText(this.strings.getString("PARENTAL_PASSWORD"));
        this.pinInput.setHint(this.strings.getString("GO4_PLEASE_FILL_THIS_FIELD"));
        this.pinConfirmLabel.setText(this.strings.getString("PARENTAL_PASSWORD_AGAIN"));
        this.pinConfirmInput.setHint(this.strings.getString("GO4_PLEASE_FILL_THIS_FIELD"));
        this.pinHelpText.setText(this.strings.getString("PARENTAL_PIN_WRONG_FORMAT"));

        // Any mode other than SETTINGS is treated as a wizard page: the save button reads BTN_NEXT
        // and the skip button stays usable.
        if (this.mode == EntryPoint.SETTINGS) {
            this.saveButton.setText(this.strings.getString("BTN_SAVE"));
            // INVISIBLE rather than GONE keeps the button's layout space; it is also disabled so
            // it cannot be tapped.
            this.skipButton.setVisibility(View.INVISIBLE);
            this.skipButton.setEnabled(false);

            this.wizardMode = false;
        } else {
            this.saveButton.setText(this.strings.getString("BTN_NEXT"));

            this.wizardMode = true;
        }

        this.saveButton.setTouchDelegate(this.rootView);
        this.saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedRating == null)
                    return;

                // Nothing changed: the rating equals the presenter's, and either it is 0 or both
                // entries hold the same 4-character PIN that isPasswordMatching accepts. Because
                // && binds tighter than ||, the PIN part applies only to nonzero ratings. Example:
                // stored rating 3, rating 3 picked, 1234 typed twice and accepted, so only an info
                // message appears and nothing is saved.
                if (selectedRating.getRating() == presenter.getRating() && (selectedRating.getRating() == 0 || (pinInput != null && pinConfirmInput != null && !String.valueOf(pinInput.getText()).equals("") && String.valueOf(pinInput.getText()).equals(String.valueOf(pinConfirmInput.getText())) && String.valueOf(pinInput.getText()).length() == 4) && presenter.isPasswordMatching(pinInput.getText().toString()))) {
                    // The message travels in a DownloadItem2 schedule that spans from now to one
                    // day later, carries the info color and is handed to showSchedule.
                    final DateTime dt = new DateTime();
                    Date start = dt.toDate();
                    Date stop = dt.plusDays(1).toDate();

                    int color = CommonConstants.MESSAGE_INFO;
                    StatusMessage status = new StatusMessage();
                    ProgramSchedule programSchedule = new DownloadItem2();
                    programSchedule.update("", status, start, stop, color, strings.getString("PARENTAL_SAME_AGE_RATING"));
                    profileService.showSchedule(programSchedule);
                }

                else if (selectedRating.getRating() != 0 && !(pinInput != null && pinConfirmInput != null && !String.valueOf(pinInput.getText()).equals("") && String.valueOf(pinInput.getText()).equals(String.valueOf(pinConfirmInput.getText())) && String.valueOf(pinInput.getText()).length() == 4))
                {
                    // Empty means no dialog. Both entries filled: a mismatch is reported first, then a
                    // PIN of the wrong length.
                    String errorMessage = "";

                    // Example: 1234 with an empty confirmation gives PASSWORD_MISSING; 1234 and
                    // 1235 give PASSWORDS_DONT_MATCH; 12 typed twice passes both of those checks
                    // and fails the length test, giving PARENTAL_PIN_WRONG_FORMAT.
                    if (pinInput.getText() == null || pinConfirmInput.getText() == null || "".equals(pinInput.getText().toString()) || "".equals(pinConfirmInput.getText().toString()))
                    {
                        errorMessage = strings.getString("PASSWORD_MISSING");
                    }

                    else {
                        if (!pinInput.getText().toString().equals(pinConfirmInput.getText().toString())) {
                            errorMessage = strings.getString("PASSWORDS_DONT_MATCH");
                        } else if (pinInput.length() != 4) {
                            errorMessage = strings.getString("PARENTAL_PIN_WRONG_FORMAT");
                        }
                    }
                    final DateTime dt = new DateTime();
                    Date start = dt.toDate();
                    Date stop = dt.plusDays(1).toDate();

                    // Same schedule shape as the info case, with the error color instead.
                    int color = CommonConstants.MESSAGE_ERROR;
                    StatusMessage status = new StatusMessage();
                    ProgramSchedule programSchedule = new DownloadItem2();
                    programSchedule.update("", status, start, stop, color, errorMessage);

                    if (!"".equals(errorMessage))
                        profileService.showSchedule(programSchedule);
                }

                else {
                    // Reached when the rating changed and is 0 or has a valid PIN pair, or when a
                    // nonzero rating is unchanged with a valid PIN pair that isPasswordMatching
                    // rejects. For rating 0 the PIN passed is whatever the hidden field holds.
                    presenter.setParentalControl(selectedRating, pinInput.getText().toString());
                    GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "ParentalControl", "Save");

                    // Playback stops before the reload; in settings mode onParentalControlSaved
                    // resumes it.
                    navigator.stopPlayback();

                    presenter.loadParentalControl();
                }
            }
        });

        this.skipButton.setTouchDelegate(this.rootView);
        this.skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The skip button reaches onParentalControlSaved without any save, and only in
                // WIZARD mode.
                if (mode == EntryPoint.WIZARD) {
                    onParentalControlSaved();
                }
            }
        });

        // Ratings available for the region; each becomes one radio item followed by one separator.
        DisclaimerList disclaimers = this.presenter.getRegionInfo();

        // With no ratings nothing is checked and selectedRating stays null, so tapping save does
        // nothing.
        if (disclaimers != null  && !disclaimers.getItems().isEmpty()) {
            // Running index, used as each item's view id, so id 0 marks the first rating.
            int j = 0;
            // one radio button plus separator per rating
            for (final Disclaimer disclaimer : disclaimers.getItems()) {
                View separator = new View(this.ratingGroup.getContext());
                // Full width and 1 pixel high.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                separator.setLayoutParams(params);

                // isCinemax is inherited from BaseFragment and picks between two styling sets,
                // here and in the block near the end.
                if (this.isCinemax)
                    separator.setBackgroundColor(this.getResources().getColor(R.color.latam_yellow));
                else
                    separator.setBackgroundResource(R.drawable.separator);

                RadioPlus item = new RadioPlus(this.ratingGroup.getContext());
                ViewGroup.LayoutParams paramsGroup = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(paramsGroup);
                item.applyRadioStyle();
                // The isCinemax style pads top and bottom, the other style only the top.
                int padding = (int) this.getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);

                if (this.isCinemax) {
                    item.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-bold-ita"));
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.FontSize_Large));
                    item.setTextColor(this.getResources().getColor(R.color.white));

                    item.setPadding(0, padding, 0, padding);
                } else {
                    item.setTypeface(TypefaceCache.getTypeface(getActivity(), "gotham-light"));
                    // The pixel size is converted by DisplayUtils.pxToDipInt and passed to the
                    // one-argument setTextSize, which reads the number as sp.
                    item.setTextSize(DisplayUtils.pxToDipInt(this.getResources().getDimensionPixelSize(R.dimen.Font_App_Mid)));
                    item.setTextColor(this.getResources().getColor(R.color.text_basic));

                    item.setPadding(0, padding, 0, 0);
                }
                item.setCompoundDrawablePadding((int) this.getResources().getDimension(R.dimen.Padding_Small));

                item.setText(disclaimer.getName().toUpperCase());
                item.setTag(disclaimer);
                item.setTouchDelegate(this.ratingGroup);
                // Ids run 0, 1, 2, … in list order; the click handler below treats id 0 as the off
                // entry.
                item.setId(j);

                final int i = j;

                // The first rating is checked and selected by default and, outside the isCinemax
                // style, relabelled PARENTAL_OFF; the stored-rating check below may replace this
                // selection.
                if (i == 0) {
                    item.setChecked(true);
                    selectedRating = (Disclaimer) item.getTag();

                    if (!this.isCinemax)
                        item.setText(this.strings.getString("PARENTAL_OFF"));
                }

                item.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The selection comes from the tag, while field visibility depends on
                        // position (id 0). The save handler and the setup after the loop instead
                        // test getRating() == 0.
                        selectedRating = (Disclaimer) v.getTag();

                        if (v.getId() == 0) {
                            pinLabel.setVisibility(View.GONE);
                            pinConfirmLabel.setVisibility(View.GONE);
                            pinInput.setVisibility(View.GONE);
                            pinConfirmInput.setVisibility(View.GONE);
                            reminderText.setVisibility(View.GONE);
                            pinHelpText.setVisibility(View.GONE);
                            pinSeparator.setVisibility(View.GONE);
                            pinConfirmSeparator.setVisibility(View.GONE);
                        } else {
                            pinLabel.setVisibility(View.VISIBLE);
                            pinConfirmLabel.setVisibility(View.VISIBLE);
                            pinInput.setVisibility(View.VISIBLE);
                            pinConfirmInput.setVisibility(View.VISIBLE);
                            reminderText.setVisibility(View.VISIBLE);
                            pinHelpText.setVisibility(View.VISIBLE);
                            pinSeparator.setVisibility(View.VISIBLE);
                            pinConfirmSeparator.setVisibility(View.VISIBLE);

                            // Focus plus an implicit soft keyboard request lets the user type the
                            // PIN at once.
                            pinInput.requestFocus();
                            ((InputMethodManager) pinInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(pinInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
                // Item first, then separator, so the group holds two children per rating, with a
                // separator after the last one as well.
                this.ratingGroup.addView(item);
                this.ratingGroup.addView(separator);

                try {
                    // Preselects the rating the presenter already holds. If several ratings share
                    // that value, the last one wins, because selectedRating is overwritten on each
                    // match.
                    if (disclaimer.getRating() == presenter.getRating()) {
                        selectedRating = disclaimer;
                        item.setChecked(true);
                    }
                } catch (NullPointerException e) {
                    // The exception is printed and the loop goes on, keeping any earlier
                    // selection.
                    e.printStackTrace();
                }

                j++;
            }
        }

        // hasFocus is not read, so the keyboard request runs both when focus is gained and when it
        // is lost; post defers it until the current event has been handled.
        this.pinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pinInput.post(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) pinInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(pinInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        // Focus is requested before the visibility below is settled.
        this.pinInput.requestFocus();

        // Sets the starting field visibility from the value of the rating chosen by the loop. With
        // no ratings, selectedRating is null and the fields are shown.
        if (this.selectedRating != null && this.selectedRating.getRating() == 0) {
            this.pinLabel.setVisibility(View.GONE);
            this.pinConfirmLabel.setVisibility(View.GONE);
            this.pinInput.setVisibility(View.GONE);
            this.pinConfirmInput.setVisibility(View.GONE);
            this.reminderText.setVisibility(View.GONE);
            this.pinHelpText.setVisibility(View.GONE);
            this.pinSeparator.setVisibility(View.GONE);
            this.pinConfirmSeparator.setVisibility(View.GONE);
        } else {
            this.pinLabel.setVisibility(View.VISIBLE);
            this.pinConfirmLabel.setVisibility(View.VISIBLE);
            this.pinInput.setVisibility(View.VISIBLE);
            this.pinConfirmInput.setVisibility(View.VISIBLE);
            this.reminderText.setVisibility(View.VISIBLE);
            this.pinHelpText.setVisibility(View.VISIBLE);
            this.pinSeparator.setVisibility(View.VISIBLE);
            this.pinConfirmSeparator.setVisibility(View.VISIBLE);
        }

        // Alternate styling: each widget is null-checked before it is restyled, and only this
        // style makes the subtitle separator visible.
        if (this.isCinemax) {
            if (this.rootView != null)
                ViewHelper.resetBackground(this.rootView.getContext(), this.rootView);

            if (this.headerText != null) {
                this.headerText.setTypeface(TypefaceCache.getTypeface(this.headerText.getContext(), "gotham-bold-ita"));
                this.headerText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            if (this.infoText != null) {
                this.infoText.setTypeface(TypefaceCache.getTypeface(this.infoText.getContext(), "gotham-book-ita"));
                this.infoText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.subtitleText != null) {
                this.subtitleText.setTypeface(TypefaceCache.getTypeface(this.subtitleText.getContext(), "gotham-book-ita"));
                this.subtitleText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.subtitleSeparator != null)
                this.subtitleSeparator.setVisibility(View.VISIBLE);

            if (this.reminderText != null) {
                this.reminderText.setTypeface(TypefaceCache.getTypeface(this.reminderText.getContext(), "gotham-book-ita"));
                this.reminderText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.reminderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.pinLabel != null) {
                this.pinLabel.setTypeface(TypefaceCache.getTypeface(this.pinLabel.getContext(), "gotham-book-ita"));
                this.pinLabel.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.pinLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.pinInput != null) {
                this.pinInput.setTypeface(TypefaceCache.getTypeface(this.pinInput.getContext(), "gotham-book-ita"));
                this.pinInput.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.pinInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.pinConfirmLabel != null) {
                this.pinConfirmLabel.setTypeface(TypefaceCache.getTypeface(this.pinConfirmLabel.getContext(), "gotham-book-ita"));
                this.pinConfirmLabel.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.pinConfirmLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.pinConfirmInput != null) {
                this.pinConfirmInput.setTypeface(TypefaceCache.getTypeface(this.pinConfirmInput.getContext(), "gotham-book-ita"));
                this.pinConfirmInput.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.pinConfirmInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_Small));
            }

            if (this.pinHelpText != null) {
                this.pinHelpText.setTypeface(TypefaceCache.getTypeface(this.pinHelpText.getContext(), "gotham-book-ita"));
                this.pinHelpText.setTextColor(this.getResources().getColor(R.color.grey_f0));
                this.pinHelpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XSmall));
            }

            if (this.saveButton != null) {
                this.saveButton.setTypeface(TypefaceCache.getTypeface(this.saveButton.getContext(), "gotham-bold-ita"));
                this.saveButton.setTextColor(this.getResources().getColor(R.color.black));
                this.saveButton.setDynSelector(R.xml.btn_yellow);
                this.saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            if (this.skipButton != null) {
                this.skipButton.setTypeface(TypefaceCache.getTypeface(this.skipButton.getContext(), "gotham-bold-ita"));
                this.skipButton.setTextColor(this.getResources().getColor(R.color.latam_yellow));
                this.skipButton.setDynSelector(R.xml.btn_blue);
                this.skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        }

        return this.rootView;
    }

    /**
     * Clears the entered PIN and its confirmation.
     */
    @Override
    public final void reset() {
        // Only the text changes; the selected rating and the field visibility stay as they are.
        pinInput.setText("");
        pinConfirmInput.setText("");
    }

    @Override
    public final void onParentalControlSaved() {
        // Called through ParentalControlView and directly by the skip handler. In wizard mode the
        // fragment tagged Container is cast to WizardFragment and its wizardState moves to the
        // next page.
        if (wizardMode)
            ((WizardFragment) getFragmentManager().findFragmentByTag("Container")).wizardState.nextPage();
        else {
            // Pairs with stopPlayback in the save handler; onBackPressed then hands the back
            // action to the activity to leave this screen.
            navigator.resumePlayback();
            getActivity().onBackPressed();
        }
    }
}
