/*
 * View contract for an account registration screen. It links to a provider view and a parent
 * callback, validates a value with an optional error display, and submits registration. Its state
 * is returned as a map from Integer keys to Object values.
 */
package evnotra.contract.view;

import evnotra.contract.presenter.RegistrationPresenter;

import java.util.HashMap;

public abstract interface AccountFragmentView {

    /**
     * setProviderView and setCallback both take a ProviderFragmentView; likewise,
     * setParentCallback and setSourceProvider both take a ParentCallback.
     */
    void setProviderView(ProviderFragmentView providerView);

    void setParentCallback(ParentCallback parentCallback);

    boolean validate(boolean showErrors, String value);

    RegistrationPresenter getPresenter();

    void showMessage(String message);

    HashMap<Integer, Object> getState();

    ParentCallback getParentCallback();

    void reset();

    boolean submitRegistration(boolean save, String customerCode);

    void setSourceProvider(ParentCallback sourceProvider);

    void setCallback(ProviderFragmentView callback);
}
