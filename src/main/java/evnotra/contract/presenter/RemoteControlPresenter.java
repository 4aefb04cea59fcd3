/*
 * Joins three remote controller contracts. Of the three, only RemoteControllerContract contributes
 * a member, getContent.
 */
package evnotra.contract.presenter;

public interface RemoteControlPresenter extends RemoteControllerContract, RemoteControllerVM, RemoteControllerViewModel {
}
