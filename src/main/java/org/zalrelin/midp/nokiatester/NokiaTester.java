/*
 * Builds a main list, a lights list and a form, then routes commands between them in
 * commandAction. The first main entry opens a PreviewCanvas and the second shows the lights list,
 * whose five entries call DeviceControl to flash the backlight, turn it on or off, or start and
 * stop vibration. pauseApp saves the visible screen so startApp can restore it, and startApp falls
 * back to the main list when nothing was saved. The static inverted flag, which PreviewCanvas can
 * toggle, switches commandAction to a mode where only the exit command acts.
 */
package org.zalrelin.midp.nokiatester;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Nokia tester
 */
public final class NokiaTester extends MIDlet implements CommandListener {

    /**
     * Every label is passed through decode when the field is initialised, so the source holds the
     * encoded form of each string.
     */
    private final Command exitCommand = new Command(decode(""), Command.EXIT, 1);
    private final Command backCommand = new Command(decode(""), Command.BACK, 1);
    private Display display;
    private Displayable current;
    /**
     * commandAction picks actions by selection index, so the order of appended items decides what
     * each entry does.
     */
    private List mainList = new List(decode(""), Choice.IMPLICIT);
    private List lightsList = new List(decode(""), Choice.IMPLICIT);
    private Form form = new Form(decode(""));
    private boolean started;
    public static boolean inverted;

    public NokiaTester() {
        mainList.append(decode(""), null);
        mainList.append(decode(""), null);
        mainList.addCommand(exitCommand);
        mainList.setCommandListener(this);
        
        // Entries 0 to 4 map to flash, lights on, lights off, vibration start and vibration stop
        // in commandAction; reordering these appends changes which action each entry triggers.
        lightsList.append(decode(""), null);
        lightsList.append(decode(""), null);
        lightsList.append(decode(""), null);
        lightsList.append(decode(""), null);
        lightsList.append(decode(""), null);
        lightsList.addCommand(backCommand);
        lightsList.setCommandListener(this);

        form.addCommand(exitCommand);
        form.setCommandListener(this);
        
        if (inverted) {
            PreviewCanvas.counter++;
        }
    }

    public void startApp() {
        // display is only assigned here, so commandAction and the package accessors depend on
        // startApp having run first.
        display = Display.getDisplay(this);
        display.setCurrent(current != null ? current : mainList);
    }

    public void pauseApp() {
        // Saves the shown screen so the next startApp resumes it instead of the main list.
        current = display.getCurrent();
        display.setCurrent(null);
    }

    public void destroyApp(boolean unconditional) {
        // Reuses pauseApp to save the current screen and clear the display before shutdown.
        pauseApp();
    }

    public void commandAction(Command c, Displayable s) {
        if (inverted) {
            // In the inverted state the exit command only returns to the main list
            if (c == exitCommand) {
                display.setCurrent(mainList);
            }
            return;
        }

        if (c == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
            return;
        }
        if (c == List.SELECT_COMMAND) {
            if (s == mainList) {
                switch (mainList.getSelectedIndex()) {
                    case 0:
                        display.setCurrent(new PreviewCanvas(this));
                        break;
                    case 1:
                        display.setCurrent(lightsList);
                        break;
                    default:
                        break;
                }
                return;
            }
            // Select events from any other screen, such as the form, do nothing.
            if (s != lightsList) {
                return;
            }
            switch (lightsList.getSelectedIndex()) {
                case 0:
                    // Flashes the backlight for 1000 milliseconds.
                    DeviceControl.flashLights(1000L);
                    break;
                case 1:
                    // Light 0 at level 100 is full brightness; level 0 in the next case turns it
                    // off.
                    DeviceControl.setLights(0, 100);
                    break;
                case 2:
                    DeviceControl.setLights(0, 0);
                    break;
                case 3:
                    // Vibrates at frequency 1 for 1000 milliseconds.
                    DeviceControl.startVibra(1, 1000L);
                    break;
                case 4:
                    DeviceControl.stopVibra();
                    break;
                default:
                    break;
            }
            return;
        }
        if (c == backCommand) {
            display.setCurrent(mainList);
        }
    }
    
    /**
     * Package-level accessors let PreviewCanvas reach the private list and display of a given
     * tester.
     */
    static List getMainList(NokiaTester tester) {
        return tester.mainList;
    }

    static Display getDisplay(NokiaTester tester) {
        return tester.display;
    }
    
    // XORs each character with a five-element repeating key
    private static String decode(String s) {
        char[] c = s.toCharArray();
        int i = 0;
        while (i < c.length) {
            int key;
            // The key is chosen by position modulo 5; for example index 7 gives 7 % 5 = 2 and uses
            // 49. Because XOR undoes itself, applying decode twice returns the input.
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 118;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
            i++;
        }
        return new String(c);
    }    
}
