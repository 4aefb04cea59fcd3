/*
 * Holds the content item and the live and preview flags that trackVideoLoad passes in. The
 * constructor takes live before preview.
 */
package evnotra.service.analytics;

import evnotra.contract.model.ContentItem2;

public final class AdobeVideoSessionConfig extends com.a.b.c.a.c.e {

    private ContentItem2 contentItem;
    private boolean live;
    private boolean preview;

    public AdobeVideoSessionConfig(ContentItem2 contentItem, boolean live, boolean preview) {
        this.contentItem = contentItem;
        this.live = live;
        this.preview = preview;
    }

}
