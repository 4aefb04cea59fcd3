package evnotra.contract.view;

/**
 * View attached to a PlayToDevicePresenter; nothing in the tree calls a member on it.
 */
public interface PlayToDeviceView {
}
