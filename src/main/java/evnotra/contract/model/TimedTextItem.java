package evnotra.contract.model;

/**
 * One timed subtitle document; nothing calls a member on it through this type.
 */
public interface TimedTextItem {
}
