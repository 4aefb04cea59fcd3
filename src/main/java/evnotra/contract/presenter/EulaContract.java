/*
 * Binds a EulaView, reports whether the EULA is accepted, gives its URL and records acceptance.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.EulaView;

public interface EulaContract {
    void setView(EulaView view);
    boolean isEulaAccepted();
    String getEulaUrl();
    void acceptEula();
}
