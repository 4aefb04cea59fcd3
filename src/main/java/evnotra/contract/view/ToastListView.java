/*
 * Toast list contract. It creates toast views from a Context, adds and removes them, shows a
 * ConnectivityState, and sets its own visibility.
 */
package evnotra.contract.view;

import android.content.Context;
import evnotra.common.enums.ConnectivityState;

public abstract interface ToastListView
{
  public abstract ToastView createToast(Context context);

  public abstract void showConnectivity(ConnectivityState connectivityState, boolean show);

  public abstract void addToast(ToastView view);

  /**
   * The parameter named validationResult is the visibility flag.
   */
  public abstract void setVisible(boolean validationResult);

  public abstract void removeToast(ToastView view);
}
