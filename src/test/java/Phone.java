import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs BubbleCrash in MicroEmulator without a window and presses its keys. */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static BubbleCrash midlet;
    /** the player screen's model of the last New game */
    public static Layout player;

    /** starts the MIDlet on a 128x128 screen (in-memory record stores) on a thread of its own; returns at once */
    public static Thread launch() {
        final BubbleCrash before = midlet;
        Thread starter = new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "--device", "bubblecrash/device.xml", "BubbleCrash"}));
        starter.start();
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof BubbleCrash && MIDletBridge.getCurrentMIDlet() != before
                && display(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
        midlet = (BubbleCrash) MIDletBridge.getCurrentMIDlet();
        return starter;
    }

    /** starts the MIDlet and waits until startApp has shown the main menu */
    public static BubbleCrash start() {
        try {
            launch().join();
        } catch (InterruptedException e) {
        }
        assertEquals(2, ((BubbleCanvas) current()).screen);
        return midlet;
    }

    private static DisplayAccess display(MIDlet midlet) {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public static Displayable current() {
        return display(midlet).getCurrent();
    }

    /** presses and releases a key, and gives the phone's event thread time to take them */
    public static void press(int keyCode) {
        DisplayAccess keys = display(midlet);
        keys.keyPressed(keyCode);
        keys.keyReleased(keyCode);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
    }

    public static void hold(int keyCode, long millis) throws InterruptedException {
        DisplayAccess keys = display(midlet);
        keys.keyPressed(keyCode);
        Thread.sleep(millis);
        keys.keyReleased(keyCode);
    }

    /** polls the condition, an exception counting as not yet */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!holds(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** moves the main menu to an entry and opens it */
    public static void open(int entry) {
        BubbleCanvas menu = (BubbleCanvas) current();
        while (menu.menuSelection != entry)
            press(RIGHT);
        press(FIRE);
    }

    /** New game, the name typed on the keypad (keys 2 to 9), OK; returns the game screen */
    public static BubbleCanvas newGame(int[] keys) {
        open(0);
        waitFor(() -> current() instanceof MenuCanvas && ((MenuCanvas) current()).model.state == 5);
        press(FIRE);
        waitFor(() -> ((MenuCanvas) current()).model.state == 2);
        for (int i = 0; i < keys.length; i++)
            press(keys[i]);
        player = ((MenuCanvas) current()).model;
        press(SOFT_RIGHT);
        waitFor(() -> current() instanceof BubbleCanvas && ((BubbleCanvas) current()).screen == 1);
        return (BubbleCanvas) current();
    }
}
