/*
 * Exposes an AuthenticationParameterList and a get and set pair for an AuthenticationMethod, with
 * a load call that takes no arguments.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameterList;

public interface AuthenticationPresenter {
    AuthenticationParameterList getParameters();
    void load();
    AuthenticationMethod getMethod();
    void setMethod(AuthenticationMethod method);
}
