package evnotra.contract.presenter;

/**
 * The remote controller view model as a device row holds it; nothing calls a member on it.
 */
public interface RemoteControllerVM {
}
