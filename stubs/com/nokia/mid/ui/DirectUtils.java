package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the phone's Nokia UI DirectUtils.
 */
public final class DirectUtils {

    private DirectUtils() {
    }

    /**
     * A mutable image of that size filled with that colour.
     */
    public static Image createImage(int width, int height, int argb) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        getDirectGraphics(g).setARGBColor(argb);
        g.fillRect(0, 0, width, height);
        return image;
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                // The alpha byte is dropped here, so images made by createImage are always opaque.
                // Nokia's DirectUtils.createImage and setARGBColor honour alpha and can give
                // translucent or transparent pixels.
                g.setColor(argb & 0xffffff);
            }
        };
    }
}
