/*
 * Language screen contract. It shows or hides itself, reports a connection error, and is told when
 * a language is loaded or saved.
 */
package evnotra.contract.view;

public abstract interface LanguageView
  extends ContractListener
{
  public abstract void show();

  public abstract void hide();

  public abstract void showConnectionError();

  public abstract void onLanguageLoaded();

  public abstract void onLanguageSaved();
}
