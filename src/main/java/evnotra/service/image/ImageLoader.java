/*
 * Loads images into views through the shared image cache, either straight from a URL or, for a
 * content item, through image processor URLs taken from configuration. An item request carries an
 * ImageProcessorState as its tag. When the cache reports a failure through onError, the URL is
 * rebuilt for the next processor and the same request is pushed to the front of the cache's load
 * queue. Once every processor has been tried, an error is reported instead. The single instance
 * registers itself as the cache's failure listener when it is constructed.
 */
package evnotra.service.image;

import android.widget.ImageView;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.image.ImageErrorListener;
import evnotra.common.image.ImageReadyListener;
import evnotra.common.image.ImageTargetDrawable;
import evnotra.common.image.ImageViewUpdater;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.ImageLoaderPresenter;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.model.ImageProperty;
import evnotra.service.ErrorReporter;
import evnotra.service.adobe.ConfigurationService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/*
image loader, handles multiple image processors
 */
public class ImageLoader implements ImageErrorListener, ImageLoaderPresenter {

    public static final String TAG = ImageLoader.class.getName();
    /**
     * Its settings may be null, in which case item loads return true without requesting anything.
     */
    AppConfig contentService = ConfigurationService.getInstance();
    private evnotra.common.image.ImageLoader imageCache = AppContext.getImageLoader();
    private static ImageLoader instance = null;

    public static ImageLoader getInstance() {
        if (instance == null)
            instance = new ImageLoader();
        return instance;
    }

    /**
     * failureListener is a single field, so this assignment replaces any listener set earlier.
     */
    private ImageLoader() {
        imageCache.failureListener = this;
    }

    @Override
    public final boolean loadImage(String url, ImageView view, boolean fade, boolean square, boolean center, ImageView.ScaleType scaleType) {
        UrlImageRequest request = new UrlImageRequest(url);
        ImageTargetDrawable target = imageCache.requestImage(request, view, fade, square, center, scaleType, null, new ImageReadyListener() {
            @Override
            public final void onLoaded(ImageTargetDrawable target) {
                ImageViewUpdater.updateViews(target);
            }
        });
        if (view != null)
            ImageViewUpdater.setupView(target, view, square, scaleType);
        return target.loaded;
    }

    /**
     * Fills a query template: the item URL is URL-encoded first, and the blur flag is always "0".
     * For a fake property only w, h, u and b are sent; otherwise crop corners x1, y1 from the
     * left-top point and x2, y2 from the right-bottom point are added. For example, width 300 and
     * height 200 give "?w=300&h=200&u=<encoded url>&b=0". If encoding fails, the result is an
     * empty string.
     */
    private static String buildProcessorUrl(String processorUrl, String itemUrl, int width, int height, ImageProperty imageProperty) {
        String resultUrl = "";
        try {
            if (imageProperty.isFakeItem()) {
                UriComponents uriComponents = UriComponentsBuilder.fromUriString(processorUrl + "?w={width}&h={height}&u={url}&b={useBlur}")
                        .buildAndExpand(width, height, URLEncoder.encode(itemUrl, "UTF-8"), "0");
                resultUrl = uriComponents.toUriString();
                AppLog.logDebug(TAG, resultUrl);
            }
            else {
                UriComponents uriComponents = UriComponentsBuilder.fromUriString(processorUrl + "?w={width}&h={height}&u={url}&b={useBlur}&x1={x1}&y1={y1}&x2={x2}&y2={y2}")
                        .buildAndExpand(width, height, URLEncoder.encode(itemUrl, "UTF-8"), "0", imageProperty.getLeftTop().getX(), imageProperty.getLeftTop().getY(), imageProperty.getRightBottom().getX(), imageProperty.getRightBottom().getY());
                resultUrl = uriComponents.toUriString();
                AppLog.logDebug(TAG, resultUrl);
            }
        }
        catch (UnsupportedEncodingException ex) {
            AppLog.logError(TAG, ex.getMessage());
        }
        return resultUrl;
    }

    @Override
    public final void onError(ImageTargetDrawable request) {
        // Only requests started by loadImage for an item carry a state tag; plain URL loads are not
        // retried.
        ImageProcessorState state = (ImageProcessorState) request.tag;
        if (state != null) {
            UrlImageRequest request_ = (UrlImageRequest) request.request;
            AppLog.logDebug(TAG, "onImageCachedLoaderError: " + request_.url);
            ArrayList<String> imageUrls = contentService.getSettings().getImageProcessorUrlsJson();
            // Incremented before use, so the first retry uses index 1. With three processors the
            // sequence is 0, then 1, then 2, and the third failure reaches 3 and reports the
            // error.
            state.processorIndex++;
            if (state.processorIndex < imageUrls.size()) {
                // Rewrites the URL of the same request object rather than creating a new request.
                request_.url = buildProcessorUrl(imageUrls.get(state.processorIndex), state.item.getBackgroundUrl(), state.width, state.height, state.imageProperty);
                evnotra.common.image.ImageLoader loader = AppContext.getImageLoader();
                // retry with the next processor ahead of the other queued requests
                synchronized (loader.loadQueue) {
                    AppLog.logDebug(evnotra.common.image.ImageLoader.logTag, "reloadImage");
                    loader.loadQueue.addFirst(request);
                    loader.loadQueue.notify();
                }
            }
            else {
                ErrorReporter.reportError("Every imageprocessors are down", "imageprocessor");
            }
        }
    }

    @Override
    public final boolean loadImage (
            ContentItem2 item, ImageView v, int width, int height, boolean mustCache, boolean square,
            boolean center, ImageView.ScaleType scaleType, int placeHolderId, final ImageReadyListener listener)
    {
        // With no settings the call is treated as done and returns true.
        if (contentService.getSettings() == null)
          return true;
        boolean res = false;
        ImageProperty imageProperty;
        try {
            // Placeholder ids are 1-based; an out-of-range id falls back to the first property,
            // and a null or empty list aborts with false.
            imageProperty = item.getImageProperties().get(placeHolderId - 1);
        } catch (IndexOutOfBoundsException e) {
            AppLog.logError("HBO GO4", e.getMessage());
            if (item.getImageProperties().isEmpty())
                return res;
            imageProperty = item.getImageProperties().get(0);
        } catch (NullPointerException e) {
            AppLog.logError("HBO GO4","ImageProcessor Item null");
            return res;
        }

        // A fake placeholder property is replaced by the item's first property.
        if (imageProperty.isFakeItem()) {
            try {
                imageProperty = item.getImageProperties().get(0);
            } catch (IndexOutOfBoundsException e) {
                AppLog.logError("HBO GO4", e.getMessage());
                return res;
            }
        }
        ArrayList<String> imageProcessorUrls = contentService.getSettings().getImageProcessorUrlsJson();
        // With no processor URLs configured, nothing is requested and true is returned.
        if (imageProcessorUrls != null && imageProcessorUrls.size() > 0) {
            String url = buildProcessorUrl(imageProcessorUrls.get(0), item.getBackgroundUrl(), width, height, imageProperty);
            UrlImageRequest request = new UrlImageRequest(url);
            // processorIndex starts at 0, which matches the first processor used just above.
            ImageProcessorState state = new ImageProcessorState(this);
            state.item = item;
            state.width = width;
            state.height = height;
            state.blur = center;
            state.imageProperty = imageProperty;

            ImageTargetDrawable target = imageCache.requestImage(request, v, mustCache, square, center, scaleType, state, new ImageReadyListener() {
                @Override
                public final void onLoaded(ImageTargetDrawable target) {
                    ImageViewUpdater.updateViews(target);
                    if (listener != null)
                      listener.onLoaded(target);
                }
            });
            // With a view, the listener runs through the ready callback. Without a view, it is
            // also called right away if the target has already loaded.
            if (v != null)
              ImageViewUpdater.setupView(target, v, square, scaleType);
            else
              if (target.loaded) {
                if (listener != null)
                  listener.onLoaded(target);
              }
            res = target.loaded;
        } else {
            res = true;
        }
        return res;
    }

    @Override
    public final boolean loadImage(ContentItem2 item, ImageView v, int width, int height, boolean mustCache, boolean square, boolean center, ImageView.ScaleType scaleType, int baseProps) {
      return loadImage(item, v, width, height, mustCache, square, center, scaleType, baseProps, null);
  }

}
