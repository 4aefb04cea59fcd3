/*
 * Narrows the view model to reading its current ContentItem2.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.ContentItem2;

/**
 * The remote controller's view model as its item views see it.
 */
public interface RemoteControllerContract {
    ContentItem2 getContent();
}
