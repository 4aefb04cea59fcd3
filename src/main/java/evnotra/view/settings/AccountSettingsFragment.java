/*
 * Builds an account form fragment with two modes: registration (WIZARD or REGISTRATION entry
 * point) and profile editing (any other entry point). The constructor wires a
 * RegistrationViewModel to the fragment. onCreateView filters and fills the presenter's operator
 * parameters for the mode, then renders them into a container through RegistrationFormBuilder,
 * adding a read-only customer code row in profile mode. getState reads the rendered rows back into
 * an id-to-value map, and submitRegistration validates the form and then either saves or updates
 * the customer through the presenter. Playback on the host activity is paused around submission
 * and resumed on failure or after the playback-end dialog is shown.
 */
package evnotra.view.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import evnotra.contract.view.WizardCallback;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.activity.BaseEvnoTraActivity;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.fragment.GenericDialogFragment;
import evnotra.view.widget.ButtonPlus;
import evnotra.view.widget.EditTextPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AccountSettingsFragment extends BaseFragment implements PlaybackEndListener, ErrorListener, IndexListener, AccountFragmentView {
    /**
     * Inflated layout; it is handed to validateRegistration and its tag is read when a failed
     * submit is tracked.
     */
    View rootView;
    /**
     * Created in the constructor; this class also writes its public fields navigation, router,
     * parameters and inProgress directly.
     */
    RegistrationViewModel presenter;
    /**
     * Set only by showMessage; the registration button passes it on as the customer code.
     */
    String extraInfo;
    /**
     * The parameters rendered by the last onCreateView, which are also the ones checked by
     * validateRegistration.
     */
    List<AuthenticationParameter> profileItems;
    /**
     * Used to stop and resume playback; submitRegistration falls back to getActivity() when it is
     * null, but onPlaybackEnd does not.
     */
    BaseEvnoTraActivity host;
    LinearLayout accountContainer;
    StringProvider localizer;
    ButtonPlus accountButton;
    TextView accountTitle;
    /**
     * Fetched again from ServiceFactory on every submit.
     */
    DialogSender validator;
    /**
     * Fixed at construction and checked throughout to choose between registration and profile
     * behaviour.
     */
    EntryPoint flowType;
    /**
     * When set before onCreateView, its parameters are copied into the presenter before the fields
     * are filled.
     */
    private ParentCallback sourceProvider;
    /**
     * Set to true only by reset; also copied into presenter.inProgress when a save starts.
     */
    private boolean showRegistration = false;

    public AccountSettingsFragment(EntryPoint flowType, BaseEvnoTraActivity host) {
        presenter = new RegistrationViewModel();
        presenter.navigation = this;
        this.flowType = flowType;
        localizer = StringResolver.getInstance();
        // The fragment receives the presenter's playback-end callback only in registration modes;
        // otherwise a null PlaybackEndListener clears it.
        if (this.flowType == EntryPoint.WIZARD || this.flowType == EntryPoint.REGISTRATION) {
            presenter.setCallback(this);
        } else {
            presenter.setCallback((PlaybackEndListener) null);
        }
        this.host = host;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wizard_account, container, false);
        accountContainer = (LinearLayout) rootView.findViewById(R.id.ll_account_container);
        accountTitle = (TextView) rootView.findViewById(R.id.tv_settings_account);
        accountButton = (ButtonPlus) rootView.findViewById(R.id.bn_settings_account);

        // The info block is shown in both modes.
        RelativeLayout infoContainer = (RelativeLayout) rootView.findViewById(R.id.rl_settings_account_info);
        infoContainer.setVisibility(View.VISIBLE);

        // Registration mode drops all padding and the title, so the form fills the container.
        if (flowType == EntryPoint.WIZARD || flowType == EntryPoint.REGISTRATION) {
            accountContainer.setPadding(0, 0, 0, 0);
            accountTitle.setVisibility(View.GONE);
            accountButton.setTouchDelegate(rootView);
            // showRegistration is read once here, so reset has to be called before
            // the view is created for the button to appear.
            if (showRegistration) {
                accountButton.setVisibility(View.VISIBLE);
                accountButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In this branch the flow check is always true, so a click always takes
                        // the save path, with extraInfo from showMessage as the customer code.
                        submitRegistration(flowType == EntryPoint.WIZARD || flowType == EntryPoint.REGISTRATION,extraInfo);
                    }
                });
                accountButton.setText(localizer.translate("REGISTRATION"));
            } else {
                accountButton.setVisibility(View.GONE);
            }
        } else {
            // Profile mode keeps a right padding, shows the PROFILE title and a modify button.
            accountContainer.setPadding(0, 0, (int) getResources().getDimension(R.dimen.Padding_Medium), 0);
            accountButton.setText(localizer.translate("BTN_MODIFY"));
            accountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.stopPlayback();
                    // Here the flow check is always false, so the click takes the updateCustomer
                    // path with a null code, after playback has been stopped.
                    submitRegistration(flowType == EntryPoint.WIZARD || flowType == EntryPoint.REGISTRATION, null);
                }
            });
            accountTitle.setText(localizer.translate("PROFILE"));
        }

        // Rebuilt on each view creation, so a recreated view never keeps rows from an earlier
        // pass.
        profileItems = new ArrayList<>();
        if (presenter.getOperatorParameters() != null) {
            if (sourceProvider != null) {
                presenter.parameters = sourceProvider.getParameters();
            }
            for (AuthenticationParameter p : presenter.getOperatorParameters()) {
                if (flowType == EntryPoint.WIZARD || flowType == EntryPoint.REGISTRATION) {
                    // Registration keeps a parameter only if it is visible for registration and
                    // its type code is neither the SpecificData nor the SecondarySpecificData
                    // code. A visible parameter with the SpecificData code is left out. Profile
                    // mode keeps every parameter visible for the profile, with no type exclusion.
                    if (p.isVisibleRegistration() && p.getParameterType() != RegistrationField.SpecificData.code
                            && p.getParameterType() != RegistrationField.SecondarySpecificData.code) {
                        // The flag passed to fillParameter is always true here and always false in
                        // the profile branch below.
                        presenter.fillParameter(p, flowType == EntryPoint.WIZARD || flowType == EntryPoint.REGISTRATION);
                        profileItems.add(p);
                    }
                } else {
                    if (p.isVisibleProfile()) {
                        presenter.fillParameter(p, flowType == EntryPoint.WIZARD || flowType == EntryPoint.REGISTRATION);
                        profileItems.add(p);
                    }
                }
            }
        }

        if (flowType == EntryPoint.WIZARD || flowType == EntryPoint.REGISTRATION) {
            // The boolean tells the builder whether it renders the registration or the profile
            // variant.
            RegistrationFormBuilder.renderRegistrationForm(accountContainer, localizer, profileItems, true, this);
        } else {
            RegistrationFormBuilder.renderRegistrationForm(accountContainer, localizer, profileItems, false, this);

            // Add customer code view
            Customer2 customer = AuthManager.getInstance().getCustomer();
            // The customer code row is added only for a non-empty code and shown disabled, so it
            // is display only. getState still reads it, because its layout holds the same
            // edit text id.
            String customerCode = customer.getCustomerCode();
            customer.getId();
            // An empty code adds no row.
            if (!customerCode.equals("")) {
                // Inflated without a parent, then attached by addView below.
                View eview = inflater.inflate(R.layout.item_registration_edittext, null, false);

                TextView editSubtitle = (TextView) eview.findViewById(R.id.tv_registration_editsubtitle);
                EditTextPlus editText = (EditTextPlus) eview.findViewById(R.id.et_registration_edittext);
                TextView helpText = (TextView) eview.findViewById(R.id.tv_registration_edithelp);

                editSubtitle.setText(localizer.translate("CUSTOMER_CODE"));
                helpText.setText(localizer.translate("CUSTOMER_CODE_HELP"));
                editText.setText(customerCode);
                editText.setHint("");
                editText.setEnabled(false);

                accountContainer.addView(eview);
            }
        }

        // The isCinemax styling is applied after all content is built and overrides the title and
        // button fonts, colours and sizes.
        if (isCinemax) {
            if (rootView != null)
                ViewHelper.resetBackground(rootView.getContext(),rootView);
            if (accountTitle != null) {
                accountTitle.setTypeface(TypefaceCache.getTypeface(accountTitle.getContext(), "gotham-bold-ita"));
                accountTitle.setTextColor(accountTitle.getResources().getColor(R.color.grey_f0));
                accountTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
            if (accountButton != null) {
                accountButton.setTypeface(TypefaceCache.getTypeface(accountButton.getContext(), "gotham-bold-ita"));
                accountButton.setTextColor(accountButton.getResources().getColor(R.color.black));
                accountButton.setDynSelector(R.xml.btn_yellow);
                accountButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        }

        return rootView;
    }

    @Override
    public HashMap<Integer, Object> getState() {
        HashMap<Integer, Object> parameters = new HashMap<Integer, Object>();
        // Only direct children of the container are read. Each tagged child must carry a String
        // tag of the form prefix_id. The number after the first underscore becomes the key, so a
        // tag "edit_12" yields key 12 mapped to the field's text. Edit rows give String values.
        // Choose rows give a Boolean saying whether the first radio button is checked, and check
        // rows give the checkbox state. Untagged children and other prefixes are skipped. A
        // repeated id keeps the value of the later row.
        for (int i = 0; i < accountContainer.getChildCount(); i++) {
            View v = accountContainer.getChildAt(i);
            if (v.getTag() != null) {
                if (((String) v.getTag()).startsWith("edit")) {
                    String value = ((EditText) v.findViewById(R.id.et_registration_edittext)).getText().toString();
                    int id = Integer.parseInt(((String) v.getTag()).split("_")[1]);
                    parameters.put(id, value);
                } else if (((String) v.getTag()).startsWith("choose")) {
                    boolean value = ((RadioButton) v.findViewById(R.id.rb_registration_radio1)).isChecked();
                    int id = Integer.parseInt(((String) v.getTag()).split("_")[1]);
                    parameters.put(id, value);
                } else if (((String) v.getTag()).startsWith("check")) {
                    boolean value = ((CheckBox) v.findViewById(R.id.cb_registration_check)).isChecked();
                    int id = Integer.parseInt(((String) v.getTag()).split("_")[1]);
                    parameters.put(id, value);
                }
            }
        }
        return parameters;
    }

    @Override
    public boolean submitRegistration(boolean save, String customerCode) {
        boolean result;
        validator = ServiceFactory.getDialogSender();
        // The provider fragment is looked up only for the tracking events below; when it is
        // missing, no event is sent.
        ProviderFragmentView provider = (ProviderFragmentView) getFragmentManager().findFragmentByTag("provider");
        // validateRegistration reports true when a field is invalid
        if (!RegistrationFormBuilder.validateRegistration(rootView, profileItems, validator, localizer)) {
            if (save) {
                // Playback is stopped on the host. If there is no host and the activity is a
                // WizardCallback, it is stopped on the activity, which is then cast to
                // BaseEvnoTraActivity.
                if (host != null) {
                    host.stopPlayback();
                } else if (getActivity() != null && getActivity() instanceof WizardCallback) {
                    ((BaseEvnoTraActivity) getActivity()).stopPlayback();
                }
                // Must be set before saveCustomer so the presenter sees whether reset was called.
                presenter.inProgress = showRegistration;
                presenter.saveCustomer(customerCode);
                if (provider != null && provider.getSelectedOperator() != null) {
                    GoogleTrackingService.getInstance().sendEvent("SignUp", "RegistrationClick", provider.getSelectedOperator().getName() + " Success");
                }
            } else {
                // The profile path updates the customer and ignores the customer code argument.
                presenter.updateCustomer();
            }
            // True means validation passed and a save or update was started. False means a field
            // failed and playback was resumed.
            result = true;
        } else {
            if (rootView != null && rootView.getTag() != null  && provider != null && provider.getSelectedOperator() != null) {
                // The event carries whatever tag the root view holds at this point.
                GoogleTrackingService.getInstance().sendEvent("SignUp", "RegistrationClick", provider.getSelectedOperator().getName() + " - Wrong Field: " + rootView.getTag());
            }
            if (host != null) {
                host.resumePlayback();
            }
            result = false;
        }

        return result;
    }

    @Override
    public ParentCallback getParentCallback() {
        return sourceProvider;
    }

    @Override
    public void setSourceProvider(ParentCallback sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public void onPlaybackEnd() {
        // In WIZARD, REGISTRATION_FROM_WIZARD and SIGN_IN_FROM_WIZARD flows the ACCOUNT dialog is
        // placed into the dialogcontainer view. Otherwise it is shown as a normal dialog. The
        // callback is registered only for WIZARD and REGISTRATION, so REGISTRATION reaches the
        // plain show branch. This needs an attached activity and a non-null host.
        GenericDialogFragment dialog = new GenericDialogFragment(DialogType.ACCOUNT, this);
        android.support.v4.app.FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        if (flowType == EntryPoint.WIZARD || flowType == EntryPoint.REGISTRATION_FROM_WIZARD || flowType == EntryPoint.SIGN_IN_FROM_WIZARD) {
            dialog.showInContainer(fm, "evnotra.v4.tag.dialog", R.id.dialogcontainer);
        } else {
            dialog.show(fm, "evnotra.v4.tag.dialog");
        }
        host.resumePlayback();
    }

    @Override
    public void onError(String errorMessage) {
        // The error text is passed straight to the presenter's login.
        presenter.login(errorMessage);
    }

    @Override
    public void onIndexChanged(int index) {
        // The presenter maps the index to a legal URL. An empty string means there is no link, so
        // nothing opens. Any other value is opened through an ACTION_VIEW intent.
        String url = presenter.getLegalUrl(index);
        if (!"".equals(url)) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    @Override
    public RegistrationPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void reset() {
        // Only sets the flag. It affects the next onCreateView and the inProgress value of the
        // next save.
        showRegistration = true;
    }

    @Override
    public void showMessage(String customerCode) {
        // Only stores the code. It is used when the registration button is clicked.
        extraInfo = customerCode;
    }

    @Override
    public void setCallback(ProviderFragmentView callback) {
        // Sets the presenter's router. setProviderView delegates here.
        presenter.router = callback;
    }

    @Override
    public void setProviderView(ProviderFragmentView providerView) {
        setCallback(providerView);
    }

    @Override
    public void setParentCallback(ParentCallback parentCallback) {
        // Delegates to setSourceProvider, so both setters share one field.
        setSourceProvider(parentCallback);
    }

    /**
     * Validates the form and submits it, as the account button does.
     */
    @Override
    public boolean validate(boolean save, String customerCode) {
        // The save flag and code pass through unchanged, so the caller decides between the save
        // and update paths.
        return submitRegistration(save, customerCode);
    }
}
