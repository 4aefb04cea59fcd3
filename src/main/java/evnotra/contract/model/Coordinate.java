/*
 * Integer x and y position, used by ImageProperty for its corners.
 */
package evnotra.contract.model;

public interface Coordinate {
	int getX();
	int getY();
}
