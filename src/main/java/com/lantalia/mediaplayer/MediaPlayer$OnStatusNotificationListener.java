/*
 * Status callback whose bandwidth and source are set only for some codes and are otherwise zero
 * and null.
 */
package com.lantalia.mediaplayer;

public interface MediaPlayer$OnStatusNotificationListener {
    void onStatusNotification(MediaPlayer mp, int arg1, int arg2, double mbandwidth, Object msrc);
}
