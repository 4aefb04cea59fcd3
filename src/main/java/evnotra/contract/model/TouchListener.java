/*
 * Receives a touch MotionEvent together with a new width value.
 */
package evnotra.contract.model;

import android.view.MotionEvent;

public interface TouchListener {
	void onTouch(int newWidth, MotionEvent event);
}
