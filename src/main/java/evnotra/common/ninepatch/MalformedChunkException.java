/*
 * Unchecked error that RawNinePatch parsing in NinePatchKind catches and replaces with an empty
 * chunk.
 */
package evnotra.common.ninepatch;

public final class MalformedChunkException extends RuntimeException {
	public MalformedChunkException() {
	}

	public MalformedChunkException(String msg) {
		super(msg);
	}
}
