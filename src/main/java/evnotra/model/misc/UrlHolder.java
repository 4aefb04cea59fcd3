package evnotra.model.misc;

/**
 * Holds one public mutable URL string, which is null until assigned.
 */
public final class UrlHolder {
    public String url;
}
