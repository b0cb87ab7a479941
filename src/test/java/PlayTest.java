/*
 * Plays real shots on the game screen. The setup starts a New game under a one-press name and
 * empties the 10 by 13 grid; each test then places bubbles with put, fires, and checks the
 * canvas's grid, score, level and flags. Canvas fields (bubble colour and position, drop timer,
 * score) are set directly to bring a case about at once, and private parts are reached by
 * reflection. fire treats the replacement of currentBubble as the point where the shot has stuck
 * and its pops and falls are done.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest {
    private BubbleCanvas canvas;

    @Before
    public void newGame() {
        Phone.start();
        // The single key 50 is the whole name, which is saved as "A" (see the ceiling test).
        canvas = Phone.newGame(new int[] {50});
        // The loops cover rows 0 to 9 and columns 0 to 12, clearing the generated level so that
        // each test builds its own layout.
        for (int r = 0; r < 10; r++)
            for (int c = 0; c < 13; c++)
                canvas.grid[r][c] = null;
    }

    private void put(int r, int c, int colour) {
        canvas.grid[r][c] = new BubbleSprite(colour);
    }

    /** fires a bubble of the colour straight up and waits until it sticks */
    private void fire(int colour) {
        BubbleSprite bubble = canvas.currentBubble;
        // The loaded bubble's colour is overwritten before FIRE, so the shot has a known colour.
        bubble.colorIndex = colour;
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> canvas.currentBubble != bubble);
    }

    private String statusBar() throws Exception {
        Field hud = BubbleCanvas.class.getDeclaredField("hud");
        Field points = StatusBar.class.getDeclaredField("pointsLabel");
        hud.setAccessible(true);
        points.setAccessible(true);
        // The label is read from a char array, and trim drops the spaces around the text before it
        // is compared.
        return new String((char[]) points.get(hud.get(canvas))).trim();
    }

    @Test
    public void straightUpTheBubbleFliesUpOnly() {
        // A lone bubble far from the shot keeps the grid from becoming empty; without it, popping
        // the last bubbles moves to the next level, as anEmptiedGridIsTheNextLevel shows.
        put(0, 0, 1);
        BubbleSprite bubble = canvas.currentBubble;
        int x = bubble.x, y = bubble.y;
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> bubble.y < y - 30);
        assertEquals(x, bubble.x);
    }

    @Test
    public void aTurnedCannonFiresSidewaysAndTheBubbleBouncesOffTheWall() throws Exception {
        put(0, 0, 1);
        // Holding RIGHT for 1.5 s turns the cannon far enough that the next shot starts with
        // movingRight set.
        Phone.hold(Phone.RIGHT, 1500);
        BubbleSprite bubble = canvas.currentBubble;
        int x = bubble.x, y = bubble.y;
        Phone.press(Phone.FIRE);
        assertTrue(bubble.movingRight);
        // movingRight flips when the bubble reaches the right wall; by then it has moved more than
        // 40 px right and some distance up.
        Phone.waitFor(() -> !bubble.movingRight);
        assertTrue(bubble.x > x + 40);
        assertTrue(bubble.y < y);
        int wall = bubble.x;
        // After the bounce, x must fall more than 10 px below the point where the bubble hit the
        // wall.
        Phone.waitFor(() -> bubble.x < wall - 10);
    }

    @Test
    public void threeOfAColourPopAndBubblesLeftHangingFall() throws Exception {
        put(0, 0, 1);
        put(0, 5, 0);
        put(0, 6, 0);
        put(1, 7, 1);
        // Fired straight up, the bubble sticks at (1,6), as twoOfAColourStay shows; with (0,5) and
        // (0,6) it makes three of colour 0, which pop, and (1,7), hung only from them, falls.
        fire(0);
        assertNull(canvas.grid[0][5]);
        assertNull(canvas.grid[0][6]);
        assertNull(canvas.grid[1][6]);
        assertNull(canvas.grid[1][7]);
        assertNotNull(canvas.grid[0][0]);
        // The same three-bubble pop alone scores 10 in the tests below, so the fallen bubble
        // accounts for the other 10.
        assertEquals(20, canvas.score);
        assertEquals("Points:20", statusBar());
    }

    @Test
    public void aBubbleFlyingBesideOneInTheRightmostColumnsStopsAgainstIt() {
        put(0, 0, 1);
        put(2, 11, 2);
        canvas.currentBubble.x = 101; // column 10, next to column 11
        // The shot must stop at (2,10), beside the bubble in column 11, instead of flying past it.
        fire(0);
        assertNotNull(canvas.grid[2][10]);
    }

    @Test
    public void bubblesHeldUpOnlyThroughOneBelowThemStay() {
        // the top through (2,3) and (2,2) only: the bubble above (2,2) holds the hook on its left
        put(0, 3, 1);
        put(1, 4, 1);
        put(2, 3, 1);
        put(2, 2, 1);
        put(1, 2, 1);
        put(1, 1, 1);
        put(2, 0, 1);
        put(3, 0, 1);
        put(0, 5, 0);
        put(0, 6, 0);
        // Only the three of colour 0 pop, giving 10; the colour-1 chain stays because it still
        // reaches the top through (0,3).
        fire(0);
        assertNull(canvas.grid[0][5]);
        assertNotNull(canvas.grid[1][2]);
        assertNotNull(canvas.grid[3][0]);
        assertEquals(10, canvas.score);
    }

    @Test
    public void twoOfAColourStay() {
        put(0, 0, 1);
        put(0, 6, 0);
        // Only two bubbles of colour 0 touch, so the shot stays at (1,6) and the score is
        // unchanged.
        fire(0);
        assertNotNull(canvas.grid[0][6]);
        assertNotNull(canvas.grid[1][6]);
        assertEquals(0, canvas.score);
    }

    @Test
    public void anEmptiedGridIsTheNextLevel() {
        put(0, 5, 0);
        put(0, 6, 0);
        fire(0);
        // The pop empties the grid, so level 2 is loaded; its layout has a bubble at (2,12) and
        // none at (3,0).
        assertEquals(2, canvas.level);
        assertEquals(10, canvas.score);
        assertNotNull(canvas.grid[2][12]);
        assertNull(canvas.grid[3][0]);
    }

    @Test
    public void theCeilingComesDownAndBubblesAtTheCannonEndTheGame() {
        put(0, 0, 1);
        int board = canvas.boardY;
        // A drop time of 1 makes a ceiling drop due at once; one drop moves the board down 9 px.
        canvas.lastDropTime = 1;
        Phone.waitFor(() -> canvas.boardY == board + 9);
        assertFalse(canvas.gameOver);

        // A bubble in row 7 reaches the cannon on the next drop, which ends the game.
        put(7, 0, 1);
        canvas.score = 30;
        canvas.lastDropTime = 1;
        Phone.waitFor(() -> canvas.gameOver);
        Layout saved = new Layout(Phone.midlet);
        Phone.waitFor(() -> {
            // The store is reopened on each poll because the score is saved on another thread
            // after gameOver is set.
            saved.open();
            return saved.scoreValue((byte) 0) == 30;
        });
        assertEquals("A", saved.scoreLabel((byte) 0));
    }

    @Test
    public void pauseOpensTheMenuOnContinueWhichResumesTheGame() {
        canvas.score = 40;
        // The left soft key pauses the game and shows the menu on the same canvas, with entry 5
        // selected; FIRE on that entry resumes the game with the score kept.
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(canvas.paused);
        assertEquals(2, canvas.screen);
        assertEquals(5, canvas.menuSelection);
        Phone.press(Phone.FIRE);
        assertSame(canvas, Phone.current());
        assertEquals(1, canvas.screen);
        assertFalse(canvas.paused);
        assertEquals(40, canvas.score);
    }

    @Test
    public void afterPauseAndContinueTheCannonOnAHeldFrameIsStillPainted() throws Exception {
        Field cannon = BubbleCanvas.class.getDeclaredField("cannon");
        Field frame = LauncherSprite.class.getDeclaredField("animState");
        cannon.setAccessible(true);
        frame.setAccessible(true);
        // A negative frame number stands for a held cannon frame; the test passes if painting
        // after pausing and continuing throws nothing.
        frame.setInt(cannon.get(canvas), -11);
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.FIRE);
        canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
    }

    @Test
    public void thePhonePausingAndResumingTheGameKeepsIt() throws Exception {
        canvas.score = 40;
        MIDletAccess phone = MIDletBridge.getMIDletAccess(Phone.midlet);
        // Calling the MIDlet's own pause and start keeps the running game: the same canvas stays
        // current, on screen 1, with its score.
        phone.pauseApp();
        phone.startApp();
        assertSame(canvas, Phone.current());
        assertEquals(1, canvas.screen);
        assertEquals(40, canvas.score);
    }
}
