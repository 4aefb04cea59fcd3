package evnotra.contract.config;

import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.listener.PlaybackEndListener;
import evnotra.contract.model.Customer2;

/**
 * Session of the current customer: credentials, token, login state and session lifecycle.
 */
public abstract interface UserSession
{
  public abstract void addPlaybackEndListener(PlaybackEndListener playbackEndListener);

  public abstract void addIndexedTextListener(IndexedTextListener indexedTextListener);

  public abstract void setCustomer(Customer2 customer);

  /**
   * Sets the customer and the token together in a single call.
   */
  public abstract void setCustomer(Customer2 customer, String token);

  public abstract void setToken(String token);

  public abstract void setCredentials(String username, String password);

  /**
   * Login state is carried alongside the username it belongs to.
   */
  public abstract void setLoggedIn(boolean loggedIn, String username);

  public abstract boolean isLoggedIn();

  public abstract void logout();

  public abstract void removeCustomer(Customer2 customer);

  public abstract void clear();

  public abstract void addCustomer(Customer2 customer);

  public abstract Customer2 getCustomer();

  public abstract void updateCustomer(Customer2 customer);

  public abstract String getToken();

  public abstract void refresh();

  public abstract String getUserId();

  /**
   * Lifecycle calls; startSession, pauseSession and endSession mark the session state.
   */
  public abstract void startSession();

  public abstract void endSession();

  public abstract void pauseSession();

}
