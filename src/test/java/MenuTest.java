/*
 * Drives the game's main menu on the headless phone that Phone runs, checking which screen each
 * menu entry leads to and how each screen returns to the menu. Each test starts the MIDlet, moves
 * the menu cursor with key presses and reads the resulting Displayable and its fields; private
 * fields are read through reflection. Screen changes happen on the phone's own threads, so waits
 * go through Phone.waitFor, which polls for up to eight seconds.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

import static org.junit.Assert.*;

public class MenuTest {

    @Test
    public void startShowsTheSplashThenTheMainMenu() throws Exception {
        // The clock is read before launching, so the 2000 ms check covers the whole time from
        // start-up until the menu appears.
        long begin = System.currentTimeMillis();
        Thread starter = Phone.launch();
        BubbleCanvas canvas = (BubbleCanvas) Phone.current();
        // Phone.launch returns as soon as any Displayable is current, so the canvas is still on
        // screen 0 here; it must later reach screen 2, the value Phone.start checks for the main
        // menu.
        assertEquals(0, canvas.screen);
        Phone.waitFor(() -> canvas.screen == 2);
        assertTrue(System.currentTimeMillis() - begin >= 2000);
        // The same canvas object stays current, so the step from screen 0 to 2 changes a field and
        // does not replace the Displayable.
        assertSame(canvas, Phone.current());
        // Joining lets the starter thread's Headless.main finish before the next test launches
        // another MIDlet.
        starter.join();
    }

    @Test
    public void menuKeysSkipOneAndWrap() {
        Phone.start();
        BubbleCanvas menu = (BubbleCanvas) Phone.current();
        // Traced: RIGHT from 0 gives 2, LEFT gives 0 again, LEFT from 0 wraps to 7, and RIGHT from
        // 7 wraps to 0.
        Phone.press(Phone.RIGHT);
        assertEquals(2, menu.menuSelection);
        Phone.press(Phone.LEFT);
        assertEquals(0, menu.menuSelection);
        Phone.press(Phone.LEFT);
        assertEquals(7, menu.menuSelection);
        Phone.press(Phone.RIGHT);
        assertEquals(0, menu.menuSelection);
    }

    @Test
    public void instructionsOpenAndFireOrTheMenuCommandGoBack() throws Exception {
        Phone.start();
        BubbleCanvas mainMenu = (BubbleCanvas) Phone.current();
        Phone.open(2);
        // the help text is wrapped for a canvas as wide as the game's screen
        HelpCanvas help = (HelpCanvas) Phone.current();
        assertEquals(mainMenu.getWidth(), help.getWidth());
        // top is private; it starts at 10, DOWN lowers it and UP brings it back to 10.
        Field top = HelpCanvas.class.getDeclaredField("top");
        top.setAccessible(true);
        Phone.press(Phone.DOWN);
        assertTrue(top.getInt(help) < 10);
        Phone.press(Phone.UP);
        assertEquals(10, top.getInt(help));
        // FIRE leaves the help and shows the main menu again.
        Phone.press(Phone.FIRE);
        assertEquals(2, ((BubbleCanvas) Phone.current()).screen);
        Phone.open(2);
        assertTrue(Phone.current() instanceof HelpCanvas);
        Field menu = BubbleCrash.class.getDeclaredField("menuCommand");
        menu.setAccessible(true);
        // its label, Menu, is drawn on the soft-key line inside the 128x128 screen
        Command back = (Command) menu.get(Phone.midlet);
        Phone.waitFor(() -> DeviceFactory.getDevice().getSoftButtons().stream().anyMatch(button -> ((SoftButton) button).getCommand() == back
                && ((SoftButton) button).getPaintable().y + ((SoftButton) button).getPaintable().height <= 128));
        // The command is delivered the way the phone delivers a chosen soft-key command, not
        // through a key code.
        MIDletBridge.getMIDletAccess(Phone.midlet).getDisplayAccess().commandAction(back, Phone.current());
        Phone.waitFor(() -> Phone.current() instanceof BubbleCanvas && ((BubbleCanvas) Phone.current()).screen == 2);
    }

    @Test
    public void aboutOpensTheCreditsAndTheLeftSoftKeyGoesBack() {
        Phone.start();
        // Entry 4 shows a CreditsScreen whose scrollOffset grows without any key press.
        Phone.open(4);
        CreditsScreen credits = (CreditsScreen) Phone.current();
        Phone.waitFor(() -> credits.scrollOffset > 0);
        // FIRE is ignored on this screen; only the left soft key returns, and it also clears
        // running.
        Phone.press(Phone.FIRE);
        assertSame(credits, Phone.current());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(2, ((BubbleCanvas) Phone.current()).screen);
        assertFalse(credits.running);
    }

    @Test
    public void moreGamesShowsTheAddressAndFireGoesBack() {
        Phone.start();
        Phone.open(6);
        assertTrue(Phone.current() instanceof AboutCanvas);
        Phone.press(Phone.FIRE);
        assertEquals(2, ((BubbleCanvas) Phone.current()).screen);
    }

    @Test
    public void exitDestroysTheMidlet() {
        BubbleCrash game = Phone.start();
        // Entry 7 has no screen of its own; the MIDlet context disappearing shows that the MIDlet
        // was destroyed.
        Phone.open(7);
        Phone.waitFor(() -> MIDletBridge.getMIDletContext(game) == null);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
