/*
 * Personalisation settings view that takes image entries, refreshes, and shows an error.
 */
package evnotra.contract.view;

import evnotra.contract.model.ImageEntryList;

public abstract interface SettingsPersonaliseView
{
  public abstract void setImageEntries(ImageEntryList imageEntryList);

  public abstract void refresh();

  public abstract void showError();
}
