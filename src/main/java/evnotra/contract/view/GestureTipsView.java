/*
 * View contract that returns tips for a GestureType and takes a position with a duration. It can
 * also be made visible or hidden, or reset.
 */
package evnotra.contract.view;

import evnotra.common.enums.GestureType;
import evnotra.contract.model.TipsElementContract;

import java.util.ArrayList;

public abstract interface GestureTipsView
{
  public abstract ArrayList<TipsElementContract> getTips(GestureType gestureType);

  public abstract void reset();

  public abstract void setPosition(int position, int duration);

  public abstract void setVisible(boolean visible);
}
