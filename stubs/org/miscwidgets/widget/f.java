// Stand-in for the miscwidgets sliding panel library: the state of a Panel (obfuscated org.miscwidgets.widget.f).
package org.miscwidgets.widget;

public enum f {
    /** an open or close was asked for and its animation is about to start */
    a,
    /** the content is sliding in or out */
    b,
    /** at rest, open or closed */
    c,
    /** the handle is being dragged */
    d,
    /** a released drag is carrying the content on */
    e
}
