/*
 * Genre entry that adds a code, an image URL and a name.
 */
package evnotra.contract.model;

public interface ImageEntry extends Genre {
	String getCode();	
	String getImageUrl();
	String getName();
}
