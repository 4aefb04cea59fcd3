/*
 * Wizard navigation callback with two argument-free notices, onNext and onBack.
 */
package evnotra.contract.view;

public abstract interface WizardCallback
{
  public abstract void onNext();

  public abstract void onBack();
}
