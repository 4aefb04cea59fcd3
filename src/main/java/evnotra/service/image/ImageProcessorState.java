/*
 * Retry state attached as an image request's tag: the item, its size and crop property for
 * rebuilding processor URLs, and the index of the processor currently tried.
 */
package evnotra.service.image;

import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ImageProperty;

final class ImageProcessorState {

    final ImageLoader loader;

    public ContentItem2 item;
    public int width;
    public int height;
    public boolean blur;
    public ImageProperty imageProperty;
    public int processorIndex;

    ImageProcessorState(ImageLoader loader) {
        this.loader = loader;
    }

}
