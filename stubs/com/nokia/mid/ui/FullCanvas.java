package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stands in for the Nokia UI API's FullCanvas, which no registry serves:
 * a Canvas that takes the whole screen, through MIDP 2.0's full screen mode.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
