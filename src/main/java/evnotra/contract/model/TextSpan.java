/*
 * A text string with writable int start and end bounds.
 */
package evnotra.contract.model;

public interface TextSpan {
	void setEnd(int end);
	void setStart(int start);
	void setText(String text);
	int getStart();
	int getEnd();
	String getText();
}
