/*
 * A single call that asks to authorize with a given SocialNetwork.
 */
package evnotra.contract.presenter;

import evnotra.common.enums.SocialNetwork;

public interface LoginView {


    public void authorize(SocialNetwork n);
}
