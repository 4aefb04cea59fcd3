package evnotra.contract.presenter;

/**
 * The remote controller view model as a remote controller item holds it; nothing calls a member on it.
 */
public interface RemoteControllerViewModel {
}
