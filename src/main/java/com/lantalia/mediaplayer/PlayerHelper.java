/*
 * Static entry points that report MediaPlayer as the player in use and delegate native library
 * loading and protection-data lookup to MediaPlayer.
 */
package com.lantalia.mediaplayer;

import android.content.Context;

import com.lantalia.playready.LibraryLoader;
import com.lantalia.playready.ProtectionData;

public class PlayerHelper {
    public static PlayerType getPlayerType() {
        return PlayerType.MediaPlayer;
    }

    public static String getPlayerName() {
        return "MediaPlayer";
    }

    public static void load(Context context) {
        // The library behind LibraryLoader is loaded before MediaPlayer's own library.
        LibraryLoader.loadLibrary(context);
        MediaPlayer.loadLibrary();
    }

    public static ProtectionData getProtectionData(String url, String name) {
        return MediaPlayer.getProtectionData(url, name);
    }

    public enum PlayerType {
        /**
         * {@link MediaPlayer}
         */
        MediaPlayer,
        /**
         * {@link AudioPlayer}
         */
        AudioPlayer, 

        Unknown;
    }
}
