/*
 * Serializable span of text with integer start and end bounds, read and written through TextSpan.
 * Values are stored as given with no check between start and end, and getText stores and returns
 * "" when no text was set.
 */
package evnotra.model.entity;

import evnotra.contract.model.TextSpan;

import java.io.Serializable;

public final class Srt implements TextSpan, Serializable {

	private static final long serialVersionUID = 1L;
	private int end;
	private int start;
	private String text;

	@Override
	public final int getStart() {
		return start;
	}

	@Override
	public final void setStart(int start) {
		this.start = start;
	}

	@Override
	public final int getEnd() {
		return end;
	}

	@Override
	public final void setEnd(int end) {
		this.end = end;
	}

	@Override
	public final String getText() {

		if (this.text == null) {

			this.text = "";

		}

		return this.text;

	}

	@Override
	public final void setText(String text) {
		this.text = text;
	}

}
