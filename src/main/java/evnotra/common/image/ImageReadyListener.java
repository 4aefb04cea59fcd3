/*
 * Callback that receives a drawable on the main thread once its bitmap is set.
 */
package evnotra.common.image;

public interface ImageReadyListener {
    void onLoaded(ImageTargetDrawable imageTargetDrawable);
}
