/*
 * Runs a bubble-shooter game on a full-screen canvas: `screen` picks splash (0), game (1) or menu
 * (2) for both painting and keys, and a thread started by the constructor ticks and repaints every
 * 25 ms. Bubbles live in a 10 by 13 grid whose odd rows sit half a cell left; a fired bubble moves
 * each tick until snapBubble gives it a cell, then attachBubble runs markCluster, popColor,
 * dropDisconnected and removeMarked to pop and score matches. The board drops one cell on a level
 * timer and play stops once the lowest row reaches gameY. resetGame creates the bubbles, so it
 * must run before firing.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BubbleCanvas extends FullCanvas implements Runnable {

    /**
     * Pixel size of one grid cell and one bubble; every row and column conversion divides or
     * multiplies by it.
     */
    public static final int SPRITE_SIZE = 9;
    /**
     * Integer division makes this 4, the horizontal shift applied to odd rows.
     */
    public static final int SPRITE_HALF_SIZE = SPRITE_SIZE / 2;
    /**
     * Possible results of keyDirection.
     */
    public static final byte DIR_NONE = 0;
    public static final byte DIR_RIGHT = 1;
    public static final byte DIR_LEFT = -1;
    /**
     * Selects what paint and keyPressed handle: 0 splash, 1 game, 2 menu; any other value paints
     * nothing and ignores keys.
     */
    public int screen = 0;

    //resources
    private Image background;
    private Image optionsImage;

    //turret and bubbles
    public BubbleSprite nextBubble;
    /**
     * The bubble sitting in the launcher and flying once fired; it is replaced by nextBubble after
     * it attaches.
     */
    public BubbleSprite currentBubble;
    public int menuSelection, score, level;
    public boolean gameOver = false;
    private BubbleCrash game;

    // game components
    private LauncherSprite cannon;
    private CaboSprite preview;
    private CeilingSprite ceiling;
    private StatusBar hud;

    /**
     * Board cells indexed [row][column], 10 rows of 13 columns; null means empty.
     */
    public BubbleSprite[][] grid;
    /**
     * Set by markAttached when a search reaches row 0, which tells dropDisconnected the visited
     * group is still hanging from the top.
     */
    private boolean reachedTop;
    /**
     * Set by markCluster once three or more connected bubbles of one color are found around the
     * last attached bubble.
     */
    public boolean hasMatch;
    /**
     * clusterSize counts same-colored neighbours of the attached bubble, poppedCount counts
     * bubbles removed by removeMarked, and pendingScore mirrors score for the status bar.
     */
    public int clusterSize, poppedCount, pendingScore;
    /**
     * Cell where the last bubble attached; markCluster compares against it to tell its first call
     * from its recursive ones.
     */
    private int collidedRow, collidedColumn;
    /**
     * originX is the left edge of even rows, startY the board top at level start, boardY the
     * current board top that grows as rows drop, and gameY the limit the lowest row may not reach.
     */
    public int originX, startY, boardY, gameY;
    private Random random;
    /**
     * Canvas-wide flag for markCluster, distinct from the per-bubble matchFound flag that popColor
     * and removeMarked read.
     */
    public boolean matchFound;
    /**
     * Every drawable sprite, kept sorted by ascending layer so paintGame draws lower layers first.
     */
    private Vector sprites;
    /**
     * Only paintSplash assigns these, so paintMenu relies on the splash screen having been painted
     * at least once.
     */
    public static int screenWidth, screenHeight, centerX, centerY;

    /**
     * pauseTime is when the last pause began; resumeTime holds how long that pause lasted, not a
     * clock time.
     */
    private long pauseTime = 0, resumeTime = 0;

    //pause
    public boolean paused;
    /**
     * Set when the board advances so the next paintGame clears the whole screen to white once.
     */
    public boolean clearPending = false;
    /**
     * True while currentBubble is in flight; it blocks a second shot and keeps the board from
     * dropping.
     */
    private boolean firing;

//thread flags
    private long lastTick;
    /**
     * Ends the game loop thread once set.
     */
    public boolean finished = false;
    /**
     * Start of the current drop interval; tryAdvanceRow measures from here and pauses push it
     * forward.
     */
    public long lastDropTime;

    /**
     * A failed image load is printed and leaves the field null; initGame reads background's width,
     * so it must run after the loads.
     */
    public BubbleCanvas(BubbleCrash game) {

        this.game = game;
        menuSelection = 0;
        try {
            background = Image.createImage("/kitmaker.png");
            optionsImage = Image.createImage("/opciones.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        sprites = new Vector();
        random = new Random();

        // Ten rows of thirteen columns; every loop in this class uses these literal bounds.
        grid = new BubbleSprite[10][13];

        level = 1;
        originX = 7;
        initGame();

        // Started last so the thread sees a fully built canvas with its sprites in place.
        new Thread(this).start();
    }

    /**
     * Drops the screen images so they can be collected; reloadOptionsImage and loadScreenImage
     * load them again.
     */
    public final void releaseImages() {
        background = null;
        optionsImage = null;
    }

    /**
     * Frees the sprite images while the game is hidden; resumeSprites reloads them, and null
     * checks allow calls before initGame has built them.
     */
    public final void pauseSprites() {
        if (cannon != null) {
            cannon.releaseImage();
        }
        if (ceiling != null) {
            ceiling.releaseImage();
        }
        if (preview != null) {
            preview.releaseFrames();
        }
    }

    public final void resumeSprites() {
        if (cannon != null) {
            cannon.loadImage();
        }
        if (ceiling != null) {
            ceiling.loadImage();
        }
        if (preview != null) {
            preview.loadFrames();
        }
    }

    /**
     * Loads the menu strip again after releaseImages cleared it.
     */
    public final void reloadOptionsImage() {
        try {
            optionsImage = Image.createImage("/opciones.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the background for the menu (2) or game (1) screen; any other screen keeps the
     * current image.
     */
    public final void loadScreenImage() {
        if (screen == 2) {
            try {
                background = Image.createImage("/inicio.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (screen == 1) {
            try {
                background = Image.createImage("/fondo1.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * schedules a repaint of the canvas
     */
    public final void refresh() {
        repaint();
    }

    /**
     * Records screen size and centre for later screens, then draws the background with its top
     * edge at the vertical centre.
     */
    private void paintSplash(Graphics g) {

        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;

        if (background != null) {
            g.drawImage(background, 0, centerY, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Draws the background bottom-aligned and shows one of the eight equal-height rows stacked in
     * the options image through a clip window near the centre.
     */
    private void paintMenu(Graphics g) {
        if (background != null && optionsImage != null) {
            g.drawImage(background, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

            // The current clip is saved so it can be restored after drawing through the narrow
            // menu window.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();

            // The window is as wide as the options image and one eighth of its height, with its
            // top 25 pixels above the centre.
            g.setClip(centerX - optionsImage.getWidth() / 2, centerY - 25, optionsImage.getWidth(), optionsImage.getHeight() / 8);

            // Deshabilitar "Continuar" si el juego no está pausado
            boolean isContinueEnabled = !gameOver && paused;

            // The whole condition reduces to menuSelection being 5 while continuing is
            // unavailable; only then is the separate disabled image drawn instead of the strip.
            if (menuSelection == 5 && (!isContinueEnabled || menuSelection != 5)) {
                if (menuSelection == 5 && !isContinueEnabled) {
                    // Mostrar imagen deshabilitada si el juego no está en pausa al intentar continuar
                    Image disabledImage = null;
                    try {
                        disabledImage = Image.createImage("/no_continua.png");
                    } catch (Exception e) {
                    }
                    g.drawImage(disabledImage, centerX - optionsImage.getWidth() / 2, centerY - 25, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // Normal image draw with selection
                g.drawImage(optionsImage, centerX - optionsImage.getWidth() / 2, (menuSelection * (-optionsImage.getHeight() / 8)) + centerY - 25, Graphics.TOP | Graphics.LEFT);
            }
            // Restoring the clip keeps later drawing from being limited to the menu window.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Keys 4 and 6 are matched by their own codes; other keys go through their game action so
     * arrow keys work too.
     */
    private void handleMenuKey(int keyCode) {
        switch (keyCode == KEY_NUM4 || keyCode == KEY_NUM6 ? keyCode : getGameAction(keyCode)) {
            case LEFT:
            case KEY_NUM4:
                // Moving left wraps 0 to 7 and steps over entry 1: from 2 the value goes 1 and
                // then 0.
                if (menuSelection > 0) {
                    menuSelection--;
                } else if (menuSelection == 0) {
                    menuSelection = 7;
                }
                if (menuSelection == 1) {
                    menuSelection = 0;
                }

                repaint();
                break;

            case RIGHT:
            case KEY_NUM6:
                // Moving right wraps 7 to 0 and steps over entry 1, so 0 goes straight to 2; entry
                // 1 can never be selected.
                if (menuSelection < 7) {
                    menuSelection++;
                } else if (menuSelection == 7) {
                    menuSelection = 0;
                }
                if (menuSelection == 1) {
                    menuSelection = 2;
                }
                repaint();
                break;

            case FIRE:
                // The chosen entry is left in menuSelection and the game object acts on it.
                game.opcionMenu();
                break;
        }
    }

    /**
     * Pushes level and score to the status bar sprite.
     */
    private void updateStatusBar(int level, int points) {
        hud.setValues(level, points);
    }

    /**
     * creates the status bar, cannon, preview and ceiling sprites and adds
     * them to the sprite list; called once by the constructor
     */
    private void initGame() {

        hud = new StatusBar(this, background.getWidth());
        insertSprite(hud);

        // start creating all of the game stats starting with the cannon
        cannon = new LauncherSprite();

        // The preview sprite is animated while a key is held and reset on release.
        preview = new CaboSprite();

        // draw order: the preview is drawn below the cannon
        preview.layer = 1;
        cannon.layer = 2;

        // reposition the cannon on the bottom of the screen
        cannon.setPosition(
                background.getWidth() / 2 - cannon.width / 2,
                getHeight() - hud.height - cannon.height
        );
        // Places the preview near the cannon's right half on the same baseline, above the status
        // bar.
        preview.setPosition(
                background.getWidth() / 2 + (cannon.width / 2) - 11,
                getHeight() - hud.height - preview.height
        );
        // Atach ceiling animation
        ceiling = new CeilingSprite();
        insertSprite(ceiling);
        insertSprite(cannon);
        insertSprite(preview);

    }

    /**
     * Puts the waiting bubble at a fixed spot near the bottom left and the current bubble inside
     * the cannon, 19 pixels from its left edge and about half a bubble below its middle.
     */
    private void positionBubbles() {
        nextBubble.setPosition(25,
                getHeight() - 49 + 2);
        currentBubble.setPosition(
                cannon.x + 19,
                cannon.y
                + cannon.height / 2
                + currentBubble.height / 2 - 2
        );
    }

    public final void paint(Graphics g) {
        if (screen == 0) {
            paintSplash(g);

        }
        if (screen == 1) {
            paintGame(g);
        }
        if (screen == 2) {
            paintMenu(g);
        }

    }

    private void paintGame(Graphics g) {
        // Consumed here so the white clear happens once per board drop.
        if (clearPending) {
            clearPending = false;
            int old = g.getColor();
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(old);
        }

        if (background != null) {

            // Bottom-aligning at the image's own height places its top at y 0.
            g.drawImage(background, 0, background.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }


        // Holding the list's lock keeps the list from changing while it is walked.
        synchronized (sprites) {
            for (int i = 0; i < sprites.size(); i++) {
                Sprite spr = (Sprite) sprites.elementAt(i);
                spr.paint(g);
            }
        }

        // The current color and font are saved and restored so the red large text does not leak
        // into later drawing.
        if (gameOver) {
            int oldColor = g.getColor();
            Font oldFont = g.getFont();
            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
                    Font.SIZE_LARGE);
            g.setFont(font);
            g.setColor(255, 0, 0);
            if (background != null) {
                // When the background is shorter than the screen the text sits above a point half
                // a background height from the bottom; otherwise its top is at the screen centre.
                if (background.getHeight() < getHeight()) {
                 g.drawString("Game Over", background.getWidth() / 2,  (getHeight()-background.getHeight()/2),Graphics.HCENTER|Graphics.BOTTOM);
                }else {
                    g.drawString("Game Over", background.getWidth() / 2,  getHeight()/2, Graphics.HCENTER|Graphics.TOP); 
                  
                }
            }
                
            g.setColor(oldColor);
            g.setFont(oldFont);
        }
    }


    /**
     * True for any listed pair of game action and raw key code; a game action of 0 means
     * getGameAction found no action for the key.
     */
    private static final boolean isLeftKey(int gameAction, int keyCode) {
        return ((gameAction == 0 && keyCode == -21)
                || ((gameAction == Integer.MIN_VALUE || gameAction == 0) && keyCode == -6)
                || ((gameAction == Canvas.FIRE || gameAction == 0) && keyCode == -1)
                || (gameAction == 0 && keyCode == 57345)
                || (gameAction == Canvas.FIRE && keyCode == -6)
                || (gameAction == 0 && keyCode == 21) || (gameAction == Canvas.GAME_A && keyCode == -202));
    }

    /**
     * Same kind of table as isLeftKey, for the opposite direction.
     */
    private static final boolean isRightKey(int gameAction, int keyCode) {
        return ((gameAction == 0 && keyCode == -22)
                || ((gameAction == Integer.MIN_VALUE || gameAction == 0) && keyCode == -7)
                || ((gameAction == Canvas.FIRE || gameAction == 0) && keyCode == -4)
                || (gameAction == 0 && keyCode == 57346)
                || (gameAction == Canvas.FIRE && keyCode == -7)
                || (gameAction == 0 && keyCode == 22) || (gameAction == Canvas.GAME_B && keyCode == -203));
    }

    /**
     * Reduces a key to DIR_RIGHT, DIR_LEFT or DIR_NONE using the two key tables.
     */
    public static final byte keyDirection(int gameAction, int keyCode) {
        byte direction = DIR_NONE;

        if (isRightKey(gameAction, keyCode)) {
            direction = DIR_RIGHT;
        } else if (isLeftKey(gameAction, keyCode)) {
            direction = DIR_LEFT;
        }

        return direction;
    }

    /**
     * Keys are ignored on the splash screen.
     */
    public final void keyPressed(int keyCode) {
        if (screen == 1) {
            handleGameKey(keyCode);
        }
        if (screen == 2) {
            handleMenuKey(keyCode);

        }
    }

    private void handleGameKey(int keyCode) {
        int gameAction = getGameAction(keyCode);
        byte direction = keyDirection(gameAction, keyCode);

        // The direction test comes first, so a key that is both in the left table and the FIRE
        // action pauses instead of firing; it also works after game over.
        if (direction == DIR_LEFT) {
            pauseGame();
            game.menuGral();
        } else if (!gameOver) {
            // FIRE and UP both shoot; LEFT and RIGHT start turning the cannon, which keeps moving
            // until keyReleased clears the flags.
            switch (gameAction) {
                case FIRE:
                    preview.playing = true;
                    fireBubble();
                    break;
                case LEFT:
                    cannon.movingRight = false;
                    cannon.movingLeft = true;
                    preview.playing = true;
                    break;
                case RIGHT:
                    cannon.movingRight = true;
                    cannon.movingLeft = false;
                    preview.playing = true;
                    break;
                case UP:
                    preview.playing = true;
                    fireBubble();
                    break;
            }
        }
    }

    /**
     * Runs for any released key on any screen and stops cannon movement and the preview animation.
     */
    public final void keyReleased(int keyCode) {
        cannon.movingRight = false;
        cannon.movingLeft = false;
        preview.playing = false;
        preview.resetFrame();
    }

    /**
     * One step of the game loop: feeds the time since the last tick to the cannon and preview,
     * then either moves the flying bubble or lets the board drop.
     */
    private void tick() {
        if (lastTick > 0) {
            long elapsed = System.currentTimeMillis() - lastTick;

            cannon.update(elapsed);
            preview.update(elapsed);
            if (firing) {
                currentBubble.move();
                // Once snapBubble has set the bubble's row and column, it is stored there; an
                // exception while attaching ends the game, as when a snap one row below row 9
                // indexes row 10.
                if (snapBubble(currentBubble)) {
                    try {
                        attachBubble(currentBubble, currentBubble.row,
                                currentBubble.column);
                        firing = false;
                        // The next shot is loaded before the repaint so the launcher never shows
                        // empty.
                        loadNextBubble();
                        repaint();
                    } catch (Exception ex) {
                        gameOver();
                    }
                }
            } else {
                // The board only drops while no bubble is in flight.
                if (tryAdvanceRow()) {
                    clearPending = true;
                }
            }
        }

        // Recorded after the work so the next elapsed value spans one full loop.
        lastTick = System.currentTimeMillis();
    }

    /**
     * The waiting bubble becomes the shot, a new waiting bubble is made and added to the sprite
     * list, and both are placed.
     */
    private void loadNextBubble() {
        currentBubble = nextBubble;
        nextBubble = pickRandomBubble();
        insertSprite(nextBubble);
        positionBubbles();
    }

    /**
     * Ignored while a bubble is already flying.
     */
    private void fireBubble() {
        if (!firing) {


            currentBubble.setAngle(cannon.angle);
            currentBubble.leftLimit = 0;
            // The right limit is the background width minus one bubble so a 9-pixel bubble stays
            // within the board.
            currentBubble.rightLimit = background.getWidth() - SPRITE_SIZE;
            currentBubble.resetFraction();
            currentBubble.updateOffsets();

            firing = true;
        }
    }

    /**
     * game loop running on its own thread; ticks and repaints every 25 ms
     * while a game is in progress
     */
    public final void run() {

        long start, elapsed;

        while (!finished) {
            // The inner loop runs only while a game is active; after game over the thread polls
            // once a second until a new game clears the flag or finished is set.
            while (!gameOver) {

                start = System.currentTimeMillis();

                // While paused the loop keeps its 25 ms rhythm but does no work.
                if (!paused) {
                    tick();
                    repaint();
                }

                elapsed = System.currentTimeMillis() - start;

                // Sleeps only for what is left of the 25 ms budget; a frame that took longer runs
                // the next at once.
                if (elapsed < 25L) {
                    try {
                        Thread.sleep(25L
                                - elapsed);
                    } catch (InterruptedException ex) {
                    }
                }
            }
            
            //menor velocidad cuando el juego se acaba
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
        }
    }

    public final void resetGame() {
//borrar next y current bubble
        removeSprite(nextBubble);
        removeSprite(currentBubble);
//se vuelven a crear
        currentBubble = newBubble();
        insertSprite(currentBubble);
        nextBubble = newBubble();
        insertSprite(nextBubble);
//se vuelven a posicionar
        positionBubbles();
// resetear estados
        gameOver = false;
        // Also clears lastTick, so the first tick of the new game only records the time.
        resume();
        resetCannon();
// resetear valores de level y score
        level = 1;
        pendingScore = 0;
        score = 0;
// actualizar marcador
        updateStatusBar(level, pendingScore);
// comenzar nuevo juego
        startY = getHeight() - background.getHeight();
        ceiling.setPosition(0, getHeight() - background.getHeight());
        // The deadline is one cell above the top of the cannon, which stands on the status bar.
        gameY = getHeight() - hud.height - cannon.height - SPRITE_SIZE;
        // Must come after startY is set, because startLevel reads it.
        startLevel();

    }

    /**
     * Freezes every bubble, shows the result, then waits two seconds on the calling thread,
     * normally the game loop, before removing the shot bubbles and telling the game.
     */
    private void gameOver() {
        // Setting the flag ends the inner loop of run after the current frame.
        gameOver = true;

        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (grid[r][c] != null) {
                    grid[r][c].makeInactive();
                }
            }
        }
        nextBubble.makeInactive();
        currentBubble.makeInactive();
        repaint();

        try {
            Thread.sleep(2000);
        } catch (InterruptedException ex) {
        }

        // Grid bubbles stay in place here; the next startLevel removes them.
        removeSprite(nextBubble);
        removeSprite(currentBubble);
        game.endOfGame();
    }

    /**
     * Pushes the drop timer forward by the pause length: paused at 10000 and resumed at 13000 adds
     * 3000, so the pause does not count toward the next drop.
     */
    private void unpauseTimer() {
        paused = false;
        resumeTime = System.currentTimeMillis() - pauseTime;
        addPausedTime(resumeTime);
    }

    private void pauseTimer() {
        pauseTime = System.currentTimeMillis();
    }

    private void addPausedTime(long pauseDuration) {
        lastDropTime += pauseDuration;
    }

    public final void resume() {
        unpauseTimer();
        // Without this, the whole pause would arrive as one large elapsed value in the next tick.
        lastTick = 0; // prevent immediate tick after resume
    }

    /**
     * Records the pause start before setting paused so unpauseTimer can measure the pause.
     */
    private void pauseGame() {
        pauseTimer();
        paused = true;
    }

    private void resetCannon() {
        cannon.reset();
    }

    /**
     * Clears every occupied cell through removeBubble so the sprite list stays in step with the
     * grid.
     */
    private void removeAllBubbles() {
        for (int r = 0; r < 10; ++r) {
            for (int c = 0; c < 13; ++c) {
                if (grid[r][c] != null) {
                    removeBubble(r, c);
                }
            }
        }
    }

    /**
     * called when a game or a new level starts; clears the board and fills
     * the first rows with new bubbles
     */
    private void startLevel() {
        // The board and the ceiling both go back to the level start height.
        boardY = startY;
        ceiling.y = startY;
        removeAllBubbles();
        fillRows(initialRows(level));
        // Starts the first drop interval now.
        lastDropTime = System.currentTimeMillis();
    }

    /**
     * Fills the top rows completely with random bubbles, adds each to the sprite list, then places
     * them all by cell.
     */
    private void fillRows(int rows) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 13; c++) {
                grid[r][c] = newBubble();
                insertSprite(grid[r][c]);
            }
        }
        layoutBubbles();
    }

    /**
     * repositions every bubble on the grid, e.g. after the board moves down
     */
    private synchronized void layoutBubbles() {
        for (int r = 0; r < 10; ++r) {
            for (int c = 0; c < 13; ++c) {
                if (grid[r][c] != null) {
                    grid[r][c].setPosition(bubbleX(r, c),
                            bubbleY(r));
                }
            }
        }
    }

    /**
     * removes a bubble from the grid and from the sprite list
     */
    private void removeBubble(int r, int c) {
        // Removing the sprite first keeps the bubble from being drawn after its cell is cleared.
        removeSprite(grid[r][c]);
        grid[r][c] = null;
    }

    /**
     * Turns a pixel position into a column, rounding to the nearest cell; odd rows add half a cell
     * because they sit 4 pixels left.
     */
    private int columnFromX(int spriteX, int spriteY) {
        // For an even-row bubble at x 16 this gives 13, and 13 / 9 is column 1; integer division
        // truncates toward zero, so x values a little left of originX still give column 0.
        int columnX = (spriteX - originX)
                + SPRITE_HALF_SIZE;
        int row = rowFromY(spriteY);

        if (row % 2 == 0) {
            return columnX / SPRITE_SIZE;
        } else {
            return (columnX + SPRITE_HALF_SIZE) / SPRITE_SIZE;
        }
    }

    /**
     * Row from the vertical offset to the board top; truncation toward zero also maps the 8 pixels
     * just above boardY to row 0.
     */
    private int rowFromY(int spriteY) {
        return (spriteY - boardY) / SPRITE_SIZE;
    }

    /**
     * Cell to pixel x: even rows start at originX and odd rows 4 pixels earlier, so column 2 is at
     * x 25 on even rows and 21 on odd ones.
     */
    private int bubbleX(int r, int c) {
        int columnX = c * SPRITE_SIZE;

        if (r % 2 == 0) {
            return columnX + originX;
        } else {
            return columnX + originX - SPRITE_HALF_SIZE;
        }
    }

    /**
     * Cell to pixel y: each row is 9 pixels below the previous, starting at boardY.
     */
    private int bubbleY(int r) {
        return r * SPRITE_SIZE + boardY;
    }

    /**
     * Draws colors until one matches the bubble now in the launcher or a color still on the board,
     * so the waiting bubble never brings a color that is gone from play.
     */
    private BubbleSprite pickRandomBubble() {
        BubbleSprite bubble;
        do {
            bubble = newBubble();
        } while (bubble.colorIndex != nextBubble.colorIndex
                && !isColorOnGrid(bubble.colorIndex));
        return bubble;
    }

    private boolean isColorOnGrid(int colorIndex) {
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (grid[r][c] != null) {
                    if (grid[r][c].colorIndex == colorIndex) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private BubbleSprite newBubble() {
        // The remainder of nextInt by 4 lies between -3 and 3, so its absolute value is a color
        // index from 0 to 3.
        return new BubbleSprite(Math.abs(random.nextInt() % 4));
    }

    /**
     * Sets a bubble's cell and snaps its x and y straight to that cell; a null bubble is ignored.
     */
    private void placeBubble(BubbleSprite bubble, int r, int c) {
        if (bubble != null) {
            bubble.row = r;
            bubble.column = c;
            bubble.x = bubbleX(r, c);
            bubble.y = bubbleY(r);
        }
    }

    /**
     * Decides whether the flying bubble stops this tick; on true it has been given a row and
     * column through placeBubble and tick attaches it there, on false it keeps flying.
     */
    private synchronized boolean snapBubble(BubbleSprite bubble) {

    int bubbleRow = rowFromY(bubble.y); // Fila de la burbuja en movimiento según su posición vertical
    int bubbleColumn = columnFromX(bubble.x, bubble.y); // Columna de la burbuja en movimiento según su posición horizontal

    Point pos = bubble.getPosition(); // Obtiene la posición de la burbuja en la pantalla
    int nextRow = rowFromY(pos.y); // Fila basada en la coordenada Y de la burbuja en pantalla
    int nextColumn = columnFromX(pos.x, pos.y); // Columna basada en la coordenada X de la burbuja en pantalla

    // Verifica si la burbuja está fuera del rango de la cuadrícula
    if (bubbleRow >= 10) {
        return false; // No hace nada si está fuera del rango vertical de la cuadrícula
    }

    // 1. Verifica si hay una burbuja en la misma celda donde se intenta colocar la nueva burbuja.
    // Si hay una, no se puede colocar en esa misma celda.
    if (bubbleRow >= 0 && bubbleRow < 10
            && bubbleColumn >= 0 && bubbleColumn < 13) {
        // Landing on an occupied cell puts the bubble in the row beneath it.
        if (grid[bubbleRow][bubbleColumn] != null) {
            placeBubble(bubble, bubbleRow + 1, bubbleColumn); // Coloca la burbuja en la fila de abajo
            return true;
        }
    }
    // 2. Verifica si la burbuja está en uno de los bordes del área de la cuadrícula
    // (primera y última columna). Si hay una burbuja encima, coloca la nueva burbuja debajo de ella.
    if (bubbleColumn == 12 || bubbleColumn == 0) {
        if (bubbleRow > 0 && bubbleRow < 10
                && grid[bubbleRow - 1][bubbleColumn] != null) {
            placeBubble(bubble, bubbleRow, bubbleColumn); // Coloca la burbuja en la misma columna y debajo
            return true;
        }
    }

    // 3. Verifica si la celda donde podría colocarse la burbuja ya está ocupada en la cuadrícula.
    // Si está ocupada, coloca la nueva burbuja en esa fila y columna.
    if (nextRow >= 0 && nextRow < 10
            && nextColumn >= 0 && nextColumn < 13) {
        if (grid[nextRow][nextColumn] != null && bubbleRow >= 0 && bubbleRow < 10
                && bubbleColumn >= 0 && bubbleColumn < 13) {
            placeBubble(bubble, bubbleRow, bubbleColumn);
            return true;
        }
    }
    // 4. Verifica si la burbuja está justo en la fila superior (fila 0). Si es así, la posiciona en la fila superior.
    if (bubbleRow == 0) {
        if (nextRow < 0 || nextRow >= 10
                || nextColumn < 0 || nextColumn >= 13) {
            placeBubble(bubble, bubbleRow, bubbleColumn); // Coloca directamente en la fila 0
            return true;
        } else if (bubble.y - 4 <= boardY) {
            placeBubble(bubble, bubbleRow, bubbleColumn);
            return true;
        }
    }
    // 5. Si la burbuja está en cualquier otra fila visible, verifica si hay una burbuja cercana en la fila de arriba.
    // Si hay una burbuja en la posición superior, posiciona la nueva burbuja debajo de ella.
    if (bubbleRow > 0 && bubbleRow <= 10) {
        // Si la fila es par, verifica las celdas cercanas en la fila de arriba.
        if (bubbleRow % 2 == 0) {
            if (bubbleColumn < 13) {
                placeBubble(grid[bubbleRow - 1][bubbleColumn], bubbleRow - 1, bubbleColumn);
                if (bubble.collidesWith(grid[bubbleRow - 1][bubbleColumn])) {
                    placeBubble(bubble, bubbleRow, bubbleColumn); // Coloca la burbuja en la celda actual
                    return true;
                }
            }
            if (bubbleColumn < 12) {
                placeBubble(grid[bubbleRow - 1][bubbleColumn + 1], bubbleRow - 1, bubbleColumn + 1);
                if (bubble.collidesWith(grid[bubbleRow - 1][bubbleColumn + 1])) {
                    placeBubble(bubble, bubbleRow, bubbleColumn);
                    return true;
                }
            }
        } else {
            // Si la fila es impar, verifica las celdas cercanas en la fila de arriba.
            if (bubbleColumn > 0) {
                placeBubble(grid[bubbleRow - 1][bubbleColumn - 1], bubbleRow - 1, bubbleColumn - 1);
                if (bubble.collidesWith(grid[bubbleRow - 1][bubbleColumn - 1])) {
                    placeBubble(bubble, bubbleRow, bubbleColumn);
                    return true;
                }
            }
            if (bubbleColumn < 13) {
                placeBubble(grid[bubbleRow - 1][bubbleColumn], bubbleRow - 1, bubbleColumn);
                if (bubble.collidesWith(grid[bubbleRow - 1][bubbleColumn])) {
                    placeBubble(bubble, bubbleRow, bubbleColumn);
                    return true;
                }
            }
        }
    }

    // Verifica las burbujas vecinas en la misma fila (izquierda y derecha) para ver si colisiona.
    if (bubbleRow >= 0 && bubbleRow < 10) {
        if (bubbleColumn > 0) {
            placeBubble(grid[bubbleRow][bubbleColumn - 1], bubbleRow, bubbleColumn - 1);
            if (bubble.collidesWith(grid[bubbleRow][bubbleColumn - 1])) {
                placeBubble(bubble, bubbleRow, bubbleColumn);
                return true;
            }
        }
        if (bubbleColumn < 12) {
            placeBubble(grid[bubbleRow][bubbleColumn + 1], bubbleRow, bubbleColumn + 1);
            if (bubble.collidesWith(grid[bubbleRow][bubbleColumn + 1])) {
                placeBubble(bubble, bubbleRow, bubbleColumn);
                return true;
            }
        }
    }

    return false;
}

    /**
     * Stores the bubble, then finds and removes any match it made, scores it, and either starts
     * the next level or checks the deadline.
     */
    private void attachBubble(BubbleSprite bubble, int r, int c) {
        grid[r][c] = bubble;

        grid[r][c].setPosition(
                bubbleX(r, c),
                bubbleY(r)
        );

        // The match state is cleared per shot because markCluster and popColor only add to it.
        matchFound = false;
        collidedRow = r;
        collidedColumn = c;
        clusterSize = 0;
        poppedCount = 0;
        hasMatch = false;
        repaint();
        markCluster(r, c);
        if (hasMatch) {
            // Bubbles cut off from the top are found before anything is removed, while the marked
            // bubbles still block their paths.
            dropDisconnected();
            repaint();
            try {

                // The short pause lets the marked bubbles be seen before they go.
                Thread.sleep(80);
            } catch (InterruptedException ex) {
            }

            removeMarked();
            pendingScore = score;
            // Scores 10 points for each removed bubble beyond two: three removed add 10, five add
            // 30.
            pendingScore += ((poppedCount - 2) * 10);
            score = pendingScore;
            updateStatusBar(level, pendingScore);
        }

        // The deadline is checked only after removal, so a shot that clears the lowest row cannot
        // end the game.
        if (isGridEmpty()) {
            nextLevel();
        } else if (reachedDeadline()) {
            gameOver();
        }
    }

    /**
     * Removes every bubble whose own matchFound flag is set and counts each in poppedCount.
     */
    private void removeMarked() {
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (grid[r][c] != null) {
                    if (grid[r][c].matchFound) {
                        removeBubble(r, c);
                        poppedCount++;
                    }
                }
            }
        }
    }

    /**
     * pops bubbles based on the location where the last bubble collided
     * with matches of its color around it; if there are at least three
     * same colored bubbles around the last one after it has collided,
     * they match; there is not an overall collision check here; this is
     * only looking at the last bubble stuck to the board
     */
    private void markCluster(int r, int c) {

        // Odd rows sit half a cell left, so their diagonal neighbours are in columns c - 1 and c
        // of the rows above and below.
        if (r % 2 != 0) {
            // izquierda
            if (c > 0 && (collidedRow != r || collidedColumn != c - 1) && !matchFound
                    && grid[r][c - 1] != null
                    && grid[r][c].colorIndex == grid[r][c - 1].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r, c - 1);
                } else {
                    matchFound = true;
                }
            }

            // derecha
            if (c + 1 < 13 && (collidedRow != r || collidedColumn != c + 1) && !matchFound
                    && grid[r][c + 1] != null
                    && grid[r][c].colorIndex == grid[r][c + 1].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r, c + 1);
                } else {
                    matchFound = true;
                }
            }

            // arriba a la derecha
            if (r > 0 && (collidedRow != r - 1 || collidedColumn != c) && !matchFound
                    && grid[r - 1][c] != null
                    && grid[r][c].colorIndex == grid[r - 1][c].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r - 1, c);
                } else {
                    matchFound = true;
                }
            }

            // arriba a la izquierda
            if (r > 0 && c > 0 && (collidedRow != r - 1 || collidedColumn != c - 1) && !matchFound
                    && grid[r - 1][c - 1] != null
                    && grid[r][c].colorIndex == grid[r - 1][c - 1].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r - 1, c - 1);
                } else {
                    matchFound = true;
                }
            }

            // abajo a la derecha
            if (r + 1 < 10 && (collidedRow != r + 1 || collidedColumn != c) && !matchFound
                    && grid[r + 1][c] != null
                    && grid[r][c].colorIndex == grid[r + 1][c].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r + 1, c);
                } else {
                    matchFound = true;
                }
            }

            // abajo a la izquierda
            if (r + 1 < 10 && c > 0 && (collidedRow != r + 1 || collidedColumn != c - 1) && !matchFound
                    && grid[r + 1][c - 1] != null
                    && grid[r][c].colorIndex == grid[r + 1][c - 1].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r + 1, c - 1);
                } else {
                    matchFound = true;
                }
            }
        }
        // Even rows sit half a cell right, so their diagonal neighbours are in columns c and c +
        // 1.
        if (r % 2 == 0) {
            // izquierda
            if (c > 0 && (collidedRow != r || collidedColumn != c - 1) && !matchFound
                    && grid[r][c - 1] != null
                    && grid[r][c].colorIndex == grid[r][c - 1].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r, c - 1);
                } else {
                    matchFound = true;
                }
            }

            // derecha
            if (c + 1 < 13 && (collidedRow != r || collidedColumn != c + 1) && !matchFound
                    && grid[r][c + 1] != null
                    && grid[r][c].colorIndex == grid[r][c + 1].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r, c + 1);
                } else {
                    matchFound = true;
                }
            }

            // arriba a la izquierda
            if (r > 0 && (collidedRow != r - 1 || collidedColumn != c) && !matchFound
                    && grid[r - 1][c] != null
                    && grid[r][c].colorIndex == grid[r - 1][c].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r - 1, c);
                } else {
                    matchFound = true;
                }
            }

            // arriba a la derecha
            if (r > 0 && c + 1 < 13 && (collidedRow != r - 1 || collidedColumn != c + 1) && !matchFound
                    && grid[r - 1][c + 1] != null
                    && grid[r][c].colorIndex == grid[r - 1][c + 1].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r - 1, c + 1);
                } else {
                    matchFound = true;
                }
            }

            // abajo a la izquierda
            if (r + 1 < 10 && (collidedRow != r + 1 || collidedColumn != c) && !matchFound
                    && grid[r + 1][c] != null
                    && grid[r][c].colorIndex == grid[r + 1][c].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r + 1, c);
                } else {
                    matchFound = true;
                }
            }

            // abajo a la derecha
            if (r + 1 < 10 && c + 1 < 13 && (collidedRow != r + 1 || collidedColumn != c + 1) && !matchFound
                    && grid[r + 1][c + 1] != null
                    && grid[r][c].colorIndex == grid[r + 1][c + 1].colorIndex) {
                if ((collidedRow == r) && (collidedColumn == c)) {
                    clusterSize++;
                    markCluster(r + 1, c + 1);
                } else {
                    matchFound = true;
                }
            }
        }

        // Two same-colored neighbours of the collided bubble make three in a row; with one, a
        // match needs the recursive call to find another.
        if (clusterSize > 1) {
            matchFound = true;
        }

        // Runs at every call level where matchFound holds, so popColor can start more than once
        // for a single shot.
        if (matchFound) {
            // there is a match 3 or more
            hasMatch = true;
            popColor(collidedRow, collidedColumn,
                    grid[collidedRow][collidedColumn].colorIndex);
        }
    }

    /**
     * marks the connected bubbles of the given color so they can be removed
     *
     * @param r - the row
     * @param c - the column
     * @param color - color index of the bubble
     */
    private void popColor(int r, int c, int color) {
        if (color == grid[r][c].colorIndex) {
            grid[r][c].stop();

            if (r % 2 != 0) {
                //  mark de la izquirrda dsp de collision
                if (c > 0) {
                    if ((grid[r][c - 1] != null)
                            && (color == grid[r][c - 1].colorIndex)
                            && !(grid[r][c - 1].matchFound)) {
                        popColor(r, c - 1, color);
                    }
                }

                // mark a la derecha
                if (c + 1 < 13) {
                    if ((grid[r][c + 1] != null)
                            && (color == grid[r][c + 1].colorIndex)
                            && !(grid[r][c + 1].matchFound)) {
                        popColor(r, c + 1, color);
                    }
                }

                // make pop arriba de la derecha
                if (r > 0) {
                    if ((grid[r - 1][c] != null)
                            && (color == grid[r - 1][c].colorIndex)
                            && !(grid[r - 1][c].matchFound)) {
                        popColor(r - 1, c, color);
                    }
                }

                // make pop arriba de la izquierda
                if (r > 0 && c > 0) {
                    if ((grid[r - 1][c - 1] != null)
                            && (color == grid[r - 1][c - 1].colorIndex)
                            && !(grid[r - 1][c - 1].matchFound)) {
                        popColor(r - 1, c - 1, color);
                    }
                }

                // make pop abajo  la derecha
                if ((r + 1) < 10) {

                    if ((grid[r + 1][c] != null)
                            && (color == grid[r + 1][c].colorIndex) && !(grid[r + 1][c].matchFound)) {
                        popColor(r + 1, c, color);
                    }
                }

                // hace pop abajo  la izquierda
                if ((r + 1) < 10) {
                    if (c > 0 && grid[r + 1][c - 1] != null
                            && color == grid[r + 1][c - 1].colorIndex && !(grid[r + 1][c - 1].matchFound)) {
                        popColor(r + 1, c - 1, color);
                    }
                }
            } // end of pop if row is odd

            if (r % 2 == 0) {
                // marca izquierd
                if (c > 0) {
                    if ((grid[r][c - 1] != null)
                            && (color == grid[r][c - 1].colorIndex) && !(grid[r][c - 1].matchFound)) {
                        popColor(r, c - 1, color);
                    }
                }

                // marca a la derecha
                if ((c + 1) < 13) {

                    if ((grid[r][c + 1] != null)
                            && (color == grid[r][c + 1].colorIndex) && !(grid[r][c + 1].matchFound)) {
                        popColor(r, c + 1, color);
                    }
                }

                // marcar arriba de la izquierda
                if (r > 0) {

                    if ((grid[r - 1][c] != null)
                            && (color == grid[r - 1][c].colorIndex) && !(grid[r - 1][c].matchFound)) {
                        popColor(r - 1, c, color);
                    }
                }

                // marcar arriba de la derecha
                if (r > 0 && ((c + 1) < 13)) {
                    if ((grid[r - 1][c + 1] != null)
                            && (color == grid[r - 1][c + 1].colorIndex) && !(grid[r - 1][c + 1].matchFound)) {
                        popColor(r - 1, c + 1, color);
                    }
                }

                // marcar abajo a la izquierda
                if (((r + 1) < 10)) {
                    if ((grid[r + 1][c] != null)
                            && (color == grid[r + 1][c].colorIndex) && !(grid[r + 1][c].matchFound)) {
                        popColor(r + 1, c, color);
                    }
                }

                // marcar abajo a la derecha
                if (((r + 1) < 10)
                        && ((c + 1) < 13)) {
                    if ((grid[r + 1][c + 1] != null)
                            && (color == grid[r + 1][c + 1].colorIndex) && !(grid[r + 1][c + 1].matchFound)) {
                        popColor(r + 1, c + 1, color);
                    }
                }
            }
        }

    }

    /**
     * marks the bubbles connected to (r, c) that are not being popped;
     * sets reachedTop when the group touches the top row
     */
    private int markAttached(int r, int c) {

        grid[r][c].collided = true;

        // Odd rows are never row 0, so their search reaches the top only through neighbours.
        if (r % 2 != 0) {
            if (r > 0) {
                if ((grid[r - 1][c] != null)
                        && !(grid[r - 1][c].matchFound) && !reachedTop
                        && !(grid[r - 1][c].collided)) {
                    markAttached(r - 1, c);
                }
            } else {
                reachedTop = true;
                return 1;
            }

            if (r > 0 && c > 0) {
                if ((grid[r - 1][c - 1] != null)
                        && !(grid[r - 1][c - 1].matchFound) && !reachedTop
                        && !(grid[r - 1][c - 1].collided)) {
                    markAttached(r - 1, c - 1);
                }
            } else if (r <= 0) {
                reachedTop = true;
                return 1;
            }

            if (c > 0) {
                if ((grid[r][c - 1] != null)
                        && !(grid[r][c - 1].matchFound) && !reachedTop
                        && !(grid[r][c - 1].collided)) {
                    markAttached(r, c - 1);
                }
            }

            if (c + 1 < 13) {
                if ((grid[r][c + 1] != null)
                        && !(grid[r][c + 1].matchFound) && !reachedTop
                        && !(grid[r][c + 1].collided)) {
                    markAttached(r, c + 1);
                }
            }

            if (r + 1 < 10 && c > 0) {
                if ((grid[r + 1][c - 1] != null)
                        && !(grid[r + 1][c - 1].matchFound) && !reachedTop
                        && !(grid[r + 1][c - 1].collided)) {
                    markAttached(r + 1, c - 1);
                }
            }

        }
        // For an even row, r equal to 0 ends the search at once with reachedTop set.
        if (r % 2 == 0) {
            if (r > 0) {
                if ((grid[r - 1][c] != null)
                        && !(grid[r - 1][c].matchFound) && !reachedTop
                        && !(grid[r - 1][c].collided)) {
                    markAttached(r - 1, c);
                }
            } else {
                reachedTop = true;
                return 1;
            }

            if (r > 0 && c + 1 < 13) {
                if ((grid[r - 1][c + 1] != null)
                        && !(grid[r - 1][c + 1].matchFound) && !reachedTop
                        && !(grid[r - 1][c + 1].collided)) {
                    markAttached(r - 1, c + 1);
                }
            } else if (r <= 0) {
                reachedTop = true;
                return 1;
            }

            if (c > 0) {
                if ((grid[r][c - 1] != null)
                        && !(grid[r][c - 1].matchFound) && !reachedTop
                        && !(grid[r][c - 1].collided)) {
                    markAttached(r, c - 1);
                }
            }

            if (c + 1 < 13) {
                if ((grid[r][c + 1] != null)
                        && !(grid[r][c + 1].matchFound) && !reachedTop
                        && !(grid[r][c + 1].collided)) {
                    markAttached(r, c + 1);
                }
            }

            if (r + 1 < 10 && c + 1 < 13) {
                if ((grid[r + 1][c + 1] != null)
                        && !(grid[r + 1][c + 1].matchFound) && !reachedTop
                        && !(grid[r + 1][c + 1].collided)) {
                    markAttached(r + 1, c + 1);
                }
            }
        }
        // The bubble directly below in column c is tried for both row parities.
        if (r + 1 < 10) {
            if ((grid[r + 1][c] != null)
                    && !(grid[r + 1][c].matchFound) && !reachedTop
                    && !(grid[r + 1][c].collided)) {
                markAttached(r + 1, c);
            }
        }
        return 1;
    }

    /**
     * Finds bubbles with no path to the top row and stops them; bubbles already popping are
     * neither searched nor used as paths.
     */
    private void dropDisconnected() {

        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (grid[r][c] != null) {
                    grid[r][c].collided = false;
                    grid[r][c].attached = false;
                }
            }
        }

        // Each unmatched bubble not yet known to hang from the top starts a search, scanning from
        // the bottom right.
        for (int r = 10 - 1; r >= 0; r--) {
            for (int c = 13 - 1; c >= 0; c--) {
                if (grid[r][c] != null) {
                    if (!grid[r][c].matchFound && !grid[r][c].attached) {
                        reachedTop = false;
                        markAttached(r, c);

                        // The search never touched the top, so every bubble it visited is cut off
                        // and is stopped; their visited flags are cleared for later searches.
                        if (!reachedTop) {

                            for (int row = 0; row < 10; row++) {
                                for (int column = 0; column < 13; column++) {
                                    if (grid[row][column] != null && grid[row][column].collided) {
                                        grid[row][column].stop();
                                        grid[row][column].collided = false;
                                    }
                                }
                            }
                        } // if not reached top
                        else {
                            // The group reaches the top, so its visited bubbles are marked
                            // attached and skipped later; bubbles it left unvisited are checked
                            // again when the scan reaches them.
                            for (int row = 0; row < 10; row++) {
                                for (int column = 0; column < 13; column++) {
                                    if (grid[row][column] != null && grid[row][column].collided) {
                                        grid[row][column].attached = true;
                                        grid[row][column].collided = false;
                                    }
                                }
                            }
                        } // else (top is found)
                    } // if !matchFound and !attached
                } // if grd not null
            } // column c
        } //row r
    }

    /**
     * Once the interval for the level has passed, moves the board down by one step, repositions
     * everything and restarts the timer; true tells tick to clear the screen on the next paint.
     */
    private boolean tryAdvanceRow() {
        // A drop time of 0 means no level has started, so nothing drops.
        if (lastDropTime > 0) {
            long elapsed = System.currentTimeMillis() - lastDropTime;
            if (dropIntervalMs(level) <= elapsed) {
                int step = rowStep(level);
                boardY += step;
                ceiling.scroll(step);
                layoutBubbles();
                lastDropTime = System.currentTimeMillis();
                if (reachedDeadline()) {
                    gameOver();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The board is over once the lowest occupied row's y reaches gameY; an empty grid counts as
     * row 0 at boardY.
     */
    private boolean reachedDeadline() {
        int lowestY = bubbleY(lowestRowIndex());
        if (lowestY >= gameY) {
            return true;
        }
        return false;
    }

    private boolean isGridEmpty() {
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (grid[r][c] != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The score is kept, while the board, cannon and drop timer start over for the new level.
     */
    private void nextLevel() {
        level++;
        updateStatusBar(level, pendingScore);
        resetCannon();
        startLevel();
    }

    /**
     * Scans from the bottom row up and returns the first row holding any bubble, or 0 when the
     * grid is empty.
     */
    private int lowestRowIndex() {
        for (int r = 10 - 1; r >= 0; r--) {
            for (int c = 0; c < 13; c++) {
                if (grid[r][c] != null) {
                    return r;
                }
            }
        }
        return 0;
    }

    /**
     * Starts at 35000 ms and drops 5000 ms per level down to 5000: level 2 waits 30000 ms, and
     * level 7 and above wait 5000 ms.
     */
    private static long dropIntervalMs(int lvl) {
        int base = 35000;
        int dec = 5000;
        long min = 5000;
        long val = base - (lvl - 1) * dec;
        return val > min ? val : min;
    }

    /**
     * Every level starts with three filled rows whatever its number.
     */
    private static int initialRows(int lvl) {
        return 3;
    }

    /**
     * Each drop moves the board exactly one cell.
     */
    private static int rowStep(int lvl) {
        return SPRITE_SIZE;
    }

    /**
     * Binary search for a slot that keeps the list sorted by layer, returning the index used; a
     * sprite goes after the first equal-layer sprite the search meets.
     */
    private int insertSprite(Sprite sprite) {
        int first = 0, last = sprites.size();
        // Starting test above the sprite's layer makes an empty list insert at index 0.
        int mid = 0, test = sprite.layer + 1;

        while (first < last) {
            mid = (first + last) / 2;
            test = ((Sprite) sprites.elementAt(mid)).layer;
            if (sprite.layer < test) {
                last = mid;
            } else {
                first = mid + 1;
            }

            // On an equal layer the search stops, and the check below puts the sprite right after
            // that one.
            if (sprite.layer == test) {
                break;
            }
        }

        // Without an equal layer, test holds the layer of the last probe: a higher layer there
        // inserts before it, a lower one after it. Inserting layer 2 into layers 1, 2, 2, 3 probes
        // index 2 and inserts at 3.
        if (sprite.layer >= test) {
            mid = mid + 1;
        }
        sprites.insertElementAt(sprite, mid);
        return mid;
    }

    /**
     * Removes the first occurrence if present; an absent sprite leaves the list unchanged.
     */
    private void removeSprite(Sprite sprite) {
        sprites.removeElement(sprite);
    }
}
