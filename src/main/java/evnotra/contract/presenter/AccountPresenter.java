package evnotra.contract.presenter;

import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.view.AccountSettingsView;

import java.util.List;

/**
 * Account settings presenter; setParameter takes a single parameter.
 */
public interface AccountPresenter {
    void load();
    List<AuthenticationParameter> getParameters();
    void setParameter(AuthenticationParameter vo);
    void attachView(AccountSettingsView view);
}
