/*
 * Offers a load and release lifecycle around an AuthenticationParameterList.
 */
package evnotra.contract.presenter;

import evnotra.contract.model.AuthenticationParameterList;

public interface AuthenticationProvider {
    void load();
    void release();
    AuthenticationParameterList getParameters();
}
