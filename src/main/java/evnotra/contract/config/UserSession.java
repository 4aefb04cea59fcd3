package evnotra.contract.config;

import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.listener.PlaybackEndListener;
import evnotra.contract.model.Customer2;

/**
 * Session of the current customer: sign-up, sign-in and sign-out, the customer, token and session
 * id, and the customer's changes sent to the server.
 */
public abstract interface UserSession
{
  public abstract void setListener(IndexedTextListener listener);

  /**
   * Drops the given listener if it is the one set; another listener stays.
   */
  public abstract void removeListener(IndexedTextListener listener);

  public abstract boolean isLoggedIn();

  public abstract void registerSilently();

  public abstract void signInSilently();

  public abstract void signInAppToApp(String operatorId, String token);

  public abstract void signUp(Customer2 customerRegisterValues);

  public abstract void signOut();

  public abstract void signIn(Customer2 customerSignInValues, String operatorId);

  public abstract void setPendingToken(boolean pending, String token);

  public abstract Customer2 getCustomer();

  public abstract String getToken();

  public abstract void setConfirmationListener(PlaybackEndListener listener);

  public abstract void confirmDevice(String securityCode);

  public abstract void updateCustomer(Customer2 customerChangeValues);

  public abstract void updateParentalControl(Customer2 customerChangeValues);

  public abstract void resetPassword(Customer2 customerChangeValues);

  public abstract String getSessionId();

  /**
   * Signs in again silently when the last sign-in is 11 hours old or more.
   */
  public abstract void checkSessionTimeout();

  public abstract void saveCustomer();

  public abstract void markPendingActivation();
}
