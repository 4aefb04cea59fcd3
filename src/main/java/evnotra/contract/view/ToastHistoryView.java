/*
 * One history entry view: it returns its Android View and takes a ToastHistoryViewModel.
 */
package evnotra.contract.view;

import android.view.View;
import evnotra.contract.presenter.ToastHistoryViewModel;

public abstract interface ToastHistoryView
{
  public abstract View getView();

  public abstract void setToastHistoryVM(ToastHistoryViewModel viewModel);
}
