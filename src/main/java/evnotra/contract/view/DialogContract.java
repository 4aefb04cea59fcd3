package evnotra.contract.view;

public interface DialogContract {
    void dismiss();
}
