package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone's Nokia UI FullCanvas: a Canvas that takes the whole screen.
 */
public abstract class FullCanvas extends Canvas {

    /** Key code of the left soft key. */
    public static final int KEY_SOFTKEY1 = -6;

    /**
     * Commands can still be added in this stub, unlike Nokia's FullCanvas, whose addCommand throws
     * IllegalStateException.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
