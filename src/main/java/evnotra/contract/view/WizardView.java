package evnotra.contract.view;

import evnotra.contract.presenter.WizardStateView;

/**
 * Wizard with state, a callback listener and a start, finish and reset lifecycle.
 */
public abstract interface WizardView
{
  public abstract WizardStateView getState();

  public abstract void setListener(WizardCallback callback);

  public abstract void start();

  public abstract void finish();

  public abstract void reset();

  /**
   * Called by the page state when it is bound to this view.
   */
  public abstract void initialize();

  /**
   * Called by the page state after the current page changed.
   */
  public abstract void refresh();

  public abstract void setCallback(WizardCallback callback);
}
