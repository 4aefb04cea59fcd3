package evnotra.model.misc;

import evnotra.contract.model.Tag;

/**
 * Implements the tag interface and adds no fields or methods of its own.
 */
public final class PlaceholderItem implements Tag {
}
