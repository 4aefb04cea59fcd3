/*
 * Sets an int position; the overload adds an animate flag.
 */
package evnotra.contract.view;

public abstract interface PositionView
{
  public abstract void setPosition(int position);

  public abstract void setPosition(int position, boolean animate);
}
