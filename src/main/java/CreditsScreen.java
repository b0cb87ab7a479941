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

	public int scrollOffset = 0;

	public int baseY = 185;

	public boolean running = true;

	public Font font;

	private char[] e1 = { 'C', 'o', 'p', 'y', 'r', 'i', 'g', 'h', 't', ' ',
			'@', ' ', '2', '0', '0', '7', '.', };
	private char[] e2 = { 'E', 'x', 'a', 'm', 'p', 'l', 'e', };
	private char[] e3 = { 'G', 'a', 'm', 'e', 's', };
	private char[] e4 = { 'S', 't', 'u', 'd', 'i', 'o', ' ', 'L', 't', 'd',
			'.', };
	private char[] e5 = { 'A', 'l', 'l', ' ', 'r', 'i', 'g', 'h', 't', 's', ' ', 'r', 'e', 's', 'e', 'r', 'v', 'e', 'd', '.', };

	public CreditsScreen(BubbleCrash m07) {
		this.game = m07;
		new Thread(this).start();
	}


	public final void commandAction(Command c, Displayable d) {
	}


	public final void paint(Graphics g) {
		this.savedColor = g.getColor();
		g.getFont();

		g.setColor(0x000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		g.setFont(this.font);
		g.setColor(0x0000ff);
		g.drawChars(this.e1, 0, this.e1.length, this.getWidth() / 2, 10 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);
		g.drawChars(this.e2, 0, this.e2.length, this.getWidth() / 2, 35 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);
		g.drawChars(this.e3, 0, this.e3.length, this.getWidth() / 2, 55 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);
		g.drawChars(this.e4, 0, this.e4.length, this.getWidth() / 2, 75 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);
		g.drawChars(this.e5, 0, this.e5.length, this.getWidth() / 2, 100 - this.scrollOffset + this.baseY, Graphics.TOP | Graphics.HCENTER);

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

			long sl;
			if ((sl = System.currentTimeMillis() - now) < 33L) {
				try {
					Thread.sleep(33L - sl);
				} catch (InterruptedException e1) {
					(e1).printStackTrace();
				}
			}
		}
	}


	public final void keyPressed(int i) {
		int ga = 0;
		try {
			ga = this.getGameAction(i);
		} catch (Exception e) {
		}

		if (BubbleCanvas.keyDirection(ga, i) == -1) {
			this.running = false;
			this.game.menuGral();
		}
	}
}
