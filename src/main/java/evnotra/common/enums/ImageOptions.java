/*
 * Holds four slot numbers, 1 to 4, and many alias names that each copy one slot at compile time.
 */
package evnotra.common.enums;

/**
 * Image property slots of a content item, 1-based (slot n is image type n - 1). The other names are the
 * slots the screens ask for.
 */
public final class ImageOptions
{
    /**
     * As a worked example of the offset, FIRST (1) is image type 0 and FOURTH (4) is image type 3.
     */
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;

    // landscape artwork
    public static final int DEFAULT = FIRST;
    /**
     * Default, DEFAULT, standard and Normal differ only in spelling; all are slot 1, like the
     * other landscape names.
     */
    public static final int Default = FIRST;
    public static final int standard = FIRST;
    public static final int Normal = FIRST;
    public static final int DETAIL = FIRST;
    public static final int COVER = FIRST;
    public static final int BACKGROUND = FIRST;
    public static final int TABLET = FIRST;
    public static final int POPOVER_TABLET = FIRST;

    // small artwork of lists and thumbnails
    public static final int Thumbnail = SECOND;
    public static final int THUMBNAIL = SECOND;
    public static final int RELATED_ITEM = SECOND;
    public static final int LIST_ITEM = SECOND;
    public static final int PHONE = SECOND;
    public static final int POPOVER_PHONE = SECOND;

    /**
     * Featured and StaticImage are the only names for slots 3 and 4.
     */
    public static final int Featured = THIRD;

    public static final int StaticImage = FOURTH;

    private ImageOptions()
    {
    }
}
