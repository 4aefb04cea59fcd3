package evnotra.contract.model;

/**
 * A content list entry; nothing calls a member on it through this type.
 */
public interface ContentListItem {
}
