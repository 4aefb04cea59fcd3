package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;

public interface RemoteControlPresenter extends RemoteControllerContract, RemoteControllerVM, RemoteControllerViewModel {
    ContentItem2 getContent();
}
