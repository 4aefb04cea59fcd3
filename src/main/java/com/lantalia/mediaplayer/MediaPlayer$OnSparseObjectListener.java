/*
 * Callback that receives each sparse object from a player event that passes its validity check.
 */
package com.lantalia.mediaplayer;

public interface MediaPlayer$OnSparseObjectListener {
    void onSparseObject(MediaPlayer mp, SparseObject object);
}
