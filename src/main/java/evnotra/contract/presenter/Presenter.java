package evnotra.contract.presenter;

/**
 * The presenter an account settings screen hands out, as an AccountPresenter.
 */
public interface Presenter extends AccountPresenter {
}
