package evnotra.contract.presenter;

/**
 * The presenter an account settings screen hands out; AccountSettingsFragment returns it where AccountFragmentView asks for an AccountPresenter.
 */
public interface Presenter extends AccountPresenter {
}
