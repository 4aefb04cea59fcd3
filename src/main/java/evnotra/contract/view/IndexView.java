/*
 * Single-method contract that receives an int index.
 */
package evnotra.contract.view;

public abstract interface IndexView
{
  public abstract void setIndex(int index);
}
