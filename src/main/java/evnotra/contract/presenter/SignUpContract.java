/*
 * Holds the selected AuthenticationMethod, builds a parameter list and advances with onNextStep.
 * ProviderPresenter extends it without adding members.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameterList;

public interface SignUpContract {
    void setOperator(AuthenticationMethod operator);
    AuthenticationMethod getSelectedOperator();
    AuthenticationParameterList buildParameterList();
    void onNextStep();
}
