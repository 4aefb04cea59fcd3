/*
 * Unchecked error with only the default constructor and no added state.
 */
package evnotra.common.ninepatch;

public final class NinePatchError extends RuntimeException {

}
