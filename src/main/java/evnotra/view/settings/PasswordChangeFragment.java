/*
 * Builds a password-change form for the selected operator and submits it once the user confirms.
 * onCreateView keeps the operator's parameters flagged for password change, passes each through
 * the presenter's fillParameter and renders them as rows in accountContainer. A tap on the change
 * button validates those rows against the same list, then stops playback and asks the presenter to
 * submit. getState reads the rendered rows back by tag, so it depends on onCreateView having run
 * first, since accountContainer is null until then.
 */
package evnotra.view.settings;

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

import evnotra.account.OperatorParametersPresenter;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.StringProvider;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.presenter.AccountPresenter;
import evnotra.contract.view.AccountSettingsView;
import evnotra.contract.view.PlayerView;
import evnotra.service.StringResolver;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.dialog.ServiceFactory;
import evnotra.view.TypefaceCache;
import evnotra.view.ViewHelper;
import evnotra.view.fragment.BaseFragment;
import evnotra.view.widget.ButtonPlus;
import hu.hbo.evnotra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Password change screen: builds a form from the selected operator's parameters that are marked
 * visible for password change, and sends it when the user confirms.
 */
public final class PasswordChangeFragment extends BaseFragment implements AccountSettingsView {
    /**
     * Parameters shown on the form. The same list is handed to both the renderer and the
     * validator, so the rows and the checks stay matched. It is null until onCreateView runs.
     */
    List<AuthenticationParameter> visibleAccounts;
    /**
     * Assigned only inside the click handler and used there alone for validation.
     */
    DialogSender currentProfile;

    LinearLayout accountContainer;
    ButtonPlus changeButton;
    TextView accountLabel;

    StringProvider strings;

    PlayerView navigator;
    /**
     * Field initialisers run before the constructor body, so the presenter already exists when
     * setView is called below.
     */
    AccountPresenter accountPresenter = new OperatorParametersPresenter();

    public PasswordChangeFragment(PlayerView navigator) {
        super();

        // Registers this fragment as the presenter's view, so the presenter can reach getState and
        // the other AccountSettingsView methods.
        this.accountPresenter.setView(this);
        this.strings = StringResolver.getInstance();

        this.navigator = navigator;
    }

    View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wizard_account, container, false);

        RelativeLayout settingsAccountInfo = this.rootView.findViewById(R.id.rl_settings_account_info);
        this.accountContainer = this.rootView.findViewById(R.id.ll_account_container);

        settingsAccountInfo.setVisibility(View.VISIBLE);
        // Only the right edge gets padding; the other three sides stay at zero.
        this.accountContainer.setPadding(0, 0, (int) this.getResources().getDimension(R.dimen.Padding_Medium), 0);

        this.changeButton = this.rootView.findViewById(R.id.bn_settings_account);
        this.changeButton.setText(this.strings.getString("BTN_MODIFY"));
        this.changeButton.setTouchDelegate(this.rootView);
        this.changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog sender is fetched on every tap, so validation always reports through
                // the current one.
                currentProfile = ServiceFactory.getDialogSender();

                // The form is sent only when validation returns false, so here false means no
                // errors were found.
                if (!RegistrationFormBuilder.validateRegistration(rootView, visibleAccounts, currentProfile, strings)) {
                    // Playback is stopped before the presenter is asked to submit, and only after
                    // validation has passed.
                    navigator.stopPlayback();

                    accountPresenter.submitParameters();

                    // The event is recorded for every tap that passes validation, right after
                    // submitParameters is called. Nothing here checks the outcome of the
                    // submission.
                    GoogleTrackingService.getInstance().sendEvent("PersonalSettings", "ChangePassword", "ChangeSuccess");
                }
            }
        });

        this.accountLabel = this.rootView.findViewById(R.id.tv_settings_account);
        this.accountLabel.setText(this.strings.getString("PROFILE_PASSWORD_CHANGE"));

        // The list is rebuilt on every view creation, so a recreated view does not keep the
        // parameters from before.
        this.visibleAccounts = new ArrayList<AuthenticationParameter>();

        // A null parameter list leaves the form empty and gives a change button with nothing to
        // validate.
        if (this.accountPresenter.getSelectedOperatorParameters() != null) {
            for (AuthenticationParameter parameter : this.accountPresenter.getSelectedOperatorParameters()) {
                if (parameter.isVisiblePasswordChange()) {
                    // Each kept parameter goes through fillParameter before it is added, so the
                    // presenter has handled it before the form is rendered.
                    this.accountPresenter.fillParameter(parameter);
                    visibleAccounts.add(parameter);
                }
            }
        }

        // Adds the rows to accountContainer from visibleAccounts. getState later parses these
        // rows' tags, so every row the builder adds needs a String tag of the form kind_id.
        RegistrationFormBuilder.renderRegistrationForm(this.accountContainer, this.strings, this.visibleAccounts, true, null);

        // The restyling runs after the form is built and changes only the label and the button,
        // not the rendered rows.
        if (this.isCinemax) {
            if (this.rootView != null)
                ViewHelper.resetBackground(this.rootView.getContext(), this.rootView);

            if (this.accountLabel != null) {
                this.accountLabel.setTypeface(TypefaceCache.getTypeface(this.accountLabel.getContext(), "gotham-bold-ita"));
                this.accountLabel.setTextColor(this.accountLabel.getResources().getColor(R.color.grey_f0));
                this.accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            }

            if (this.changeButton != null) {
                this.changeButton.setTypeface(TypefaceCache.getTypeface(this.changeButton.getContext(), "gotham-bold-ita"));
                this.changeButton.setTextColor(this.changeButton.getResources().getColor(R.color.black));
                this.changeButton.setDynSelector(R.xml.btn_yellow);
                this.changeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.FontSize_XLarge));
            }
        }

        return rootView;
    }

    /**
     * Maps each parameter id to its input value. A child's tag has the form kind_id, e.g. "edit_7"
     * gives key 7 holding the text, while "choose" and "check" hold booleans.
     */
    @Override
    public final HashMap<Integer, Object> getState() {
        HashMap<Integer, Object> result = new HashMap<Integer, Object>();
        // The count is read once. It reflects the rows added by renderRegistrationForm, one per
        // visible parameter if the builder adds no other children.
        int count = this.accountContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            View reg = this.accountContainer.getChildAt(i);
            // Every child must carry a String tag; a child without one throws here, and tags with
            // any other prefix are skipped.
            if (((String) reg.getTag()).startsWith("edit")) {
                // The input is looked up inside the row, not the whole layout, so each row must
                // hold its own field with this id.
                EditText editText = (EditText) reg.findViewById(R.id.et_registration_edittext);
                // Only the part after the first underscore counts, so "edit_7_x" still gives 7,
                // and text that is not a number throws NumberFormatException.
                result.put(Integer.parseInt(((String) reg.getTag()).split("_")[1]), editText.getText().toString());
            } else if (((String) reg.getTag()).startsWith("choose")) {
                // Only the first radio button is read, so a choice is stored as true when that
                // first option is selected.
                RadioButton rb = (RadioButton) reg.findViewById(R.id.rb_registration_radio1);
                result.put(Integer.parseInt(((String) reg.getTag()).split("_")[1]), rb.isChecked());
            } else if (((String) reg.getTag()).startsWith("check")) {
                CheckBox checkBox = (CheckBox) reg.findViewById(R.id.cb_registration_check);
                result.put(Integer.parseInt(((String) reg.getTag()).split("_")[1]), checkBox.isChecked());
            }
        }
        // An empty container gives an empty map. Two rows whose tags share an id put the same key,
        // so the later row's value wins. For example, "edit_3" followed by "check_3" leaves key 3
        // holding the checkbox boolean.
        return result;
    }
}
