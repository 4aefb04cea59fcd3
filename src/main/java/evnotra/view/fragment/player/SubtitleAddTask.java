/*
 * Runs on the fragment's handler after a subtitle track has loaded. It adds the track's menu
 * option and reveals the subtitle button.
 */
package evnotra.view.fragment.player;

import android.preference.PreferenceManager;
import android.view.View;

import evnotra.model.entity.SubtitleSrt;
import evnotra.service.EvnoTraApplication2;

final class SubtitleAddTask implements Runnable {

        final SubtitleSrt subtitle;
        final SubtitleLoader owner;

        SubtitleAddTask(final SubtitleLoader loader, final SubtitleSrt srt) {
            owner = loader;
            subtitle = srt;
        }

        @Override
        public final void run() {

            // The language preference falls back to the configured app language when it is unset.
            String selectedLanguage = PreferenceManager
                    .getDefaultSharedPreferences(
                            EvnoTraApplication2.getInstance())
                    .getString("evnotra.core.language",
                            EvnoTraApplication2.getInstance().appConfig.language);

            // Set before addSubtitleOption so the new option is highlighted. A matching track that
            // loads later replaces an earlier match.
            if (subtitle.getLanguage().equalsIgnoreCase(selectedLanguage)) {
                owner.owner.selectedSubtitle = subtitle.getNumber();
            }

            owner.owner.addSubtitleOption(subtitle);
            owner.owner.positionSubtitleMenu();
            owner.owner.subtitleButton.setVisibility(View.VISIBLE);

        }
    }
