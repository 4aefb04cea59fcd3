// Stand-in for the miscwidgets sliding panel library: the open/close listener of a Panel (obfuscated org.miscwidgets.widget.d).
package org.miscwidgets.widget;

public interface d {
    /** the panel has closed */
    void a(Panel panel);

    /** the panel has opened */
    void a();
}
