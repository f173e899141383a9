package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI DirectGraphics.
 */
public interface DirectGraphics {

    /**
     * Sets the colour of the Graphics' later fills; MIDP's mutable images have no alpha, so the RGB part is drawn.
     */
    void setARGBColor(int argb);
}
