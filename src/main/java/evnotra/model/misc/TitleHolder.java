package evnotra.model.misc;

/**
 * Holds one public mutable title string, which is null until assigned.
 */
public final class TitleHolder {
    public String title;
}
