package evnotra.model.misc;

import evnotra.contract.model.Tagged;

/**
 * Implements the tagged interface and adds no fields or methods of its own.
 */
public final class PlaceholderModel implements Tagged {
}
