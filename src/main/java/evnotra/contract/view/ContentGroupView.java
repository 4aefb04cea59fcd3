/*
 * View contract that is given a ContentGroup to show and can be reset.
 */
package evnotra.contract.view;

import evnotra.contract.model.ContentGroup;

public abstract interface ContentGroupView
{
  public abstract void reset();

  public abstract void setGroup(ContentGroup contentGroup);
}
