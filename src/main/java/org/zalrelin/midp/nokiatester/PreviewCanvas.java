/*
 * Full-screen Nokia canvas that prints its width and height and draws a ring image twice at
 * overlapping offsets. The ring is built once in the constructor with DirectGraphics ARGB colours,
 * and paint clears the screen before drawing text and images. The left soft key returns to the
 * tester's main list through NokiaTester's package accessors.
 */
package org.zalrelin.midp.nokiatester;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas showing the screen size and a test image.
 */
class PreviewCanvas extends FullCanvas {

    private Font font;
    private Image image;
    private final NokiaTester tester;
    public static int counter;

    public PreviewCanvas(NokiaTester tester) {
        this.tester = tester;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // A black 30-pixel disc is filled first, then a 22-pixel disc inset by 4 pixels on each
        // side with colour 0xffffff.
        image = DirectUtils.createImage(30, 30, 0xffffff);
        Graphics g = image.getGraphics();
        DirectGraphics gd = DirectUtils.getDirectGraphics(g);
        gd.setARGBColor(0xff000000);
        g.fillArc(0, 0, 30, 30, 0, 360);
        gd.setARGBColor(0xffffff);
        g.fillArc(4, 4, 22, 22, 0, 360);
    }

    public void paint(Graphics g) {
        g.setGrayScale(0xff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setGrayScale(0x00);
        g.setFont(font);
        g.drawString(decode("") + this.getWidth(), 0, 0, Graphics.TOP | Graphics.LEFT);
        // The height line is placed one font height below the width line so the two don't overlap.
        g.drawString(decode("") + this.getHeight(), 0, this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.image, 30, 30, Graphics.TOP | Graphics.LEFT);
        // The 10-pixel shift makes the two 30x30 copies overlap.
        g.drawImage(this.image, 40, 40, Graphics.TOP | Graphics.LEFT);
        // This runs on every repaint, so with counter non-zero the flag alternates each time the
        // canvas is painted.
        if (counter != 0) {
            NokiaTester.inverted = !NokiaTester.inverted;
        }
    }

    public void keyPressed(int keyCode) {
        // left soft key returns to the main list
        if (keyCode == KEY_SOFTKEY1) {
            NokiaTester.getDisplay(this.tester).setCurrent(NokiaTester.getMainList(this.tester));
        }
    }
    
    // XORs each character with a five-element repeating key
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int i = 0;
        while (i < c.length) {
            int key;
            // Same scheme as NokiaTester.decode but with a different key sequence, so strings
            // encoded for one class do not decode with the other.
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 75;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
            i++;
        }
        return new String(c);
    }
}
