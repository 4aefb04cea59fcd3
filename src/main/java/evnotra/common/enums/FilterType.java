/*
 * Holds filter ids 0 to 8 as int constants, with fromValue as the only range check on them.
 */
package evnotra.common.enums;

/**
 * Filters of a content list, by their id.
 */
public final class FilterType
{
    public static final int SEE_ALL = 0;
    public static final int A_Z = 1;
    public static final int PREMIERES = 2;
    public static final int MOST_POPULAR = 3;
    public static final int LAST_CHANCE = 4;
    public static final int FREE = 5;
    public static final int MOVIES_ONLY = 6;
    public static final int SERIES_ONLY = 7;
    public static final int RECOMMENDATIONS = 8;

    private FilterType()
    {
    }

    /**
     * @throws IllegalArgumentException when the id is no filter
     */
    public static int fromValue(final int id)
    {
        // This check relies on the ids being contiguous from SEE_ALL (0) to RECOMMENDATIONS (8): 5
        // is returned unchanged, while -1 or 9 throws.
        if (id < SEE_ALL || id > RECOMMENDATIONS)
        {
            throw new IllegalArgumentException("unknown filter " + id);
        }
        return id;
    }
}
