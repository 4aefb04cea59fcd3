/*
 * Connects the network check service to an ActionView. The constructor takes the shared
 * NetworkManager and registers itself as its code listener, so every code the service reports
 * reaches onCode and is passed to whichever view was last set. stopSearch calls start on the
 * service, and startSearch turns on offline mode and enables the shared download manager.
 * setListener must be called before the service reports anything, because onCode calls the view
 * without a null check.
 */
package evnotra.detail;

import evnotra.common.SPManager;
import evnotra.common.enums.CheckState;
import evnotra.contract.config.NetworkContract;
import evnotra.contract.listener.CodeListener;
import evnotra.contract.presenter.SearchPresenter2;
import evnotra.contract.view.ActionView;
import evnotra.service.adobe.NetworkManager;
import evnotra.service.download.DownloadManager;

public final class ActionPresenter implements CodeListener, SearchPresenter2 {

    ActionView listener;
    NetworkContract service;

    public ActionPresenter() {
        this.service = NetworkManager.getInstance();
        // Registration happens here, so codes can arrive while the listener field is still null.
        this.service.setListener(this);
    }



    @Override
    public void stopSearch() {
        service.start();
    }

    @Override
    public void setListener(ActionView ofListener) {
        listener = ofListener;
    }


    @Override
    public void onCode(int code) {
        // Codes are the CheckState stages 1 to 6; any other code is ignored.
        switch (code) {
            // Each handled code is passed to showCode unchanged, so the view decides how each
            // stage is shown.
            case CheckState.NETWORK_ERROR:
                listener.showCode(code);
                break;
            case CheckState.NETWORK_OK:
                listener.showCode(code);
                break;
            case CheckState.PROVIDER_ERROR:
                listener.showCode(code);
                break;
            case CheckState.PROVIDER_OK:
                listener.showCode(code);
                break;
            case CheckState.BANDWIDTH_ERROR:
                listener.showCode(code);
                break;
            case CheckState.BANDWIDTH_OK:
                listener.showCode(code);
                break;
        }
    }

    @Override
    public void startSearch() {
        // Offline mode is stored in the shared settings before downloads are enabled.
        SPManager.setOfflineMode(true);
        DownloadManager.getInstance().enable();

    }
}
