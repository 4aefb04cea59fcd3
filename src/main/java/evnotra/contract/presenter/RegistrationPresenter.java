/*
 * Moves registration forward and back and exposes the authentication parameter list.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.AuthenticationParameterList;

public interface RegistrationPresenter {
    void onNext();
    void onPrevious();
    AuthenticationParameterList getParameterList();
}
