/*
 * Wizard pages ask through it to stop playback and report loaded items.
 */
package evnotra.contract.view;

/**
 * Callback of the settings wizard pages.
 */
public interface SettingsCallback {
    void stopPlayback();
    void onItemsLoaded();
}
