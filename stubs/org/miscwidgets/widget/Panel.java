// Stand-in for the miscwidgets sliding panel library: the panel (org.miscwidgets.widget.Panel) that
// opens and closes its content and tells its listener, its drag listener and its start-closing listener.
package org.miscwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;

import evnotra.contract.listener.ResumeListener;
import evnotra.contract.listener.VolumeListener;

public class Panel extends SlidingPanel {

    private d panelListener;
    private VolumeListener dragListener;
    private ResumeListener startClosingListener;

    public Panel(Context context) {
        this(context, null);
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPanelListener(d listener) {
        panelListener = listener;
    }

    /** told how far the content stands open (1 open, 0 closed) while the handle is dragged */
    public void setOnPanelDragListener(VolumeListener listener) {
        dragListener = listener;
    }

    public void setOnPanelStartClosingListener(ResumeListener listener) {
        startClosingListener = listener;
    }

    @Override
    void onStartClosing() {
        if (startClosingListener != null) {
            startClosingListener.onResume();
        }
    }

    @Override
    void onDrag(float openFraction) {
        if (dragListener != null) {
            dragListener.onVolumeChanged(openFraction);
        }
    }

    @Override
    void onOpened() {
        if (panelListener != null) {
            panelListener.a();
        }
    }

    @Override
    void onClosed() {
        if (panelListener != null) {
            panelListener.a(this);
        }
    }
}
