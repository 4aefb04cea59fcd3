/*
 * Mixes a load outcome (success flag and error message) with item fields: a highlight flag, an
 * alphabet setter and an availability end.
 */
package evnotra.contract.model;

/**
 * ContentItem2 as the group manager and the scheduled item resolver see it.
 */
public interface ContentItemContract {
    boolean isSuccess();
    String getErrorMessage();
    boolean isHighlighted();
    void setAlphabet(String alphabet);
    String getAvailabilityTo();
}
