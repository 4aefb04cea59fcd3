/*
 * Binds a ChangePasswordView, submits the parameters and returns the selected operator's
 * AccountParameter list, each entry reporting isVisiblePasswordChange.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.AccountParameter;
import evnotra.contract.view.ChangePasswordView;
import java.util.List;

public interface ChangePasswordPresenter {
    void setView(ChangePasswordView view);
    void submitParameters();
    List<AccountParameter> getSelectedOperatorParameters();
}
