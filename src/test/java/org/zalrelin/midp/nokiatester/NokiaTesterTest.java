/*
 * Starts the MIDlet in a headless MicroEmulator before every test and drives it the way a user
 * would, by choosing list entries, sending commands and pressing keys through the emulator's
 * DisplayAccess. Each test then checks which Displayable became current. settle() is the common
 * sync point: every helper calls it so that the emulator's event thread has finished before a
 * screen is read. The preview test compares painted pixels, and the lights test captures standard
 * output to read the lines printed by the DeviceControl stub.
 */
package org.zalrelin.midp.nokiatester;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs each job of the MIDlet in MicroEmulator, started headless in this JVM.
 */
public class NokiaTesterTest {

    /**
     * These three fields are set again by start() before every test, so each test gets a fresh
     * MIDlet.
     */
    private NokiaTester tester;
    private List mainList;
    private DisplayAccess access;

    @Before
    public void start() throws Exception {
        // The MIDlet is loaded by the system class loader here; a separate loader would make the
        // NokiaTester cast on the next line fail.
        Headless.main(new String[] {"--appclassloader", "system", NokiaTester.class.getName()});
        tester = (NokiaTester) MIDletBridge.getCurrentMIDlet();
        mainList = NokiaTester.getMainList(tester);
        access = MIDletBridge.getMIDletAccess(tester).getDisplayAccess();
    }

    @Test
    public void startShowsMainListWithExit() throws Exception {
        // settle() runs first so that the screen set by startApp is current before it is compared.
        assertSame(mainList, settle());
        // Entry 0 opens the preview and entry 1 opens the lights menu, as the select calls below
        // rely on.
        assertEquals(2, mainList.size());
        command(Command.EXIT);
    }

    @Test
    public void previewPaintsScreenSizeAndTestImage() throws Exception {
        PreviewCanvas canvas = (PreviewCanvas) select(mainList, 0);
        assertTrue(access.isFullScreenMode());
        int width = canvas.getWidth();
        Image painted = Image.createImage(width, canvas.getHeight());
        // The canvas paints into an off-screen image of its own size so that its pixels can be
        // read back with getRGB.
        canvas.paint(painted.getGraphics());

        // the size as text at the top left
        Image text = Image.createImage(width, 30);
        // The reference strip is drawn the way the canvas is expected to draw it: the width on the
        // first line and the height one small-font line below it.
        Graphics g = text.getGraphics();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(width + "", 0, 0, 0);
        g.drawString(canvas.getHeight() + "", 0, g.getFont().getHeight(), 0);
        assertArrayEquals(rgb(text, 0, 0, width, 30), rgb(painted, 0, 0, width, 30));
        // edges of the ring at (30,30), the inside and edges of the one at (40,40), the background
        int[] xy = {29, 45, 30, 45, 55, 55, 69, 55, 70, 55, 55, 69, 55, 70, width - 1, 99};
        String colours = "";
        for (int i = 0; i < xy.length; i += 2) {
            colours += rgb(painted, xy[i], xy[i + 1], 1, 1)[0] == 0 ? "b" : "w";
        }
        assertEquals("wbwbwbww", colours);
    }

    @Test
    public void leftSoftKeyOnlyLeavesPreview() throws Exception {
        Displayable preview = select(mainList, 0);
        // A number key must not leave the preview; only the left soft key (-6) goes back.
        access.keyPressed(Canvas.KEY_NUM1);
        assertSame(preview, settle());
        access.keyPressed(FullCanvas.KEY_SOFTKEY1);
        assertSame(mainList, settle());
    }

    @Test
    public void lightsMenuShowsFiveEntriesAndBackReturns() throws Exception {
        List lights = (List) select(mainList, 1);
        assertEquals(5, lights.size());
        access.commandAction(command(Command.BACK), lights);
        assertSame(mainList, settle());
    }

    @Test
    public void lightsEntriesDriveTheDevice() throws Exception {
        List lights = (List) select(mainList, 1);
        // Standard output is swapped so the stub's printed calls can be read, and it is restored
        // before the assertion.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        for (int i = 0; i < 5; i++) {
            select(lights, i);
        }
        System.setOut(console);
        assertEquals("DeviceControl.flashLights(1000)|DeviceControl.setLights(0, 100)|DeviceControl.setLights(0, 0)"
                + "|DeviceControl.startVibra(1, 1000)|DeviceControl.stopVibra()|",
                out.toString().replaceAll("(?m)^(?!DeviceControl\\.).*\\R", "").replaceAll("\\R", "|"));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        settle();
        access.commandAction(command(Command.EXIT), mainList);
        // After EXIT the emulator's current MIDlet must be some other object than this one.
        assertNotSame(tester, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void resumeShowsScreenUpAtPause() throws Exception {
        Displayable lights = select(mainList, 1);
        MIDletAccess midlet = MIDletBridge.getMIDletAccess(tester);
        // Calling pause then start mimics a resume, and the lights screen must still be current
        // afterwards.
        midlet.pauseApp();
        midlet.startApp();
        assertSame(lights, settle());
    }

    private Displayable select(List list, int index) throws InterruptedException {
        settle();
        // Selecting the index and then sending SELECT_COMMAND is what the emulator does when a
        // user picks an entry.
        list.setSelectedIndex(index, true);
        access.commandAction(List.SELECT_COMMAND, list);
        return settle();
    }

    private Command command(int type) {
        // Takes the first command of the current screen and fails unless it has the expected type.
        Command c = ((CommandUI) access.getCurrentUI().getCommandsUI().get(0)).getCommand();
        assertEquals(type, c.getCommandType());
        return c;
    }

    /** Waits for the emulator's events queued now, then for those they queue. */
    private Displayable settle() throws InterruptedException {
        // The first callSerially runs after the events already queued, and the second after any
        // events those queued, such as a setCurrent made from commandAction.
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            access.getDisplay().callSerially(done::countDown);
            // A stuck event thread fails the test after 5 seconds instead of hanging it.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
        return access.getCurrent();
    }

    private static int[] rgb(Image image, int x, int y, int width, int height) {
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, x, y, width, height);
        for (int i = 0; i < rgb.length; i++) {
            // Dropping the alpha byte makes an opaque black pixel read as 0, so only RGB values
            // are compared.
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }
}
