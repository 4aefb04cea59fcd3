/*
 * Receives all six boolean preference flags together in one call.
 */
package evnotra.contract.view;

public abstract interface PreferencesView
{
  public abstract void setPreferences(boolean wifiOnly, boolean warning3g, boolean hardwareAcceleration, boolean offlineMode, boolean autoNext, boolean pushNotification);
}
