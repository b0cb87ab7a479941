/*
 * Shows scrolling credits on a full-screen canvas. The constructor starts a thread that raises
 * scrollOffset and requests a repaint about every 33 ms. paint draws five centred text lines whose
 * y positions shift upward by scrollOffset, then the shared footer. A left key press clears
 * running, which ends the thread, and returns to the main menu.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends FullCanvas implements Runnable,
		CommandListener {
	public BubbleCrash game;

	public int savedColor;

	/**
	 * Grows by 3 per tick until it passes 550, then wraps to 0; the first line is drawn at y = 195
	 * - scrollOffset, so it leaves the top after about 65 ticks.
	 */
	public int scrollOffset = 0;

	public int baseY = 185;

	/**
	 * The animation loop tests this on every pass; once it is false the loop exits and the thread
	 * ends.
	 */
	public boolean running = true;

	public Font font;

	private char[] copyrightLine = { 'C', 'o', 'p', 'y', 'r', 'i', 'g', 'h', 't', ' ',
			'@', ' ', '2', '0', '0', '7', '.', };
	private char[] nameLine1 = { 'E', 'x', 'a', 'm', 'p', 'l', 'e', };
	private char[] nameLine2 = { 'G', 'a', 'm', 'e', 's', };
	private char[] nameLine3 = { 'S', 't', 'u', 'd', 'i', 'o', ' ', 'L', 't', 'd',
			'.', };
	private char[] rightsLine = { 'A', 'l', 'l', ' ', 'r', 'i', 'g', 'h', 't', 's', ' ', 'r', 'e', 's', 'e', 'r', 'v', 'e', 'd', '.', };

	public CreditsScreen(BubbleCrash game) {
		this.game = game;
		new Thread(this).start();
	}


	public final void commandAction(Command c, Displayable d) {
	}


	public final void paint(Graphics g) {
		// Saved so the footer is drawn in the caller's colour rather than the blue used for the
		// text.
		this.savedColor = g.getColor();

		g.setColor(0x000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		g.setFont(this.font);
		g.setColor(0x0000ff);
		g.drawChars(this.copyrightLine, 0, this.copyrightLine.length, this.getWidth() / 2, 10 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);
		g.drawChars(this.nameLine1, 0, this.nameLine1.length, this.getWidth() / 2, 35 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);
		g.drawChars(this.nameLine2, 0, this.nameLine2.length, this.getWidth() / 2, 55 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);
		g.drawChars(this.nameLine3, 0, this.nameLine3.length, this.getWidth() / 2, 75 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);
		g.drawChars(this.rightsLine, 0, this.rightsLine.length, this.getWidth() / 2, 100 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);

		g.setColor(this.savedColor);
		MenuCanvas.drawFooter(g, Layout.backLabel, (byte) -1);

		Runtime.getRuntime().gc();
	}

	public final void run() {
		while (this.running) {
			long now = System.currentTimeMillis();
			if (this.scrollOffset < 550) {
				this.scrollOffset += 3;
			} else {
				this.scrollOffset = 0;
			}

			this.repaint();

			// Sleeps only for what is left of a 33 ms budget, which gives about 30 ticks per
			// second when repaint returns quickly.
			long elapsed = System.currentTimeMillis() - now;
			if (elapsed < 33L) {
				try {
					Thread.sleep(33L - elapsed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}


	public final void keyPressed(int keyCode) {
		// Stays 0 if getGameAction rejects the key code, and keyDirection still receives the raw
		// keyCode.
		int gameAction = 0;
		try {
			gameAction = this.getGameAction(keyCode);
		} catch (Exception e) {
		}

		if (BubbleCanvas.keyDirection(gameAction, keyCode) == BubbleCanvas.DIR_LEFT) {
			// The loop is stopped before the menu is shown, so the thread does not keep running
			// behind it.
			this.running = false;
			this.game.menuGral();
		}
	}
}
