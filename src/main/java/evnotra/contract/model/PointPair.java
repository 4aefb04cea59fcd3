/*
 * Mutable pair of public int fields with no behaviour; each starts at zero, and the class is final
 * so it cannot be subclassed.
 */
package evnotra.contract.model;

public final class PointPair {
	
	public int first;
	public int second;
}
