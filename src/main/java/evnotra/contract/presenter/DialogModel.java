package evnotra.contract.presenter;

/**
 * The dialog a DialogSender holds; nothing in the tree calls a member on it.
 */
public interface DialogModel {
}
