/*
 * Checks the player and high-score screens. These are MenuCanvas displays driven by a Layout
 * model, whose state number shows which screen is up. play runs a whole game as BEN, sets its
 * score, ends it by calling endOfGame directly and returns to the menu, so scores can be fed in
 * quickly. The saved ranking is checked through the live Layout and through a new Layout opened on
 * the same MIDlet, which reads back what was stored.
 */
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class RankingTest {
    /**
     * Two presses each of keys 50, 51 and 54 are typed as the name "BEN", as
     * newGameTakesTheTypedName asserts.
     */
    private static final int[] BEN = {50, 50, 51, 51, 54, 54};

    private BubbleCrash game;

    @Before
    public void start() {
        game = Phone.start();
    }

    private Layout screen() {
        return ((MenuCanvas) Phone.current()).model;
    }

    private void waitForState(int state) {
        // The state is set on the phone's threads, so the test polls for it.
        Phone.waitFor(() -> screen().state == state);
    }

    /** a game as BEN that ends with the score, as the game ends it; then back to the menu */
    private void play(int score) {
        BubbleCanvas canvas = Phone.newGame(BEN);
        canvas.score = score;
        // The left soft key after the end of the game brings back the main menu, which the next
        // newGame needs in order to open entry 0.
        game.endOfGame();
        Phone.press(Phone.SOFT_LEFT);
    }

    @Test
    public void newGameTakesTheTypedName() {
        BubbleCanvas canvas = Phone.newGame(BEN);
        assertEquals("BEN", Phone.player.playerName);
        assertEquals(1, canvas.screen);
        // The name-entry Layout stops running once the game screen has taken over.
        assertFalse(Phone.player.running);
    }

    @Test
    public void scoresTakeTheirPlaceAmongTheFiveBestAndShowAsBars() {
        int[] scores = {30, 50, 10, 40, 20, 5};
        for (int i = 0; i < scores.length; i++)
            play(scores[i]);
        Phone.open(3);
        waitForState(13);
        Layout ranking = screen();
        for (byte i = 0; i < 5; i++) {
            assertEquals("BEN", ranking.scoreLabel(i));
            assertEquals(50 - 10 * i, ranking.scoreValue(i));
        }

        // FIRE switches the list (state 13) to the bar chart (state 12), scaled to the top score
        // of 50.
        Phone.press(Phone.FIRE);
        waitForState(12);
        assertTrue(ranking.chartMode);
        assertEquals(50, ranking.maxValue);
        // The left soft key steps back from the chart to the list and then to the main menu, and
        // the Layout stops running.
        Phone.press(Phone.SOFT_LEFT);
        waitForState(13);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> Phone.current() instanceof BubbleCanvas);
        assertFalse(ranking.running);

        // The new Layout reads the stored ranking, so second place is still 40 after leaving the
        // screen.
        Layout restarted = new Layout(game);
        restarted.open();
        assertEquals(40, restarted.scoreValue((byte) 1));
        assertEquals(1, restarted.lastCursor());
    }

    @Test
    public void selectPlayerStartsAGameAsASavedPlayer() {
        Phone.open(0);
        waitForState(5);
        Phone.press(Phone.DOWN);
        // DOWN then FIRE on the player menu (state 5) opens the saved-player list (state 3); with
        // no player saved yet, FIRE leaves it in state 3.
        Phone.press(Phone.FIRE);
        waitForState(3);
        Phone.press(Phone.FIRE);
        assertEquals(3, screen().state);
        Phone.press(Phone.SOFT_LEFT);
        waitForState(5);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> Phone.current() instanceof BubbleCanvas);

        play(0);
        Phone.open(0);
        waitForState(5);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        waitForState(3);
        Layout player = screen();
        // After one game as BEN, the list's first entry is BEN, and FIRE starts a game on screen 1
        // under that name.
        assertEquals("BEN", player.menuItem((byte) 0));
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.current() instanceof BubbleCanvas);
        assertEquals(1, ((BubbleCanvas) Phone.current()).screen);
        assertEquals("BEN", player.playerName);
    }

    @Test
    public void theLeftSoftKeyGoesBackFromNameEntryPlayerMenuAndRanking() {
        Phone.open(0);
        waitForState(5);
        // FIRE on the player menu's first entry opens name entry (state 2), and the left soft key
        // goes back to state 5.
        Phone.press(Phone.FIRE);
        waitForState(2);
        Phone.press(Phone.SOFT_LEFT);
        waitForState(5);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> Phone.current() instanceof BubbleCanvas);
        assertEquals(2, ((BubbleCanvas) Phone.current()).screen);

        Phone.open(3);
        waitForState(13);
        // With no scores saved, the first label reads "-1", and the chart screen opens with
        // chartMode false.
        assertEquals("-1", screen().scoreLabel((byte) 0));
        Phone.press(Phone.FIRE);
        waitForState(12);
        assertFalse(screen().chartMode);
        // the message with no scores saved paints without failing
        screen().menuCanvas.paint(Image.createImage(128, 128).getGraphics());
        Phone.press(Phone.SOFT_LEFT);
        waitForState(13);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> Phone.current() instanceof BubbleCanvas);
        assertEquals(2, ((BubbleCanvas) Phone.current()).screen);
    }
}
