package evnotra.contract.model;

/**
 * A parsed subtitle document; nothing calls a member on it through this type.
 */
public interface ISubtitleItem {
}
