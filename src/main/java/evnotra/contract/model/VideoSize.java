/*
 * Mutable final class with two public int fields and the default constructor. Both fields start at
 * zero until they are assigned.
 */
package evnotra.contract.model;

/**
 * Width and height of the playing video, in pixels.
 */
public final class VideoSize {

	public int width;
	public int height;
}
