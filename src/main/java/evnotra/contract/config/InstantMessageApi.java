package evnotra.contract.config;

/**
 * InstantMessageService as the search view model holds it; nothing calls a member on it.
 */
public interface InstantMessageApi {
}
