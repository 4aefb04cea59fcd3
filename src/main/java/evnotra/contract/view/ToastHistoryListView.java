/*
 * History list view contract. It creates history entry views from a Context, adds them, resets,
 * and toggles a no-items state.
 */
package evnotra.contract.view;

import android.content.Context;

public abstract interface ToastHistoryListView
{
  public abstract ToastHistoryView createHistoryView(Context context);

  public abstract void reset();

  public abstract void addHistoryView(ToastHistoryView toastHistoryView);

  public abstract void setNoItem(boolean visible);
}
