package evnotra.contract.presenter;

import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.view.AccountSettingsView;

import java.util.List;

/**
 * Account settings presenter; the selected operator's parameters are filled one by one, then submitted.
 */
public interface AccountPresenter {
    void setView(AccountSettingsView view);
    List<AuthenticationParameter> getSelectedOperatorParameters();
    void submitParameters();
    void fillParameter(AuthenticationParameter item);
}
