/*
 * Provider view contract in the authentication flow. It reloads, shows and hides itself, and
 * tracks a selected position. It exposes its presenter, auth method, selected operator,
 * parameters, state map and View. It also shows progress or a dialog.
 */
package evnotra.contract.view;

import android.view.View;

import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.presenter.ProviderPresenter;

import java.util.HashMap;
import java.util.List;

public abstract interface ProviderFragmentView
{
  public abstract void reload();

  public abstract void setSelected(int position);

  /**
   * Takes the ParentCallback, the same type AccountFragmentView is given.
   */
  public abstract void setParentCallback(ParentCallback callback);

  public abstract ProviderPresenter getPresenter();

  public abstract AuthenticationMethod getAuthMethod();

  /**
   * The state map has the same Integer-to-Object shape as those of AccountFragmentView and
   * AccountSettingsView.
   */
  public abstract HashMap<Integer, Object> getState();

  public abstract List<AuthenticationParameter> getParameters();

  public abstract void show();

  public abstract void hide();

  public abstract void clear();

  public abstract View getView();

  public abstract AuthenticationMethod getSelectedOperator();

  public abstract void showProgress();

  public abstract void hideProgress();

  /**
   * Shows the dialog that tells how many downloads are still pending.
   */
  public abstract void showDialog(int which);

  /**
   * Moves the wizard on to its next step.
   */
  public abstract void openContainer();
}
