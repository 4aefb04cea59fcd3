/*
 * Contract that returns view state as a HashMap with Integer keys and Object values.
 */
package evnotra.contract.view;

import java.util.HashMap;

public abstract interface AccountSettingsView
{
  public abstract HashMap<Integer, Object> getState();
}
