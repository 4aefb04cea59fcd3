/*
 * Titled item listener that holds an int tips index and is told of network errors and of loading
 * finishing.
 */
package evnotra.contract.view;

public abstract interface TipsProvider2
  extends TitledItemView, ItemListener
{
  public abstract void setTipsIndex(int tipsIndex);

  public abstract int getTipsIndex();

  public abstract void onNetworkError();

  public abstract void onLoaded();
}
