/*
 * Unchecked error that RawNinePatch parsing in NinePatchKind catches and replaces with an empty
 * chunk.
 */
package evnotra.common.ninepatch;

public final class InvalidChunkException extends RuntimeException {
	public InvalidChunkException() {
	}

	public InvalidChunkException(String msg) {
		super(msg);
	}
}
