// Stand-in for the miscwidgets sliding panel library: the older panel (org.miscwidgets.widget.OldPanel)
// that opens and closes its content, can hide its handle while closed and tells its listener.
package org.miscwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OldPanel extends SlidingPanel {

    private a_2 panelListener;

    public OldPanel(Context context) {
        this(context, null);
    }

    public OldPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** whether the content stands open */
    public boolean a() {
        return isOpen();
    }

    public void setHiddenHandleOnClosed(boolean hidden) {
        hiddenHandleOnClosed = hidden;
        if (handle != null && hidden && !open) {
            handle.setVisibility(GONE);
        }
    }

    public void setOnPanelListener(a_2 listener) {
        panelListener = listener;
    }

    @Override
    void onOpened() {
        if (panelListener != null) {
            panelListener.a(this);
        }
    }

    @Override
    void onClosed() {
        if (panelListener != null) {
            panelListener.b(this);
        }
    }
}
