/*
 * Toast view contract that pairs an Android View with its ToastViewModel, which can be set and
 * read back.
 */
package evnotra.contract.view;

import android.view.View;
import evnotra.contract.presenter.ToastViewModel;

public abstract interface ToastView
{
  public abstract ToastViewModel getToastVM();

  public abstract View getView();

  public abstract void setToastVM(ToastViewModel toastViewModel);
}
