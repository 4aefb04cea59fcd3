/*
 * Holds a start and end position for one nine-patch segment. The fields are public and mutable so
 * scaling can rewrite them in place.
 */
package evnotra.common.ninepatch;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Segment implements Externalizable {

	public int start;
	public int end;

	/**
	 * Externalizable requires this public no-argument constructor, which builds the instance
	 * before readExternal fills it.
	 */
	public Segment() {
	}

	public Segment(int start, int end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		// Reads in the same order that writeExternal writes: start, then end.
		start = in.readInt();
		end = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(start);
		out.writeInt(end);
	}
}
