/*
 * Single-method callback that receives the SettingsCategory that was selected.
 */
package evnotra.contract.listener;

import evnotra.common.enums.SettingsCategory;

public interface ItemSelectedListener
{
    void onItemSelected(SettingsCategory item);
}
