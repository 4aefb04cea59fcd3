/*
 * Callback that LoaderThread invokes when a request yields no bitmap.
 */
package evnotra.common.image;

public interface ImageErrorListener {
    void onError(ImageTargetDrawable targetDrawable);
}
