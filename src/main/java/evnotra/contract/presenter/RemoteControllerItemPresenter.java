/*
 * Only attaches a RemoteControllerItemViewContract and exposes nothing else.
 */
package evnotra.contract.presenter;

import evnotra.contract.view.RemoteControllerItemViewContract;

public interface RemoteControllerItemPresenter {
    void attachView(RemoteControllerItemViewContract view);
}
