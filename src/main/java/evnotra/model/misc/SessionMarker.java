package evnotra.model.misc;

/**
 * Has no fields or methods; an instance carries only its type.
 */
public final class SessionMarker {
}
