/*
 * Builds a registration form inside a LinearLayout from a list of AuthenticationParameter entries,
 * then reads the same views back to check the user's input. renderRegistrationForm turns each
 * entry into one row: a radio pair for gender, a check box for newsletter or terms, and a text
 * field for every other type. It tags each row with a prefix plus the field's type code, and
 * validateRegistration later finds rows only through those tags. The form must therefore be
 * rendered from the same list before it is validated. Validation stops at the first failing field,
 * and reportValidationError shows that one error's text as a schedule item through a DialogSender.
 */
package evnotra.view.settings;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evnotra.common.AppConfig;
import evnotra.common.AppLog;
import evnotra.common.Brand;
import evnotra.common.RegexHelper;
import evnotra.common.enums.CommonConstants;
import evnotra.common.enums.DeviceType;
import evnotra.common.enums.LegalDocument;
import evnotra.common.enums.RegistrationField;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.IndexListener;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.model.ProgramSchedule;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.EvnoTraApplication2;
import evnotra.view.TypefaceCache;
import evnotra.view.widget.CheckBoxPlus;
import evnotra.view.widget.EditTextPlus;
import evnotra.view.widget.RadioPlus;

import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;

/**
 * Builds and validates the registration form.
 */
public final class RegistrationFormBuilder {

    /**
     * Worked out once, when the class is initialised, from the configured brand. A brand change
     * made later at runtime does not change which styling branches run.
     */
    private static final boolean IS_CINEMAX = AppConfig.brand == Brand.CINEMAX;

    /**
     * Returns true when the application reports a phone device type. If the application, its
     * config or its device type is null, the method logs an error and still answers true, so
     * layouts then get phone padding.
     */
    private static boolean isMobile()
    {
        EvnoTraApplication2 app = EvnoTraApplication2.getInstance();
        boolean isPhone;
        if (app != null && app.appConfig != null && app.appConfig.deviceType != null) {
            isPhone = EvnoTraApplication2.getInstance().appConfig.deviceType.equals(DeviceType.Phone);
        } else {
            AppLog.logError("OperatorParametersHelper", "isMobile(), something in CoreApplication.getInstance().getParameters().getDeviceType() is null");
            isPhone = true;
        }
        return isPhone;
    }

    /**
     * Generate registration form from given {@link java.util.List} of registration form fields
     *
     * @param froot            {@link android.widget.LinearLayout} root layout to render form into
     * @param stringProvider   StringProvider for registration form labels
     * @param alRegistrationFields list of fields to render
     * @param bDetails         Boolean indicating if help texts and details are shown
     */
    public static void renderRegistrationForm(LinearLayout froot, StringProvider stringProvider, final List<AuthenticationParameter> alRegistrationFields, boolean bDetails, IndexListener passwordremindeevent) {
        // Delegates with focusFirstField set to false, so no field takes focus and the soft
        // keyboard is not opened.
        renderRegistrationForm(froot, stringProvider, alRegistrationFields, bDetails,passwordremindeevent,false);
    }

    /**
     * Generate registration form from given {@link java.util.List} of registration form fields
     *
     * @param froot            {@link android.widget.LinearLayout} root layout to render form into
     * @param stringProvider   StringProvider for registration form labels
     * @param alRegistrationFields list of fields to render
     * @param bDetails         Boolean indicating if help texts and details are shown
     * @param focusFirstField  Boolean indicating if the first field needs to focus when rendering registration form
     */
    public static void renderRegistrationForm(final LinearLayout froot, StringProvider stringProvider, final List<AuthenticationParameter> alRegistrationFields, boolean bDetails, final IndexListener passwordremindeevent, boolean focusFirstField) {
        // The inflater uses the root's own context, so inflated rows pick up that context's theme
        // and resources.
        LayoutInflater linflater = LayoutInflater.from(froot.getContext());
        // Clears any earlier rendering first, so each call rebuilds the form from scratch. Because
        // of this, the index used for addView below always matches the child position.
        froot.removeAllViews();
        // Supplies a fresh random base for each row's view id. Rows are found later by their tags,
        // not by these ids.
        Random rand = new Random();
        // Holds the initial text for the current text row. Every branch of the cast block below
        // reassigns it, so no value carries over from the previous row.
        String sValue = "";
        // Cleared after the first text row is set up, so only that row can get the auto-focus
        // handling.
        boolean isFirst = true;
        int firstEditPosition = 0;
        // Finds the list position of the last entry rendered as a text field. Gender, newsletter
        // and terms entries are skipped, and each later text entry overwrites the earlier one. For
        // example, with [EmailAddress, Password, Terms] the result is 1. That row later gets the
        // Done IME action. If the list has no text entries, the value stays 0. indexOf returns the
        // first equal element, so with duplicate entries it points at the earliest copy.
        for (AuthenticationParameter parameter : alRegistrationFields) {
            if (parameter.getParameterType() != RegistrationField.Gender.code && parameter.getParameterType() != RegistrationField.Newsletter.code && parameter.getParameterType() != RegistrationField.Terms.code) {
                firstEditPosition = alRegistrationFields.indexOf(parameter);
            }
        }
        // Side padding applies only on phones and is 0 on other devices. It is used only by the
        // branded styling below, for margins and paddings.
        int nPadding = 0;
        if (isMobile()) {
            nPadding = (int) froot.getResources().getDimension(R.dimen.Padding_Medium);
        }
        // Counts every entry of every kind. It feeds the view id and the insertion position for
        // addView.
        int index = 0;
        for (AuthenticationParameter parameter : alRegistrationFields) {
            // A new number in the range 0 to 999999 for each entry. The row's id is this number
            // plus its index, for example 523410 + 3 = 523413.
            int nRegistrationRandom = rand.nextInt(1000000);
            if (parameter.getParameterType() == RegistrationField.Gender.code) {
                // add Gender
                View fgender = linflater.inflate(R.layout.item_registration_radio, null, false);
                // The validator looks the gender row up by the tag "choose_" plus the type code,
                // so this tag format must match validateRegistration.
                fgender.setTag("choose_" + parameter.getParameterType());
                fgender.setId(nRegistrationRandom + index);
                TextView txtHead = (TextView) fgender.findViewById(R.id.tv_registration_radio_head);
                RadioPlus maleRadio = (RadioPlus) fgender.findViewById(R.id.rb_registration_radio1);
                RadioPlus femaleRadio = (RadioPlus) fgender.findViewById(R.id.rb_registration_radio2);
                TextView txtHelp = (TextView) fgender.findViewById(R.id.tv_registration_radio_help);
                ImageView separator = (ImageView) fgender.findViewById(R.id.iv_registration_radio_separator);
                txtHead.setText(parameter.getName());
                // Without details, the radio labels and the help text keep whatever the layout
                // supplies.
                if (bDetails) {
                    maleRadio.setText(stringProvider.getString("GENDER_MALE"));
                    femaleRadio.setText(stringProvider.getString("GENDER_FEMALE"));
                    txtHelp.setText(parameter.getHelp());
                }
                // A null value or an Integer equal to 1 checks the first radio, and any other
                // Integer checks the second. A non-null value must be an Integer, or the cast
                // throws.
                if (parameter.getValue() == null || (parameter.getValue() != null && (Integer) parameter.getValue() == 1))
                    maleRadio.setChecked(true);
                else femaleRadio.setChecked(true);
                // Branded styling: italic fonts, a light grey colour, pixel sizes taken from
                // dimension resources, and margins built from nPadding.
                if (IS_CINEMAX) {
                    if (txtHead != null) {
                        txtHead.setTypeface(TypefaceCache.getTypeface(txtHead.getContext(), "gotham-book-ita"));
                        txtHead.setTextColor(txtHead.getResources().getColor(R.color.grey_f0));
                        txtHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtHead.getResources().getDimension(R.dimen.FontSize_Small));
                    }
                    int nTopBottom = (int) fgender.getResources().getDimension(R.dimen.RadioButton_Padding_Vertical);
                    if (maleRadio != null) {
                        // The margins mirror each other. The first radio gets nPadding on the left
                        // and the vertical padding on the right, and the second radio the reverse,
                        // so the pair sits inside the side padding with a gap between them.
                        RadioGroup.LayoutParams rdglp = (RadioGroup.LayoutParams) maleRadio.getLayoutParams();
                        rdglp.setMargins(nPadding, 0, nTopBottom, 0);
                        maleRadio.applyRadioStyle();
                        maleRadio.setPadding(0, nTopBottom, 0, nTopBottom);
                        maleRadio.setCompoundDrawablePadding((int) maleRadio.getResources().getDimension(R.dimen.Padding_Small));
                        maleRadio.setTypeface(TypefaceCache.getTypeface(maleRadio.getContext(), "gotham-bold-ita"));
                        maleRadio.setTextColor(maleRadio.getResources().getColor(R.color.grey_f0));
                        maleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, maleRadio.getResources().getDimension(R.dimen.FontSize_Large));
                    }
                    if (femaleRadio != null) {
                        RadioGroup.LayoutParams rdglp = (RadioGroup.LayoutParams) femaleRadio.getLayoutParams();
                        rdglp.setMargins(nTopBottom, 0, nPadding, 0);
                        femaleRadio.applyRadioStyle();
                        femaleRadio.setPadding(0, nTopBottom, 0, nTopBottom);
                        femaleRadio.setCompoundDrawablePadding((int) femaleRadio.getResources().getDimension(R.dimen.Padding_Small));
                        femaleRadio.setTypeface(TypefaceCache.getTypeface(femaleRadio.getContext(), "gotham-bold-ita"));
                        femaleRadio.setTextColor(femaleRadio.getResources().getColor(R.color.grey_f0));
                        femaleRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, femaleRadio.getResources().getDimension(R.dimen.FontSize_Large));
                    }
                    if (txtHelp != null) {
                        txtHelp.setTypeface(TypefaceCache.getTypeface(txtHelp.getContext(), "gotham-book-ita"));
                        txtHelp.setTextColor(txtHelp.getResources().getColor(R.color.grey_f0));
                        txtHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtHelp.getResources().getDimension(R.dimen.FontSize_XSmall));
                        txtHelp.setPadding(nPadding, txtHelp.getPaddingTop(), nPadding, txtHelp.getPaddingBottom());
                    }
                    // On devices that are not phones, the separator is indented by the medium
                    // padding. On phones it keeps the layout's margins.
                    if (separator != null && !isMobile()) {
                        RelativeLayout.LayoutParams rlpseparator = (RelativeLayout.LayoutParams) separator.getLayoutParams();
                        rlpseparator.setMargins((int) froot.getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                    }
                }
                // The row is inserted at its list index, so the on-screen order follows the list
                // order.
                froot.addView(fgender, index);
            } else if (parameter.getParameterType() == RegistrationField.Newsletter.code || parameter.getParameterType() == RegistrationField.Terms.code) {
                View fcheck = linflater.inflate(R.layout.item_registration_check, null, false);
                // The tag "check_" plus the type code is how the validator finds this row's check
                // box, for both newsletter and terms entries.
                fcheck.setTag("check_" + parameter.getParameterType());
                fcheck.setId(nRegistrationRandom + index);
                TextView txtHead2 = (TextView) fcheck.findViewById(R.id.tv_registration_check_head2);
                TextView txtHead = (TextView) fcheck.findViewById(R.id.tv_registration_check_head);
                CheckBoxPlus cbCheck = (CheckBoxPlus) fcheck.findViewById(R.id.cb_registration_check);
                TextView txtHelp = (TextView) fcheck.findViewById(R.id.tv_registration_check_help);
                final ImageView separator = (ImageView) fcheck.findViewById(R.id.iv_registration_check_separator);
                // For a newsletter entry, the secondary header is hidden. The main header shows
                // the field name with extra top padding, and the check box shows the newsletter
                // label.
                if (parameter.getParameterType() == RegistrationField.Newsletter.code) {
                    txtHead2.setVisibility(View.GONE);
                    txtHead.setPadding(txtHead.getPaddingLeft(), (int) txtHead.getResources().getDimension(R.dimen.Mobile_Padding_Medium), txtHead.getPaddingRight(), txtHead.getPaddingBottom());
                    txtHead.setText(parameter.getName());
                    cbCheck.setText(stringProvider.getString("NEWSLETTER"));
                } else {
                    // For a terms entry, the secondary header shows the field name and opens the
                    // terms document. The main header shows the privacy label and opens the
                    // privacy document. Both work only when a listener was passed in.
                    txtHead2.setText(parameter.getName());
                    if (passwordremindeevent != null) {
                        txtHead2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passwordremindeevent.onIndexChanged(LegalDocument.TERMS);
                            }
                        });
                    }
                    txtHead.setText(stringProvider.getString("BOTTOM_PRIVACY"));
                    if (passwordremindeevent != null) {
                        txtHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passwordremindeevent.onIndexChanged(LegalDocument.PRIVACY);
                            }
                        });
                    }
                    cbCheck.setText(stringProvider.getString("SIGN_UP_HELP_ACCEPT"));
                }
                // A non-null value must be a Boolean. Only Boolean true starts the box checked,
                // and null or false leave it unchecked.
                if (parameter.getValue() != null && (Boolean) parameter.getValue() == true) {
                    cbCheck.setChecked(true);
                } else {
                    cbCheck.setChecked(false);
                }
                // The help text is parsed as HTML and given LinkMovementMethod, so links in it can
                // be tapped. Without details the help view is hidden entirely.
                if (bDetails) {
                    txtHelp.setText(Html.fromHtml(parameter.getHelp()));
                    txtHelp.setMovementMethod(LinkMovementMethod.getInstance());
                } else txtHelp.setVisibility(View.GONE);
                // In the branded build with details shown, ticking the newsletter box shows the
                // e-mail rows and unticking it hides them. This happens only for e-mail entries
                // that are not required.
                if (IS_CINEMAX && bDetails && parameter.getParameterType() == RegistrationField.Newsletter.code) {
                    cbCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            boolean isFirst = false;
                            boolean isSecond = false;
                            // Each scan checks whether the list holds a non-required EmailAddress
                            // (or EmailAddressAgain) entry. A required entry leaves its row's
                            // visibility untouched.
                            for (AuthenticationParameter parameter :alRegistrationFields) {
                                if (RegistrationField.EmailAddress.code == parameter.getParameterType() && !parameter.isRequired()) {
                                    isFirst = true;
                                    break;
                                }
                            }
                            for (AuthenticationParameter parameter : alRegistrationFields) {
                                if (RegistrationField.EmailAddressAgain.code == parameter.getParameterType() && !parameter.isRequired()) {
                                    isSecond = true;
                                    break;
                                }
                            }
                            // The rows are looked up by the literal tags "edit_1" and "edit_2". If
                            // no row has the tag, the lookup returns null and the row is skipped.
                            View emailRow = froot.findViewWithTag("edit_1");
                            if (emailRow != null && isFirst) {
                                if (isChecked) {
                                    emailRow.setVisibility(View.VISIBLE);
                                } else {
                                    emailRow.setVisibility(View.GONE);
                                }
                                if (emailRow instanceof EditText) {
                                    EditText editText = (EditText) emailRow;
                                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                }
                            }
                            View emailAgainRow = froot.findViewWithTag("edit_2");
                            if (emailAgainRow != null && isSecond) {
                                if (isChecked) {
                                    emailAgainRow.setVisibility(View.VISIBLE);
                                } else {
                                    emailAgainRow.setVisibility(View.GONE);
                                }
                                if (emailRow instanceof EditText) {
                                    EditText editText = (EditText) emailAgainRow;
                                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                }
                            }
                        }
                    });
                }
                // Branded styling for the check row, using the same font, colour and padding
                // scheme as the gender row.
                if (IS_CINEMAX) {
                    if (txtHead2 != null) {
                        txtHead2.setTypeface(TypefaceCache.getTypeface(txtHead2.getContext(), "gotham-bold-ita"));
                        txtHead2.setTextColor(txtHead2.getResources().getColor(R.color.grey_f0));
                        txtHead2.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtHead2.getResources().getDimension(R.dimen.FontSize_Small));
                        txtHead2.setPadding(nPadding, txtHead2.getPaddingTop(), nPadding, txtHead2.getPaddingBottom());
                    }
                    if (txtHead != null) {
                        // The main header is bold when the secondary header has no text, as in a
                        // newsletter row, and regular otherwise. The two headers in a terms row
                        // therefore differ in weight.
                        if (txtHead2 == null || txtHead2 != null && txtHead2.getText().length() == 0)
                            txtHead.setTypeface(TypefaceCache.getTypeface(txtHead.getContext(), "gotham-bold-ita"));
                        else
                            txtHead.setTypeface(TypefaceCache.getTypeface(txtHead.getContext(), "gotham-book-ita"));
                        txtHead.setTextColor(txtHead.getResources().getColor(R.color.grey_f0));
                        txtHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtHead.getResources().getDimension(R.dimen.FontSize_Small));
                        txtHead.setPadding(nPadding, txtHead.getPaddingTop(), nPadding, txtHead.getPaddingBottom());
                    }
                    if (cbCheck != null) {
                        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) cbCheck.getLayoutParams();
                        llp.setMargins(nPadding, 0, nPadding, 0);
                        // Replaces the platform check box image with a transparent button. The
                        // branded chk_box drawable is placed as a left compound drawable, spaced
                        // by the small padding.
                        cbCheck.setButtonDrawable(android.R.color.transparent);
                        cbCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chk_box, 0, 0, 0);
                        cbCheck.setPadding(0, 0, 0, 0);
                        cbCheck.setCompoundDrawablePadding((int) cbCheck.getResources().getDimension(R.dimen.Padding_Small));
                        cbCheck.setTypeface(TypefaceCache.getTypeface(cbCheck.getContext(), "gotham-book-ita"));
                        cbCheck.setTextColor(cbCheck.getResources().getColor(R.color.grey_f0));
                        cbCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, cbCheck.getResources().getDimension(R.dimen.FontSize_Small));
                    }
                    if (txtHelp != null) {
                        txtHelp.setTypeface(TypefaceCache.getTypeface(txtHelp.getContext(), "gotham-book-ita"));
                        txtHelp.setTextColor(txtHelp.getResources().getColor(R.color.grey_f0));
                        txtHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtHelp.getResources().getDimension(R.dimen.FontSize_XSmall));
                        txtHelp.setPadding(nPadding, txtHelp.getPaddingTop(), nPadding, txtHelp.getPaddingBottom());
                    }
                    if (separator != null && !isMobile()) {
                        RelativeLayout.LayoutParams rlpseparator = (RelativeLayout.LayoutParams) separator.getLayoutParams();
                        rlpseparator.setMargins((int) froot.getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                    }
                }
                froot.addView(fcheck, index);
            } else {
                View fedttext = linflater.inflate(R.layout.item_registration_edittext, null, false);
                // The tag "edit_" plus the type code marks the row's root view. The validator, the
                // newsletter listener and the mismatch checks all find text rows through it.
                fedttext.setTag("edit_" + parameter.getParameterType());
                fedttext.setId(nRegistrationRandom + index);
                TextView txtHead = (TextView) fedttext.findViewById(R.id.tv_registration_editsubtitle);
                EditTextPlus edtNote = (EditTextPlus) fedttext.findViewById(R.id.et_registration_edittext);
                TextView txtNote = (TextView) fedttext.findViewById(R.id.tv_registration_edithelp);
                final ImageView separator = (ImageView) fedttext.findViewById(R.id.iv_registration_edittext_separator);
                // Text-like types cast the value to String, while birth year, TV PIN and the
                // specific-data types use toString, so numbers are accepted there. Types not
                // listed start empty.
                try {
                    if (RegistrationField.EmailAddress.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : (String) parameter.getValue();
                    } else if (RegistrationField.EmailAddressAgain.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : (String) parameter.getValue();
                    } else if (RegistrationField.Nick.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : (String) parameter.getValue();
                    } else if (RegistrationField.NickAgain.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : (String) parameter.getValue();
                    } else if (RegistrationField.Password.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : (String) parameter.getValue();
                    } else if (RegistrationField.PasswordAgain.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : (String) parameter.getValue();
                    } else if (RegistrationField.PostalCode.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : (String) parameter.getValue();
                    } else if (RegistrationField.BirthYear.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : parameter.getValue().toString();
                    } else if (RegistrationField.TVPinCode.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : parameter.getValue().toString();
                    } else if (RegistrationField.SpecificData.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : parameter.getValue().toString();
                    } else if (RegistrationField.SecondarySpecificData.code == parameter.getParameterType()) {
                        sValue = (parameter.getValue() == null) ? "" : parameter.getValue().toString();
                    } else {
                        sValue = "";
                    }
                } catch (ClassCastException e) {
                    // A value of an unexpected class does not stop rendering. The stack trace is
                    // printed and the field starts empty.
                    e.printStackTrace();
                    sValue = "";
                }
                txtHead.setText(parameter.getName());
                // Without details, only the e-mail, nick and password rows get a short hint from
                // the string provider. Other rows keep the layout's default note text.
                if (bDetails) {
                    txtNote.setText(Html.fromHtml(parameter.getHelp()));
                    txtNote.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    if (RegistrationField.EmailAddress.code == parameter.getParameterType()) {
                        txtNote.setText(stringProvider.getString("SIGN_IN_HELP_EMAIL_ADDRESS"));
                    } else if (RegistrationField.Nick.code == parameter.getParameterType()) {
                        txtNote.setText(stringProvider.getString("SIGN_IN_HELP_NICK"));
                    } else if (RegistrationField.Password.code == parameter.getParameterType()) {
                        txtNote.setText(stringProvider.getString("SIGN_IN_HELP_PASSWORD"));
                    }
                }
                // The inner field gets its own tag, "editText_" plus the code. The validator does
                // not use this tag; it finds the field by resource id inside the row.
                edtNote.setTag("editText_" + parameter.getParameterType());
                edtNote.setSingleLine();
                // Only the first text row, and only when the caller asked for it, gets the focus
                // handling. isFirst is cleared at once so later rows skip it.
                if (isFirst && focusFirstField) {
                    isFirst = false;
                    // When the field gains focus, the keyboard request is posted to the field's
                    // message queue, so it runs after the focus change has finished.
                    edtNote.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                final EditText field = (EditText) v;
                                field.post(new Runnable() {
                                    public void run() {
                                        InputMethodManager mgr = (InputMethodManager) froot.getContext().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                        // Below API level HONEYCOMB_MR2 the keyboard is forced
                                        // open with a toggle. From that level on it is asked for
                                        // implicitly for this field.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                                            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                                        } else {
                                            mgr.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Focus is requested only above HONEYCOMB_MR2. At that level and below the
                    // listener is attached, but focus has to come from elsewhere.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                        edtNote.requestFocus();
                    }
                }
                if (RegistrationField.BirthYear.code == parameter.getParameterType()) {
                    // The two flags occupy separate bits, so adding them gives the same value as a
                    // bitwise OR.
                    edtNote.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else
                if (RegistrationField.EmailAddress.code == parameter.getParameterType() || RegistrationField.EmailAddressAgain.code == parameter.getParameterType()) {
                    edtNote.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else
                if (RegistrationField.Nick.code == parameter.getParameterType()) {
                    // The nick field keeps the layout's input type but is capped at 20 characters.
                    // setFilters replaces any filters the view already had.
                    InputFilter[] arrayOfInputFilter = new InputFilter[1];
                    arrayOfInputFilter[0] = new InputFilter.LengthFilter(20);
                    if (edtNote != null)
                        edtNote.setFilters(arrayOfInputFilter);
                } else if (parameter.getParameterType() == RegistrationField.Password.code || parameter.getParameterType() == RegistrationField.PasswordAgain.code) {
                    // The password variation masks the entered text. In the branded build the font
                    // is set after the input type, so the brand typeface is the one left in
                    // effect.
                    edtNote.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (IS_CINEMAX) {
                        edtNote.setTypeface(TypefaceCache.getTypeface(froot.getContext(), "gotham-book-ita"));
                    }
                } else if (parameter.getParameterType() == RegistrationField.TVPinCode.code) {
                    // The TV PIN row shows its value read-only: it has no input type, cannot take
                    // focus and is disabled.
                    edtNote.setInputType(InputType.TYPE_NULL);
                    edtNote.setFocusable(false);
                    edtNote.setEnabled(false);
                }
                // Enter handling
                edtNote.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    // The action is consumed only when actionId equals the numeric value of
                    // KeyEvent.KEYCODE_ENTER. Any other action returns false and gets the default
                    // handling.
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == KeyEvent.KEYCODE_ENTER) {
                            return true;
                        }
                        return false;
                    }
                });
                if (IS_CINEMAX) {
                    // At first render, an optional e-mail row in the branded, detailed form is
                    // visible only when the first newsletter entry's value is Boolean true.
                    if ((parameter.getParameterType() == RegistrationField.EmailAddress.code || parameter.getParameterType() == RegistrationField.EmailAddressAgain.code) && !parameter.isRequired() && bDetails) {
                        boolean isSubscribed = false;
                        // the first newsletter field decides the visibility
                        for (AuthenticationParameter param : alRegistrationFields) {
                            if (param.getParameterType() == RegistrationField.Newsletter.code) {
                                if (param.getValue() != null && (Boolean) param.getValue() == true) {
                                    isSubscribed = true;

                                    break;
                                }
                                // The loop stops at the first newsletter entry whether or not it
                                // is subscribed, so later newsletter entries never affect
                                // visibility.
                                break;
                            }
                        }
                        fedttext.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);
                    }
                }
                // The text is set after the input type and filters are applied, so the nick length
                // cap also applies to the prefilled value.
                edtNote.setText(sValue);
                // The row found by the first scan, which is the last text entry, gets Done. All
                // other rows get Next. For [EmailAddress, Password, Terms], e-mail shows Next and
                // password shows Done.
                if (firstEditPosition == index) {
                    edtNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else {
                    edtNote.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
                if (IS_CINEMAX) {
                    if (txtHead != null) {
                        txtHead.setTypeface(TypefaceCache.getTypeface(txtHead.getContext(), "gotham-book-ita"));
                        txtHead.setTextColor(txtHead.getResources().getColor(R.color.grey_f0));
                        txtHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtHead.getResources().getDimension(R.dimen.FontSize_Small));
                        txtHead.setPadding(nPadding, txtHead.getPaddingTop(), nPadding, txtHead.getPaddingBottom());
                    }
                    if (edtNote != null) {
                        edtNote.setTypeface(TypefaceCache.getTypeface(edtNote.getContext(), "gotham-book-ita"));
                        edtNote.setTextColor(edtNote.getResources().getColor(R.color.grey_f0));
                        edtNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, edtNote.getResources().getDimension(R.dimen.FontSize_Small));
                        // In the branded build the field's inner padding is fixed at 3 pixels left
                        // and right. On phones the side margins come from nPadding.
                        edtNote.setPadding(3, 0, 3, 0);
                        if (isMobile()) {
                            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) edtNote.getLayoutParams();
                            rlp.setMargins(nPadding, 0, nPadding, 0);
                        }
                    }
                    if (txtNote != null) {
                        txtNote.setTypeface(TypefaceCache.getTypeface(txtNote.getContext(), "gotham-book-ita"));
                        txtNote.setTextColor(txtNote.getResources().getColor(R.color.grey_f0));
                        txtNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtNote.getResources().getDimension(R.dimen.FontSize_XSmall));
                        txtNote.setPadding(nPadding, txtNote.getPaddingTop(), nPadding, txtNote.getPaddingBottom());
                    }
                    if (separator != null && !isMobile()) {
                        RelativeLayout.LayoutParams rlpseparator = (RelativeLayout.LayoutParams) separator.getLayoutParams();
                        rlpseparator.setMargins((int) froot.getResources().getDimension(R.dimen.Padding_Medium), 0, 0, 0);
                    }
                }
                froot.addView(fedttext, index);
            }
            // Advances for every entry, including gender and check rows, so ids and insert
            // positions stay in step with the list.
            index++;
        }
    }

    /**
     * Validate all registered fields for given {@link java.util.List} of registration form fields
     *
     * @param froot            root view where form is displayed
     * @param alRegistrationFields list of registration field of this registration form
     * @param dialogSender     dialog sender to display validations
     * @param stringProvider   StringProvider for registration form labels, validation messages
     */
    public static boolean validateRegistration(View froot, final List<AuthenticationParameter> alRegistrationFields, DialogSender dialogSender, StringProvider stringProvider) {
        // Delegates with bResend false, so every text row goes through the full checks.
        return validateRegistration(froot,alRegistrationFields,dialogSender,stringProvider,false);
    }

    /**
     * Validate all registered fields for given {@link java.util.List} of registration form fields
     *
     * @param froot            root view where form is displayed
     * @param alRegistrationFields list of registration field of this registration form
     * @param dialogSender     dialog sender to display validations
     * @param stringProvider   StringProvider for registration form labels, validation messages
     * @param bResend          if true, only the e-mail address text field is validated
     */
    public static boolean validateRegistration(View froot, final List<AuthenticationParameter> alRegistrationFields, DialogSender dialogSender, StringProvider stringProvider, boolean bResend) {
        // Collects the names of failing fields. Every error sets hasError, and later entries are
        // skipped, so at most one name ever lands here.
        List<String> fields = new ArrayList<>();
        // Once this is true, each remaining entry is skipped. Only the first failure in list order
        // produces a dialog.
        boolean hasError = false;

        for (AuthenticationParameter parameter : alRegistrationFields) {
            if (hasError)
                continue;

            // Each branch finds its row by the tag renderRegistrationForm gave it. A missing row
            // makes the lookup return null and the next call throws, so validation needs a form
            // rendered from this same list.
            if (parameter.getParameterType() == RegistrationField.Gender.code) {
                // Gender
                View fgender = froot.findViewWithTag("choose_" + parameter.getParameterType());
                // The lookup relies on the tag "choose_" plus the type code, as set during
                // rendering.
                RadioButton maleRadio = (RadioButton) fgender.findViewById(R.id.rb_registration_radio1);
                RadioButton femaleRadio = (RadioButton) fgender.findViewById(R.id.rb_registration_radio2);
                // A gender error is possible only when the entry is required and neither radio is
                // checked. Rendering always checks one of them, so this needs the user or other
                // code to clear both.
                if (parameter.isRequired() && (!maleRadio.isChecked() && !femaleRadio.isChecked())) {
                    // missing gender
                    reportValidationError(RegistrationField.fromCode(parameter.getParameterType()), ValidationResult.MISSING, dialogSender, stringProvider);
                    fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                    hasError = true;

                    continue;
                }
            } else if (parameter.getParameterType() == RegistrationField.Newsletter.code || parameter.getParameterType() == RegistrationField.Terms.code) {
                // The check box is found inside the row tagged "check_" plus the code. Gender and
                // check rows are checked whatever bResend is.
                CheckBox cAccept = (CheckBox) froot.findViewWithTag("check_" + parameter.getParameterType()).findViewById(R.id.cb_registration_check);
                if (parameter.isRequired() && !cAccept.isChecked()) {
                    // required check box not checked
                    reportValidationError(RegistrationField.fromCode(parameter.getParameterType()), ValidationResult.MISSING, dialogSender, stringProvider);
                    fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                    hasError = true;

                    continue;
                }

                // A ticked newsletter box with an empty, trimmed e-mail field is reported as a
                // missing e-mail address. The recorded field name is still the newsletter's.
                if (parameter.getParameterType() == RegistrationField.Newsletter.code) {
                    View tag = froot.findViewWithTag("edit_" + RegistrationField.EmailAddress.code);
                    if (tag != null) {
                        EditText edtNote = (EditText) tag.findViewById(R.id.et_registration_edittext);
                        String mValue1 = edtNote.getText().toString().trim();
                        if (cAccept.isChecked() && mValue1.equals("")) {
                            // newsletter requested without e-mail address
                            reportValidationError(RegistrationField.EmailAddress, ValidationResult.MISSING, dialogSender, stringProvider);
                            fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                            hasError = true;

                            continue;
                        }
                    }
                }
            } else {
                View tag = froot.findViewWithTag("edit_" + parameter.getParameterType());
                EditText editText = (EditText) tag.findViewById(R.id.et_registration_edittext);
                String sValue = editText.getText().toString().trim();
                // With bResend set, only the EmailAddress row is checked, and every other text row
                // passes. Without it, every text row is checked.
                if (!bResend || bResend && parameter.getParameterType() == RegistrationField.EmailAddress.code) {
                    // A required field that is empty after trimming is reported as missing, and no
                    // pattern check follows.
                    if (parameter.isRequired() && "".equals(sValue)) {
                        // field empty
                        reportValidationError(RegistrationField.fromCode(parameter.getParameterType()), ValidationResult.MISSING, dialogSender, stringProvider);
                        fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                        hasError = true;
                    } else   if (IS_CINEMAX) {
                        // In the branded build, the pattern is checked when the field is required,
                        // or when it is optional and not empty. An empty optional field passes.
                        if (parameter.isRequired() && !RegexHelper.matchesPattern(sValue, parameter.getValidationExpression())) {
                            // invalid
                            reportValidationError(RegistrationField.fromCode(parameter.getParameterType()), ValidationResult.INVALID, dialogSender, stringProvider);
                            fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                            hasError = true;
                        }
                        // The two branded conditions cannot both hold, since one needs a required
                        // field and the other an optional one.
                        if (!parameter.isRequired() && !"".equals(sValue) && !RegexHelper.matchesPattern(sValue, parameter.getValidationExpression())) {
                            // invalid
                            reportValidationError(RegistrationField.fromCode(parameter.getParameterType()), ValidationResult.INVALID, dialogSender, stringProvider);
                            fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                            hasError = true;
                        }
                    } else if (!RegexHelper.matchesPattern(sValue, parameter.getValidationExpression())) {
                        // invalid
                        reportValidationError(RegistrationField.fromCode(parameter.getParameterType()), ValidationResult.INVALID, dialogSender, stringProvider);
                        // Outside the branded build, any non-empty field, or an empty optional
                        // one, must match its validation expression. Whether an empty optional
                        // field passes therefore depends on that expression.
                        fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                        hasError = true;
                    }

                    // missmatch
                    if (!hasError && parameter.getParameterType() == RegistrationField.EmailAddressAgain.code) {
                        // The mismatch check runs only if no earlier error happened. It compares
                        // the trimmed text of the primary e-mail row with this confirmation row,
                        // so a confirmation row needs its primary row rendered too.
                        View tag1 = froot.findViewWithTag("edit_" + RegistrationField.EmailAddress.code);
                        String mValue1 = ((EditText) tag1.findViewById(R.id.et_registration_edittext)).getText().toString().trim();
                        String mValue2 = ((EditText) tag.findViewById(R.id.et_registration_edittext)).getText().toString().trim();
                        if (!mValue1.equals(mValue2)) {
                            reportValidationError(RegistrationField.fromCode(parameter.getParameterType()), ValidationResult.MISMATCH, dialogSender, stringProvider);
                            fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                            hasError = true;
                        }
                    }

                    // missmatch
                    if (!hasError && parameter.getParameterType() == RegistrationField.NickAgain.code) {
                        // The same confirmation rule is applied to the nick fields.
                        View tag1 = froot.findViewWithTag("edit_" + RegistrationField.Nick.code);
                        String mValue1 = ((EditText) tag1.findViewById(R.id.et_registration_edittext)).getText().toString().trim();
                        String mValue2 = ((EditText) tag.findViewById(R.id.et_registration_edittext)).getText().toString().trim();
                        if (!mValue1.equals(mValue2)) {
                            reportValidationError(RegistrationField.fromCode(parameter.getParameterType()), ValidationResult.MISMATCH, dialogSender, stringProvider);
                            fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                            hasError = true;
                        }
                    }

                    // missmatch
                    if (!hasError && parameter.getParameterType() == RegistrationField.PasswordAgain.code) {
                        // The same confirmation rule is applied to the passwords. Both values are
                        // trimmed, so leading or trailing spaces in either do not count.
                        View tag1 = froot.findViewWithTag("edit_" + RegistrationField.Password.code);
                        String mValue1 = ((EditText) tag1.findViewById(R.id.et_registration_edittext)).getText().toString().trim();
                        String mValue2 = ((EditText) tag.findViewById(R.id.et_registration_edittext)).getText().toString().trim();
                        if (!mValue1.equals(mValue2)) {
                            reportValidationError(RegistrationField.fromCode(parameter.getParameterType()), ValidationResult.MISMATCH, dialogSender, stringProvider);
                            fields.add(RegistrationField.fromCode(parameter.getParameterType()).name());
                            hasError = true;
                        }
                    }
                }
            }
        }

        // The failing field's enum name is stored as the root view's tag. This replaces any tag
        // the root already had, and it is left unchanged when everything passes.
        if (fields.size() > 0) {
            froot.setTag(fields.get(0));
        }

        // report the first error only
        return hasError;
    }

    /**
     * Send error dialog message for given field and error.
     *
     * @param parameter {@link RegistrationField} enum member
     * @param result    validation result flag
     * @param dialogSender dialog provider
     * @param stringProvider StringProvider to localize registration labels, validation messages
     */
    private static void reportValidationError(RegistrationField parameter, int result, DialogSender dialogSender, StringProvider stringProvider) {
        // An empty message means nothing is shown. The field and result pair decides whether any
        // text is chosen.
        String message = "";

        // The dialog item is valid from now until one day later.
        DateTime now = new DateTime();
        Date startDate = now.toDate();
        Date endDate = now.plusDays(1).toDate();

        // Every validation dialog uses the default priority.
        int nPriority = CommonConstants.DEFAULT_PRIORITY;

        // Each case maps a result code to a localized string key. A result code not listed for a
        // field leaves the message empty, so no dialog appears; for example, MISMATCH for Password
        // is not listed.
        switch (parameter) {
            // Gender errors produce no text, so a missing gender fails validation without a
            // dialog.
            case Gender:
                // gender error
                switch (result) {
                    case ValidationResult.MISSING:
                        break;

                    case ValidationResult.INVALID:
                        break;

                }
                break;

            // Birth year has separate texts for missing and invalid values.
            case BirthYear:
                // birth error
                switch (result) {
                    case ValidationResult.MISSING:
                        message = stringProvider.getString("BIRTH_YEAR_MISSING");
                        break;

                    case ValidationResult.INVALID:
                        message = stringProvider.getString("BIRTH_YEAR_INVALID");
                        break;
                }
                break;

            // Newsletter errors also produce no text. A newsletter box that is required but left
            // empty fails silently.
            case Newsletter:
                // newsletter error
                switch (result) {
                    case ValidationResult.MISSING:
                        break;

                    case ValidationResult.INVALID:
                        break;

                }
                break;

            // Password and its confirmation share the missing and invalid texts. Only the
            // confirmation adds a mismatch text.
            case Password:
                // password error
                switch (result) {
                    case ValidationResult.MISSING:
                        message = stringProvider.getString("PASSWORD_MISSING");
                        break;

                    case ValidationResult.INVALID:
                        message = stringProvider.getString("PASSWORD_INVALID");
                        break;

                }
                break;

            // PasswordAgain is the only password case that can receive MISMATCH from the
            // validator.
            case PasswordAgain:
                // password error
                switch (result) {
                    case ValidationResult.MISSING:
                        message = stringProvider.getString("PASSWORD_MISSING");
                        break;

                    case ValidationResult.INVALID:
                        message = stringProvider.getString("PASSWORD_INVALID");
                        break;

                    // Reached when the password and its confirmation differ after trimming.
                    case ValidationResult.MISMATCH:
                        message = stringProvider.getString("PASSWORDS_DONT_MATCH");
                        break;

                }
                break;

            case Nick:
                // nick error
                switch (result) {
                    case ValidationResult.MISSING:
                        message = stringProvider.getString("NICK_MISSING");
                        break;

                    case ValidationResult.INVALID:
                        message = stringProvider.getString("NICK_INVALID");
                        break;

                }
                break;

            case NickAgain:
                // nick error
                switch (result) {
                    case ValidationResult.MISSING:
                        message = stringProvider.getString("NICK_MISSING");
                        break;

                    case ValidationResult.INVALID:
                        message = stringProvider.getString("NICK_INVALID");
                        break;

                    case ValidationResult.MISMATCH:
                        message = stringProvider.getString("NICK_DONT_MATCH");
                        break;

                }
                break;

            // Postal code has texts for missing and invalid values only.
            case PostalCode:
                // postal code error
                switch (result) {
                    case ValidationResult.MISSING:
                        message = stringProvider.getString("ZIP_MISSING");
                        break;

                    case ValidationResult.INVALID:
                        message = stringProvider.getString("ZIP_CODE_INVALID");
                        break;
                }
                break;

            // A newsletter ticked without an e-mail address also lands here, as EmailAddress with
            // MISSING.
            case EmailAddress:
                // email error
                switch (result) {
                    case ValidationResult.MISSING:
                        message = stringProvider.getString("EMAIL_MISSING");
                        break;

                    case ValidationResult.INVALID:
                        message = stringProvider.getString("EMAIL_INVALID");
                        break;

                }
                break;

            // EmailAddressAgain adds the mismatch text used when the two e-mail fields differ.
            case EmailAddressAgain:
                // email error
                switch (result) {
                    case ValidationResult.MISSING:
                        message = stringProvider.getString("EMAIL_MISSING");
                        break;

                    case ValidationResult.INVALID:
                        message = stringProvider.getString("EMAIL_INVALID");
                        break;

                    case ValidationResult.MISMATCH:
                        message = stringProvider.getString("EMAILS_DOES_NOT_MATCH");
                        break;

                }
                break;

            // Terms always gives the acceptance text, whatever the result code.
            case Terms:
                // terms error
                message = stringProvider.getString("ACCEPT_MISSING");
                break;
                
            // Both specific-data types share the same texts.
            case SecondarySpecificData:
            case SpecificData:
                // specific data error
                switch (result) {
                    case ValidationResult.MISSING:
                        message = stringProvider.getString("ERROR_EMPTY_SPECDATA");
                        break;

                    case ValidationResult.INVALID:
                        message = stringProvider.getString("ERROR_INVALID_SPECDATA");
                        break;

                }
                break;

            // Any other field, including the TV PIN, produces no message and no dialog.
            default:
                break;
        }

        // A dialog is sent only when some text was chosen. The status object is new and empty, and
        // the item is built with an empty first argument.
        if (!"".equals(message)) {
            StatusMessage status = new StatusMessage();

            // send message to user
            ProgramSchedule downloadItem = new DownloadItem2();

            // The item carries the one-day window, the default priority and the localized message.
            downloadItem.update("", status, startDate, endDate, nPriority, message);

            // The DialogSender displays the item, and this method returns nothing about whether it
            // was shown.
            dialogSender.showSchedule(downloadItem);
        }
    }
}
