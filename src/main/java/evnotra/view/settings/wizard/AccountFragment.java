/*
 * Builds the account form and submits it. WIZARD and REGISTRATION modes use it for registration,
 * and every other mode uses it to edit the profile. onCreateView picks the operator's
 * authentication parameters that apply to the mode and keeps them in accountItems.
 * RegistrationFormBuilder renders those items into accountContainer, and getState reads the
 * rendered rows back by their tags. The click listeners stop playback and call submitRegistration,
 * which validates against accountItems and then asks the presenter to save or update the customer.
 * Playback is resumed here only when validation fails or when onPlaybackEnd runs.
 */
package evnotra.view.settings.wizard;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import evnotra.account.RegistrationViewModel;
import evnotra.common.enums.DialogType;
import evnotra.common.enums.EntryPoint;
import evnotra.common.enums.RegistrationField;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.listener.ErrorListener;
import evnotra.contract.listener.IndexListener;
import evnotra.contract.listener.PlaybackEndListener;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.model.Customer2;
import evnotra.contract.presenter.RegistrationPresenter;
import evnotra.contract.view.AccountFragmentView;
import evnotra.contract.view.ParentCallback;
import evnotra.contract.view.ProviderFragmentView;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.settings.RegistrationFormBuilder;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.EditTextPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AccountFragment extends BaseFragment implements PlaybackEndListener, ErrorListener, IndexListener, AccountFragmentView {

    private TextView titleView;
    EntryPoint mode;
    View rootView;

    RelativeLayout accountInfoLayout;
    LinearLayout accountContainer;
    RelativeLayout footerLayout;
    RelativeLayout innerWizardLayout;
    ScrollView accountScrollView;

    ButtonPlus modifyButton;

    /**
     * Created with the fragment. The constructor wires its navigation and playback callback, and
     * onCreateView loads its parameters and fills each one.
     */
    RegistrationViewModel presenter = new RegistrationViewModel();
    StringProvider stringProvider;
    DialogSender validator;
    List<AuthenticationParameter> accountItems;

    /**
     * Used to resume playback after a failed validation and after onPlaybackEnd. The click
     * listeners stop playback through it before submitting.
     */
    BaseEvnoTraActivity hostActivity;

    private ParentCallback contractData;

    /**
     * Stored by showMessage and handed to saveCustomer when the register button is clicked. It
     * stays null until showMessage runs.
     */
    String successMessage;

    /**
     * Set only by reset(), and nothing in this class sets it back to false. When it is true with
     * Cinemax styling, onCreateView shows a register button, and submitRegistration copies it into
     * presenter.inProgress.
     */
    private boolean registrationRequested;

    public AccountFragment(EntryPoint mode, BaseEvnoTraActivity hostActivit) {
        this.presenter.navigation = this;
        this.mode = mode;
        this.stringProvider = StringResolver.getInstance();
        // Only WIZARD and REGISTRATION mode register this fragment as the presenter's playback-end
        // listener. Every other mode passes a null typed as PlaybackEndListener.
        if (this.mode == EntryPoint.WIZARD || this.mode == EntryPoint.REGISTRATION)
            this.presenter.setCallback(this);
        else
            this.presenter.setCallback((PlaybackEndListener) null);
        this.hostActivity = hostActivit;
    }

    @Override
    public RegistrationPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public ParentCallback getParentCallback() {
        return contractData;
    }

    @Override
    public void setParentCallback(ParentCallback contractData) {
        this.contractData=contractData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wizard_account, container, false);
        accountInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_settings_account_info);
        titleView = (TextView) rootView.findViewById(R.id.tv_settings_account);
        innerWizardLayout = (RelativeLayout) rootView.findViewById(R.id.innerwizard);
        accountScrollView = (ScrollView) rootView.findViewById(R.id.sv_account);
        accountContainer = (LinearLayout) rootView.findViewById(R.id.ll_account_container);
        footerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_footer);
        modifyButton = (ButtonPlus) rootView.findViewById(R.id.bn_settings_account);
        accountInfoLayout.setVisibility(View.VISIBLE);
        // Registration modes show the in-wizard layout and drop the footer. The profile hides that
        // layout and shows the footer that holds the modify button.
        if (mode == EntryPoint.WIZARD || mode == EntryPoint.REGISTRATION) {
            innerWizardLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
        } else {
            innerWizardLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
        }
        if (mode == EntryPoint.REGISTRATION) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
        // In registration modes the title and modify button are hidden and the container loses its
        // padding. The profile gets a translated title and a modify button wired to
        // AccountModifyClickListener.
        if (mode == EntryPoint.WIZARD || mode == EntryPoint.REGISTRATION) {
            titleView.setVisibility(View.GONE);
            accountContainer.setPadding(0, 0, 0, 0);
            modifyButton.setVisibility(View.GONE);
        } else {
            titleView.setText(stringProvider.translate("PROFILE"));
            // Outside Cinemax, the profile adds medium top padding to the title and medium right
            // padding to the container. The Cinemax block at the end sets its own paddings
            // instead.
            if (!isCinemax) {
                titleView.setPadding(titleView.getPaddingLeft(), (int) getResources().getDimension(R.dimen.Mobile_Padding_Medium), 0, titleView.getPaddingBottom());
                accountContainer.setPadding(0, 0, (int) getResources().getDimension(R.dimen.Padding_Medium), 0);
            }

            modifyButton.setText(stringProvider.translate("BTN_MODIFY"));
            modifyButton.setOnClickListener(new AccountModifyClickListener(this));
        }

        // Rebuilt on every view creation; submitRegistration validates against this list, so it must
        // match what was rendered.
        accountItems = new ArrayList<>();

        // Nothing is collected when the presenter has no operator parameters. When there are some,
        // contractData's parameters are copied into the presenter before the loop fills each item.
        if (this.presenter.getOperatorParameters() != null) {
            if (contractData != null)
                presenter.parameters = contractData.getParameters();
            for (AuthenticationParameter authenticationParam : presenter.getOperatorParameters()) {
                // Example: a parameter visible for registration whose type equals SpecificData's
                // code is skipped in registration mode, but it shows in the profile if
                // isVisibleProfile is true. The flag passed to fillParameter is always true in
                // this branch and false in the else branch.
                if (mode == EntryPoint.WIZARD || mode == EntryPoint.REGISTRATION) {
                    if ((authenticationParam.isVisibleRegistration() && (authenticationParam.getParameterType() != RegistrationField.SpecificData.code && authenticationParam.getParameterType() != RegistrationField.SecondarySpecificData.code))) {
                        presenter.fillParameter(authenticationParam, mode == EntryPoint.WIZARD || mode == EntryPoint.REGISTRATION);
                        accountItems.add(authenticationParam);
                    }
                } else {
                    if (authenticationParam.isVisibleProfile()) {
                        presenter.fillParameter(authenticationParam, mode == EntryPoint.WIZARD || mode == EntryPoint.REGISTRATION);
                        accountItems.add(authenticationParam);
                    }
                }
            }
        }

        // Runs after the mode branches, so in Cinemax it overrides the hidden footer and the
        // modify wiring. The same button becomes a register button that uses
        // AccountRegisterClickListener and passes the stored successMessage.
        if (isCinemax && registrationRequested) {
            footerLayout.setVisibility(View.VISIBLE);
            modifyButton.setText(stringProvider.translate("REGISTRATION"));
            modifyButton.setVisibility(View.VISIBLE);
            modifyButton.setOnClickListener(new AccountRegisterClickListener(this));
        }
        // registration form
        if (mode == EntryPoint.WIZARD || mode == EntryPoint.REGISTRATION) {
            // The boolean marks the form as a registration form, and false renders it as the
            // profile. Only the profile gets the customer code row appended after the rendered
            // items.
            RegistrationFormBuilder.renderRegistrationForm(accountContainer, stringProvider, accountItems, true, this);
        } else {
            RegistrationFormBuilder.renderRegistrationForm(accountContainer, stringProvider, accountItems, false, this);

            // The code comes from AuthManager's current customer, and the extra row is added only
            // when that code is not the empty string.
            Customer2 customer = AuthManager.getInstance().getCustomer();
            String customerCode = customer.getCustomerCode();
            customer.getId();

            if (!customerCode.equals("")) {
                View v = inflater.inflate(R.layout.item_registration_edittext, null, false);
                TextView tv = (TextView) v.findViewById(R.id.tv_registration_editsubtitle);
                EditTextPlus et = (EditTextPlus) v.findViewById(R.id.et_registration_edittext);
                TextView tvhelp = (TextView) v.findViewById(R.id.tv_registration_edithelp);
                tv.setText(stringProvider.translate("CUSTOMER_CODE"));
                tvhelp.setText(stringProvider.translate("CUSTOMER_CODE_HELP"));

                et.setText(customerCode);
                // The customer code row is read-only. It gets no tag, so getState
                // skips it.
                et.setHint("");
                et.setEnabled(false);

                accountContainer.addView(v);
            }
        }

        // The Cinemax styling overrides the backgrounds, paddings, fonts and button selector that
        // were set earlier in this method.
        if (isCinemax) {
            if (rootView != null)
                ViewHelper.resetBackground(rootView.getContext(), rootView);

            if (accountInfoLayout != null) {
                accountInfoLayout.setBackgroundColor(getResources().getColor(R.color.grey_3f));
                int padding = (int) getResources().getDimension(R.dimen.Settings_Header_Padding);
                accountInfoLayout.setPadding(accountInfoLayout.getPaddingLeft(), padding, 0, padding);
            }

            if (titleView != null) {
                titleView.setTypeface(TypefaceCache.getTypeface(titleView.getContext(), "gotham-bold-ita"));
                titleView.setTextColor(titleView.getResources().getColor(R.color.grey_f0));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
                titleView.setPadding(0, 0, 0, 0);
            }

            if (accountScrollView != null)
                accountScrollView.setPadding(0, 0, 0, 0);

            if (accountContainer != null)
                accountContainer.setPadding(0, accountContainer.getPaddingTop(), 0, 0);

            if (modifyButton != null) {
                modifyButton.setTypeface(TypefaceCache.getTypeface(modifyButton.getContext(), "gotham-bold-ita"));
                modifyButton.setDynSelector(R.xml.btn_yellow);
                modifyButton.setTextColor(modifyButton.getResources().getColor(R.color.black));
                modifyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        }
        return rootView;
    }

    /**
     * Maps each tagged row to the integer after the first underscore in its tag. For example,
     * "edit_7" maps 7 to the edit text's string, "choose_3" maps 3 to whether the first radio
     * button is checked, and "check_5" maps 5 to the checkbox state. Rows with any other prefix
     * are ignored. A tag whose second part is not a number makes parseInt throw.
     */
    @Override
    public HashMap<Integer, Object> getState() {
        HashMap<Integer, Object> retMap = new HashMap<>();
        int count = accountContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = accountContainer.getChildAt(i);
            if (child.getTag() == null)
                continue;

            if (((String) child.getTag()).startsWith("edit")) {
                retMap.put(Integer.parseInt(((String) child.getTag()).split("_")[1]), ((EditText) child.findViewById(R.id.et_registration_edittext)).getText().toString());
            } else if (((String) child.getTag()).startsWith("choose")) {
                retMap.put(Integer.parseInt(((String) child.getTag()).split("_")[1]), ((RadioButton) child.findViewById(R.id.rb_registration_radio1)).isChecked());
            } else if (((String) child.getTag()).startsWith("check")) {
                retMap.put(Integer.parseInt(((String) child.getTag()).split("_")[1]), ((CheckBox) child.findViewById(R.id.cb_registration_check)).isChecked());
            }
        }
        return retMap;
    }

    /**
     * Returns true when the form passes validation and a save or update has been requested, and
     * false otherwise. isRegistration chooses saveCustomer, which receives successMessage, over
     * updateCustomer.
     */
    @Override
    public boolean submitRegistration(boolean isRegistration, String successMessage) {

        validator = ServiceFactory.create();
        boolean result = true;
        ProviderFragmentView providerFragmentView = (ProviderFragmentView) getFragmentManager().findFragmentByTag("provider");
        // A false result from validateRegistration is the pass path here, and a true result is
        // treated as a rejected field.
        if (!RegistrationFormBuilder.validateRegistration(rootView, accountItems, validator, stringProvider)) {
            if (isRegistration) {
                presenter.inProgress = registrationRequested;
                presenter.saveCustomer(successMessage);
                // The success tracking event is sent only when the provider fragment exists and
                // has a selected operator.
                if (providerFragmentView != null && providerFragmentView.getSelectedOperator() != null) {
                    GoogleTrackingService.getInstance();
                    GoogleTrackingService.sendEvent("SignUp", "RegistrationClick", providerFragmentView.getSelectedOperator().getName() + " Success");
                }
            } else presenter.updateCustomer();
        } else {
            result = false;
            // The failure event names the field from rootView's tag, so it is skipped when that
            // tag is null.
            if (rootView != null && rootView.getTag() != null && providerFragmentView != null && providerFragmentView.getSelectedOperator() != null) {
                GoogleTrackingService.getInstance();
                GoogleTrackingService.sendEvent("SignUp", "RegistrationClick", providerFragmentView.getSelectedOperator().getName() + " - Wrong Field: " + rootView.getTag());
            }
            // Only this failure path resumes the playback that the click listeners stopped.
            hostActivity.resumePlayback();
        }
        return result;
    }

    @Override
    public void onPlaybackEnd() {
        GenericDialogFragment popup = new GenericDialogFragment(DialogType.GENERIC, this);

        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        // Wizard-related modes place the dialog inside R.id.dialogcontainer. Every other mode
        // shows it as a standalone dialog under the same tag.
        if (mode == EntryPoint.WIZARD || mode == EntryPoint.REGISTRATION_FROM_WIZARD || mode == EntryPoint.SIGN_IN_FROM_WIZARD)
            popup.showInContainer(fm, "evnotra.v4.tag.dialog", R.id.dialogcontainer);
        else
            popup.show(fm, "evnotra.v4.tag.dialog");

        hostActivity.resumePlayback();
    }

    @Override
    public void onError(String errorCode) {
        // The error code is handed straight to the presenter's login.
        presenter.login(errorCode);
    }

    @Override
    public void onIndexChanged(int location) {
        // location indexes the presenter's legal links. An empty string means there is no link;
        // any other URL is opened in an external viewer through ACTION_VIEW.
        String url = presenter.getLegalUrl(location);
        if (!"".equals(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void reset() {
        // Arms the register button for the next onCreateView, and also becomes
        // presenter.inProgress on the next successful registration submit.
        registrationRequested = true;
    }

    @Override
    public void showMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    @Override
    public void setCallback(ProviderFragmentView router) {
        // The provider view becomes the presenter's router, and setProviderView is an alias for
        // this method.
        this.presenter.router = router;
    }

    @Override
    public void setProviderView(ProviderFragmentView providerView) {
        setCallback(providerView);
    }

    @Override
    public void setSourceProvider(ParentCallback sourceProvider) {
        // The source provider must be set before onCreateView for its parameters to be copied into
        // the presenter.
        setParentCallback(sourceProvider);
    }

    /**
     * Validates the form and submits it, as the register button does.
     */
    @Override
    public boolean validate(boolean isRegistration, String successMessage) {
        return submitRegistration(isRegistration, successMessage);
    }
}
