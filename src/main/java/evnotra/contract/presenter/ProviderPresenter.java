package evnotra.contract.presenter;

import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameterList;

/**
 * Presenter of the provider (operator) step of registration.
 */
public interface ProviderPresenter {
    void selectProvider(AuthenticationMethod provider);
    void validate();
    AuthenticationMethod getOperator();
    AuthenticationParameterList getOperatorParameters();
}
