package evnotra.contract.presenter;

/**
 * Presenter of the provider (operator) step of registration: the sign-up contract that the
 * provider view hands out.
 */
public interface ProviderPresenter extends SignUpContract {
}
