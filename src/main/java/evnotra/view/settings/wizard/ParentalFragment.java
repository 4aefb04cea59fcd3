/*
 * Builds the parental-control screen where the user picks an age rating and sets a 4-character
 * PIN, shown either from settings or as a wizard step. onCreateView inflates the layout and fills
 * its labels with translated text. It adds one radio per region entry from the presenter and
 * preselects the entry matching the current rating. The save handler compares the chosen rating
 * and PIN fields with the presenter's current state: it shows an info or error dialog, or stores
 * the setting, stops playback and reloads. onParentalControlSaved then either advances the wizard
 * or resumes playback and leaves the screen, and selectedRating is the state the radios and the
 * save handler share.
 */
package evnotra.view.settings.wizard;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.joda.time.DateTime;

import java.util.Date;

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
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.RadioPlus;
import hu.hbo.evnotra.R;

/**
 * Acts as the presenter's view; the constructor registers this fragment with the presenter, so
 * callbacks from it land in onParentalControlSaved and reset.
 */
public final class ParentalFragment extends BaseFragment implements ParentalControlView {
  /**
   * Resolves text keys such as "BTN_SAVE" into the strings shown on the labels, hints and dialogs.
   */
  StringProvider translator;
  /**
   * Shows the info and error messages that the save handler packs into a DownloadItem2.
   */
  DialogSender dialogSender;
  /**
   * Player that is stopped when a new setting is stored and resumed when the settings screen is
   * left.
   */
  PlayerView callback;

  // A PIN is valid when both fields hold the same non-empty 4 character text
  private static boolean isPinValid(EditText pin, EditText confirmPin) {
    boolean valid = false;
    // Missing views give false instead of throwing, so the callers need no null checks of their
    // own.
    if (pin != null && confirmPin != null) {
      String pinText = String.valueOf(pin.getText());
      String confirmText = String.valueOf(confirmPin.getText());
      // The length check already excludes the empty text; for example "12a4" twice passes, while
      // "123"/"123" or "1234"/"1243" fail.
      if (!pinText.equals("") && pinText.equals(confirmText) && pinText.length() == 4) {
        valid = true;
      }
    }
    return valid;
  }

  /**
   * The presenter field initializer runs after super() and before the body, so parentalController
   * is already non-null here.
   */
  public ParentalFragment(PlayerView playerView) {
   super();
    parentalController.view = this;
    // Starts in settings mode; the wizard branches in onCreateView and the skip handler only run
    // if mode is WIZARD by the time they are reached.
    mode = EntryPoint.SETTINGS;
    translator = StringResolver.getInstance();
    dialogSender = ServiceFactory.getInstance();
        callback = playerView;
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
  {
    // attachToRoot is false because the fragment machinery attaches the returned view to the
    // container itself.
    rootView = inflater.inflate(R.layout.fragment_wizard_parental, container, false);

    scrollView = (ScrollView)rootView.findViewById(R.id.sv_parental);
    headingText = (TextView)rootView.findViewById(R.id.tv_parental_head_text);
    infoText = (TextView)rootView.findViewById(R.id.tv_parental_info);
    subtitleText = (TextView)rootView.findViewById(R.id.tv_parental_subtitle);
    subtitleSeparator = (ImageView) rootView.findViewById(R.id.iv_parental_separator_subtitle);
    ratingGroup = (RadioGroup)rootView.findViewById(R.id.rg_parental);
    reminderText = (TextView)rootView.findViewById(R.id.tv_parental_reminder);
    pinLabel = (TextView)rootView.findViewById(R.id.tv_parental_pw1);
    pinField = (EditText)rootView.findViewById(R.id.et_parental_pw1);
    pinSeparator = (ImageView) rootView.findViewById(R.id.iv_parental_separator_pw1);
    confirmPinLabel = (TextView)rootView.findViewById(R.id.tv_parental_pw2);
    confirmPinField = (EditText)rootView.findViewById(R.id.et_parental_pw2);
    pinHelpText = (TextView)rootView.findViewById(R.id.tv_parental_pw2_help);
    confirmPinSeparator = (ImageView) rootView.findViewById(R.id.iv_parental_separator_pw2);
    saveButton = (ButtonPlus)rootView.findViewById(R.id.bn_parental);
    skipButton = (ButtonPlus) rootView.findViewById(R.id.bn_parental_skip);

    headingText.setText(translator.translate("PROFILE_PARENTAL_CONTROL"));
    infoText.setText(translator.translate("GO4_PROFILE_PARENTAL_SHORT_DESC"));
    subtitleText.setText(translator.translate("GO4_PARENTAL_SELECT_RATING"));
    reminderText.setText(translator.translate("GO4_PROFILE_PARENTAL_LONG_DESC"));
    pinLabel.setText(translator.translate("PARENTAL_PASSWORD"));
    pinField.setHint(translator.translate("GO4_PLEASE_FILL_THIS_FIELD"));
    confirmPinLabel.setText(translator.translate("PARENTAL_PASSWORD_AGAIN"));
    confirmPinField.setHint(translator.translate("GO4_PLEASE_FILL_THIS_FIELD"));
    pinHelpText.setText(translator.translate("PARENTAL_PIN_WRONG_FORMAT"));
    skipButton.setText(translator.translate("GO4_BTN_SKIP"));

    // In settings, save is labelled as saving and skip is hidden and disabled; INVISIBLE keeps its
    // layout space. isWizard stores this choice for onParentalControlSaved.
    if (mode == EntryPoint.SETTINGS)
    {
      saveButton.setText(translator.translate("BTN_SAVE"));
      skipButton.setVisibility(View.INVISIBLE);
      skipButton.setEnabled(false);

      if(!isCinemax)
      {
        // Keeps left and bottom padding, sets a medium top padding and resets right padding to 0.
        headingText.setPadding(headingText.getPaddingLeft(), (int) getResources().getDimension(R.dimen.Mobile_Padding_Medium), 0, headingText.getPaddingBottom());
      }

      isWizard = false;
    }
    else
    {
      saveButton.setText(translator.translate("BTN_NEXT"));
      isWizard = true;
    }

    saveButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // selectedRating stays null when the region list added no radios, so the click does
        // nothing.
        if (selectedRating == null)
        {
          return;
        }

        // && binds tighter than ||, so this reads sameRating && (rating == 0 || (validPin &&
        // storedPinMatches)). For example, current rating 12, selected 12 and "1234" twice
        // matching the stored PIN shows the info dialog and stores nothing. Selecting rating 0
        // while the current rating is 0 does the same, whatever the fields hold.
        if (selectedRating.getRating() == parentalController.getRating() && (selectedRating.getRating() == 0
            || isPinValid(pinField, confirmPinField) && parentalController.isPasswordMatching(pinField.getText().toString())))
        {
          // The dialog item is valid from now until one day later, is typed as info and carries
          // the translated same-rating text.
          DateTime now = new DateTime();
          Date start = now.toDate();
          Date stop = now.plusDays(1).toDate();
          int errorTypeId = CommonConstants.ERROR_TYPE_INFO;
          StatusMessage statusMessage = new StatusMessage();
          ProgramSchedule item = new DownloadItem2();
          item.update("", statusMessage, start, stop, errorTypeId, translator.translate("PARENTAL_SAME_AGE_RATING"));
          dialogSender.showSchedule(item);
        }

        else if (selectedRating.getRating() != 0 && !isPinValid(pinField, confirmPinField))
        {
          // Reached for a nonzero rating whose PIN pair fails isPinValid. A same-rating choice
          // with a valid pair that does not match the stored PIN does not land here; it falls
          // through to the store branch.
          String message = "";

          // Both fields filled: a mismatch is reported first, then a PIN of the wrong length. Any empty field
          // reports a missing password instead.
          if (pinField.getText() != null && confirmPinField.getText() != null && !"".equals(pinField.getText().toString()) && !"".equals(confirmPinField.getText().toString()))
          {
            // For example "1234" and "1235" report the mismatch; "123" and "123" skip this check
            // and report the wrong format below.
            if (!pinField.getText().toString().equals(confirmPinField.getText().toString()))
            {
              message = translator.translate("PASSWORDS_DONT_MATCH");
            }

            else if (pinField.length() != 4)
            {
              message = translator.translate("PARENTAL_PIN_WRONG_FORMAT");
            }
          }

          else
          {
            message = translator.translate("PASSWORD_MISSING");
          }

          DateTime now = new DateTime();
          Date start = now.toDate();
          Date stop = now.plusDays(1).toDate();
          // Same dialog layout as the info case, but typed as an error so it is shown differently.
          int errorTypeId = CommonConstants.ERROR_TYPE_ERROR;
          StatusMessage statusMessage = new StatusMessage();
          ProgramSchedule item = new DownloadItem2();
          item.update("", statusMessage, start, stop, errorTypeId, message);

          // The dialog is shown only when one of the branches above chose a message.
          if (!"".equals(message))
          {
            dialogSender.showSchedule(item);
          }
        }

        else
        {
          // Reached when rating 0 is chosen and differs from the current rating, or when the PIN
          // pair is valid. The setting is stored first, playback is stopped, and then the
          // presenter state is reloaded.
          parentalController.setParentalControl(selectedRating, pinField.getText().toString());
          callback.stopPlayback();
          parentalController.loadParentalControl();
        }
      }
    });

    skipButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Only acts in wizard mode, where it advances without saving; in settings mode the button
        // is also hidden and disabled.
        if (mode == EntryPoint.WIZARD)
        {
          onParentalControlSaved();
        }
      }
    });

    // Each region entry becomes one radio followed by a separator line inside ratingGroup.
    DisclaimerList disclaimers = parentalController.getRegionInfo();

      // An empty or missing region list adds no radios and leaves selectedRating null, in which case
      // the save handler does nothing.
      if (disclaimers != null && !disclaimers.getItems().isEmpty()) {
          // i is both the loop index and the radio's view id, so id 0 always marks the first
          // entry, whatever its rating.
          int i = 0;
          for (Disclaimer disclaimer : disclaimers.getItems()) {
        // Separator
          View separatorView = new View(ratingGroup.getContext());
        // Full width and 1 pixel high.
        ViewGroup.LayoutParams separatorParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
          separatorView.setLayoutParams(separatorParams);

        if (isCinemax)
        {
          separatorView.setBackgroundColor(getResources().getColor(R.color.latam_yellow));
        }
        else
        {
          separatorView.setBackgroundResource(R.drawable.separator);
        }

        RadioPlus radio = new RadioPlus(ratingGroup.getContext());
        radio.applyRadioStyle();

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cinemax radios get this padding above and below plus a left margin; the others get it
        // only above.
        int verticalPadding = (int) this.getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);

        if (isCinemax)
        {
          radio.setTypeface(TypefaceCache.getTypeface(getActivity() ,"gotham-bold-ita"));
          radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.FontSize_Large));
          radio.setTextColor(getResources().getColor(R.color.white));
          radio.setPadding(0, verticalPadding, 0, verticalPadding);
          params.setMargins((int) this.getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
        }
        else
        {
          radio.setTypeface(TypefaceCache.getTypeface(getActivity() ,"gotham-light"));
          radio.setTextSize(DisplayUtils.pxToDipInt(getResources().getDimensionPixelSize(R.dimen.Font_App_Mid)));
          radio.setTextColor(getResources().getColor(R.color.text_basic));
          radio.setPadding(0, verticalPadding, 0, 0);
        }
        
        radio.setLayoutParams(params);
        radio.setCompoundDrawablePadding((int) this.getResources().getDimension(R.dimen.Padding_Small));
            // The name is upper-cased for display, and the Disclaimer itself is kept as the tag so
            // click handlers can read it back.
            radio.setText(disclaimer.getName().toUpperCase());
            radio.setTag(disclaimer);

        radio.setTouchDelegate(ratingGroup);

            radio.setId(i);
            // The first radio is checked and selected by default. In isAsia it is relabelled with
            // the translated "off" text instead of the entry name.
            if (i == 0) {
          radio.setChecked(true);
          selectedRating = (Disclaimer) radio.getTag();

          if(isAsia)
          {
            radio.setText(translator.translate("PARENTAL_OFF"));
          }
        }
        radio.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
                  // Picking a radio updates the selection. The first radio (id 0) hides every
                  // PIN-related view, and any other radio shows them, focuses the PIN field and
                  // asks for the soft keyboard.
                  selectedRating = (Disclaimer) v.getTag();
            if (v.getId() == 0) {
              pinLabel.setVisibility(View.GONE);
              confirmPinLabel.setVisibility(View.GONE);
              pinField.setVisibility(View.GONE);
              confirmPinField.setVisibility(View.GONE);
              reminderText.setVisibility(View.GONE);
              pinHelpText.setVisibility(View.GONE);
              pinSeparator.setVisibility(View.GONE);
              confirmPinSeparator.setVisibility(View.GONE);
            }
            else {
              pinLabel.setVisibility(View.VISIBLE);
              confirmPinLabel.setVisibility(View.VISIBLE);
              pinField.setVisibility(View.VISIBLE);
              confirmPinField.setVisibility(View.VISIBLE);
              reminderText.setVisibility(View.VISIBLE);
              pinHelpText.setVisibility(View.VISIBLE);
              pinSeparator.setVisibility(View.VISIBLE);
              confirmPinSeparator.setVisibility(View.VISIBLE);

              pinField.requestFocus();
              final android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) pinField.getContext()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.showSoftInput(pinField, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
            }
          }
        });
        // The radio is added before its separator, so every option, including the last, is
        // followed by a line.
        ratingGroup.addView(radio);
        ratingGroup.addView(separatorView);
            try {
              // Moves the check and selection to the entry whose rating equals the current one,
              // replacing the first-radio default. A NullPointerException here is printed and the
              // loop goes on with the earlier selection.
              if (disclaimer.getRating() == parentalController.getRating()) {
                selectedRating = disclaimer;
                radio.setChecked(true);
              }
            } catch (NullPointerException e) {
              e.printStackTrace();
            }
            i++;
          }

      }

    // Fires on both gaining and losing focus, since hasFocus is not checked.
    pinField.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public void onFocusChange(View v, boolean hasFocus)
      {
        // Posting defers the keyboard request until the focus change has been processed by the
        // view.
        pinField.post(new Runnable()
        {
          @Override
          public void run()
          {
            final android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) pinField.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(pinField, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
          }
        });
      }
    });

    pinField.requestFocus();

    // Initial visibility is decided by rating value 0, whereas the radio click handler decides by
    // view id 0. With no selection at all, the PIN views stay visible.
    if (selectedRating != null && selectedRating.getRating() == 0) {
      pinLabel.setVisibility(View.GONE);
      confirmPinLabel.setVisibility(View.GONE);
      pinField.setVisibility(View.GONE);
      confirmPinField.setVisibility(View.GONE);
      reminderText.setVisibility(View.GONE);
      pinHelpText.setVisibility(View.GONE);
      pinSeparator.setVisibility(View.GONE);
      confirmPinSeparator.setVisibility(View.GONE);
      } else {
      pinLabel.setVisibility(View.VISIBLE);
      confirmPinLabel.setVisibility(View.VISIBLE);
      pinField.setVisibility(View.VISIBLE);
      confirmPinField.setVisibility(View.VISIBLE);
      reminderText.setVisibility(View.VISIBLE);
      pinHelpText.setVisibility(View.VISIBLE);
      pinSeparator.setVisibility(View.VISIBLE);
      confirmPinSeparator.setVisibility(View.VISIBLE);
    }

    // Cinemax styling overrides fonts, colours, padding and button selectors; each view is
    // null-checked before use.
    if (isCinemax)
    {
      if(rootView != null)
      {
        ViewHelper.resetBackground(getActivity(), rootView);
      }

      if(scrollView != null)
      {
        // The cast assumes the layout puts the scroll view in a RelativeLayout; any other parent
        // would throw ClassCastException. The margins are changed on the existing params object.
        final RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        scrollParams.setMargins(0, 0, 0, 0);
      }

      int defaultPadding = (int) getResources().getDimension(R.dimen.Padding_Medium);

      if(headingText != null)
      {
        headingText.setTypeface(TypefaceCache.getTypeface(headingText.getContext(), "gotham-bold-ita"));
        headingText.setTextColor(headingText.getResources().getColor(R.color.white));
        headingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
        int spHeadPadding = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
        headingText.setPadding(defaultPadding, spHeadPadding, defaultPadding, spHeadPadding);
        headingText.setBackgroundColor(getResources().getColor(R.color.grey_3f));
      }

      if(infoText != null)
      {
        infoText.setTypeface(TypefaceCache.getTypeface(infoText.getContext(), "gotham-book-ita"));
        infoText.setTextColor(infoText.getResources().getColor(R.color.grey_f0));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
        int spMarginBottom = (int) getResources().getDimension(R.dimen.Settings_Subtitle_MarginBottom);
        infoText.setPadding(defaultPadding, spMarginBottom, defaultPadding, infoText.getPaddingBottom());
      }

      if(subtitleText != null)
      {
        subtitleText.setTypeface(TypefaceCache.getTypeface(subtitleText.getContext(), "gotham-book-ita"));
        subtitleText.setTextColor(subtitleText.getResources().getColor(R.color.grey_f0));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
        subtitleText.setPadding(defaultPadding, subtitleText.getPaddingTop(), defaultPadding, subtitleText.getPaddingBottom());
      }

      if(subtitleSeparator != null)
      {
        subtitleSeparator.setVisibility(View.VISIBLE);
      }

      if(reminderText != null)
      {
        reminderText.setTypeface(TypefaceCache.getTypeface(reminderText.getContext(), "gotham-book-ita"));
        reminderText.setTextColor(reminderText.getResources().getColor(R.color.grey_f0));
        reminderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
        reminderText.setPadding(defaultPadding, reminderText.getPaddingTop(), defaultPadding, reminderText.getPaddingBottom());
      }

      if(pinLabel != null)
      {
        pinLabel.setTypeface(TypefaceCache.getTypeface(pinLabel.getContext(), "gotham-book-ita"));
        pinLabel.setTextColor(pinLabel.getResources().getColor(R.color.grey_f0));
        pinLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
        pinLabel.setPadding(defaultPadding, pinLabel.getPaddingTop(), defaultPadding, pinLabel.getPaddingBottom());
      }

      if(pinField != null)
      {
        pinField.setTypeface(TypefaceCache.getTypeface(pinField.getContext(), "gotham-book-ita"));
        pinField.setTextColor(pinField.getResources().getColor(R.color.grey_f0));
        pinField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
        // Gives the PIN field side margins plus a medium bottom margin, while the confirmation
        // field below gets side margins only.
        final RelativeLayout.LayoutParams pinFieldParams = (RelativeLayout.LayoutParams) pinField.getLayoutParams();
        pinFieldParams.setMargins(defaultPadding, 0, defaultPadding, (int) getResources().getDimension(R.dimen.Padding_Medium));
      }

      if(confirmPinLabel != null)
      {
        confirmPinLabel.setTypeface(TypefaceCache.getTypeface(confirmPinLabel.getContext(), "gotham-book-ita"));
        confirmPinLabel.setTextColor(confirmPinLabel.getResources().getColor(R.color.grey_f0));
        confirmPinLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
        confirmPinLabel.setPadding(defaultPadding, confirmPinLabel.getPaddingTop(), defaultPadding, confirmPinLabel.getPaddingBottom());
      }

      if(confirmPinField != null)
      {
        confirmPinField.setTypeface(TypefaceCache.getTypeface(confirmPinField.getContext(), "gotham-book-ita"));
        confirmPinField.setTextColor(confirmPinField.getResources().getColor(R.color.grey_f0));
        confirmPinField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_Small));
        final RelativeLayout.LayoutParams confirmPinFieldParams = (RelativeLayout.LayoutParams) confirmPinField.getLayoutParams();
        confirmPinFieldParams.setMargins(defaultPadding, 0, defaultPadding, 0);
      }

      if(pinHelpText != null)
      {
        pinHelpText.setTypeface(TypefaceCache.getTypeface(pinHelpText.getContext(), "gotham-book-ita"));
        pinHelpText.setTextColor(pinHelpText.getResources().getColor(R.color.grey_f0));
        pinHelpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XSmall));
        pinHelpText.setPadding(defaultPadding, pinHelpText.getPaddingTop(), defaultPadding, pinHelpText.getPaddingBottom());
      }

      if(saveButton != null)
      {
        saveButton.setTypeface(TypefaceCache.getTypeface(saveButton.getContext(), "gotham-bold-ita"));
        saveButton.setTextColor(saveButton.getResources().getColor(R.color.black));
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
        saveButton.setDynSelector(R.xml.btn_yellow);
      }

      if(skipButton != null)
      {
        skipButton.setTypeface(TypefaceCache.getTypeface(skipButton.getContext(), "gotham-bold-ita"));
        skipButton.setTextColor(skipButton.getResources().getColor(R.color.latam_yellow));
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
        skipButton.setDynSelector(R.xml.btn_blue);
      }
    }
    return rootView;
  }

  @Override
  public final void onParentalControlSaved() {
    // isWizard was set in onCreateView, so this must run after the view was created. In the
    // wizard, the fragment tagged "Container" is cast to WizardFragment and moved to the next
    // page. In settings, playback resumes and the activity's back handling closes the screen.
    if(isWizard)
    {
      ((WizardFragment) getFragmentManager().findFragmentByTag("Container")).wizardState.nextPage();
    }
    else
    {
        callback.resumePlayback();
    getActivity().onBackPressed();

    }
  }

  /**
   * Clears the entered PIN and its confirmation.
   */
  @Override
  public final void reset() {
    pinField.setText("");
    confirmPinField.setText("");
  }

  // page elements
  ScrollView scrollView;
  View rootView;
  /**
   * Decides the wizard or settings behaviour; read in onCreateView and by the skip handler.
   */
  EntryPoint mode;
  /**
   * Copy of the mode decision taken in onCreateView; read only by onParentalControlSaved.
   */
  private boolean isWizard;

  // view resources
  TextView headingText;
  TextView infoText;
  TextView subtitleText;
  ImageView subtitleSeparator;
  RadioGroup ratingGroup;
  /**
   * Disclaimer of the checked radio; set by the default first radio, by the current-rating match
   * and by clicks, and null while no radio exists.
   */
  Disclaimer selectedRating;
  TextView reminderText;
  TextView pinLabel;
  EditText pinField;
  ImageView pinSeparator;
  TextView confirmPinLabel;
  EditText confirmPinField;
  TextView pinHelpText;
  ImageView confirmPinSeparator;
  ButtonPlus saveButton;
  ButtonPlus skipButton;

  // model
  ParentalControlPresenter parentalController = new ParentalControlPresenter();

}
