// Stand-in for the miscwidgets sliding panel library: the open/close listener of an OldPanel (obfuscated org.miscwidgets.widget.a).
package org.miscwidgets.widget;

public interface a_2 {
    /** the panel has opened */
    void a(OldPanel panel);

    /** the panel has closed */
    void b(OldPanel panel);
}
