/*
 * Declares one call, loadDictionary, with no arguments and no return value.
 */
package evnotra.contract.config;

/**
 * The account service as the language step sees it.
 */
public interface AccountService {
    void loadDictionary();
}
