/*
 * Serializable image region given by left-top and right-bottom coordinates, with a fake-item flag.
 */
package evnotra.contract.model;

import java.io.Serializable;

public interface ImageProperty extends Serializable {	
	boolean isFakeItem();
	Coordinate getLeftTop();
	Coordinate getRightBottom();
}
