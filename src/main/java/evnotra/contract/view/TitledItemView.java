/*
 * Item listener that also returns a title String.
 */
package evnotra.contract.view;

public abstract interface TitledItemView
  extends ItemListener
{
  public abstract String getTitle();
}
