package evnotra.common.ninepatch;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Segment implements Externalizable {

	public int start;
	public int end;

	public Segment() {
	}

	public Segment(int start, int end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		// Start and end travel as single signed bytes, so values outside -128 to 127 do not
		// survive a write and read.
		start = in.readByte();
		end = in.readByte();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeByte(start);
		out.writeByte(end);
	}
}
