/*
 * Serves an agreement text to an EulaView and tracks acceptance.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.EulaView;

public interface EulaPresenter {
    boolean isAccepted();
    void accept();
    void attachView(EulaView view);
    String getText();
}
