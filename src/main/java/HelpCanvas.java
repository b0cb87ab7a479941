/*
 * Shows a scrollable help page. The constructor word-wraps a fixed paragraph once into a
 * space-filled character grid. paint draws the wrapped rows, then an underlined key list placed
 * just below them. Key presses scroll the page or return to the menu. paint stores where the key
 * list ends in bottom, and keyPressed checks that value before scrolling down, so DOWN has no
 * effect until the first paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpCanvas extends Canvas {
	private int margin = 5;

	/**
	 * Y of the first text row; scrolling up stops once it is back at 10, so it never goes above
	 * its starting value.
	 */
	private int top = 10;
	/**
	 * Scroll step in pixels; the constructor replaces it with the font height.
	 */
	private int lineHeight = 5;
	private int bottom;

	private char[] keysTitle = {'F','u','n','c','t','i','o','n',' ','k','e','y','s',};
	private char[] moveLabel = {'M','o','v','e',' ','g','u','n',':',};
	private char[] rightKeyLabel = {'-','K','e','y',' ','r','i','g','h','t',};
	private char[] leftKeyLabel = {'-','K','e','y',' ','l','e','f','t',};
	private char[] shootLabel = {'S','h','o','o','t',' ','p','r','o','j','e','c','t','i','l','e',':',' ','b','u','t','t','o','n',' ','O','K',};

	public BubbleCrash game;

	private Font font;
	private Font underlinedFont;

	private int lastLine = 0;

	/**
	 * Up to 20 wrapped rows of 60 characters. Every cell is first set to a space, so drawChars can
	 * draw each whole row without knowing how long its text is.
	 */
	private char[][] lines = new char[20][60];

	private char[] helpText = { 'T', 'h', 'e', ' ', 'g', 'a', 'm', 'e', ' ',
			'c', 'o', 'n', 's', 'i', 's', 't', 's', ' ', 'i', 'n', ' ', 'b',
			'u', 'r', 's', 't', 'i', 'n', 'g', ' ', 't', 'h', 'e', ' ', 'b',
			'u', 'b', 'b', 'l', 'e', 's', ' ', 't', 'h', 'a', 't', ' ', 'a',
			'p', 'p', 'e', 'a', 'r', ' ', 'i', 'n', ' ', 't', 'h', 'e', ' ',
			'd', 'i', 's', 'p', 'l', 'a', 'y', ' ', 'b', 'e', 'f', 'o', 'r',
			'e', ' ', 't', 'h', 'a', 'n', ' ', 'o', 'n', 'e', ' ', 'o', 'f',
			' ', 't', 'h', 'e', 'm', ' ', 'r', 'e', 'a', 'c', 'h', 'e', 's',
			' ', 't', 'h', 'e', ' ', 'g', 'r', 'o', 'u', 'n', 'd', '.', ' ',
			'Y', 'o', 'u', ' ', 'h', 'a', 'v', 'e', ' ', 'a', ' ', 'g', 'u',
			'n', ' ', 'w', 'h', 'i', 'c', 'h', ' ', 's', 'h', 'o', 'o', 't',
			's', ' ', 'a', ' ', 'p', 'r', 'o', 'j', 'e', 'c', 't', 'i', 'l',
			'e', ' ', 'w', 'i', 't', 'h', ' ', 'a', ' ', 'g', 'i', 'v', 'e',
			'n', ' ', 'c', 'o', 'l', 'o', 'u', 'r', ',', ' ', 't', 'h', 'e',
			'n', ' ', 'a', 'l', 'l', ' ', 't', 'h', 'e', 's', 'e', ' ', 'b',
			'u', 'b', 'b', 'l', 'e', 's', ' ', 'w', 'i', 'l', 'l', ' ', 'b',
			'u', 'r', 's', 't', '.', ' ', 'Y', 'o', 'u', ' ', 'w', 'i', 'l',
			'l', ' ', 'p', 'a', 's', 's', ' ', 't', 'o', ' ', 't', 'h', 'e',
			' ', 'n', 'e', 'x', 't', ' ', 'l', 'e', 'v', 'e', 'l', ' ', 'w',
			'h', 'e', 'n', ' ', 'y', 'o', 'u', ' ', 'b', 'u', 'r', 's', 't',
			' ', 'a', 'l', 'l', ' ', 't', 'h', 'e', ' ', 'b', 'u', 'b', 'b',
			'l', 'e', 's', ' ', 'i', 'n', ' ', 't', 'h', 'e', ' ', 'c', 'u',
			'r', 'r', 'e', 'n', 't', ' ', 'o', 'n', 'e', '.' };


	public HelpCanvas(BubbleCrash game) {
		int column = 0;
		int i = 0;
		int lineWidth = 0;

		this.game = game;

		this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);

		this.underlinedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED,
				Font.SIZE_SMALL);

		for (int line = 0; line < 20; line++)
			for (int j = 0; j < 60; j++)
				this.lines[line][j] = ' ';

		// word-wrap the help text; on overflow, back up to the last space
		for (lineWidth = 0, this.lastLine = 0; i < helpText.length; i++) {
			// When a character pushes the width past the screen width minus the margin, the
			// partial word is erased back to the space before it, and i moves back with it. After
			// the loop's i++, that word is read again from its first letter on the next row.
			// Example: if the width overflows at the c of 'consists', only 'c' is blanked, the
			// loop stops on the space before it, and 'consists' starts the next row.
			lineWidth += this.font.charWidth(helpText[i]);
			this.lines[this.lastLine][column] = helpText[i];

			// If the overflowing character is itself a space, nothing is erased and the space
			// simply ends the row.
			if (lineWidth > (this.getWidth() - this.margin)) {

				while (this.lines[this.lastLine][column] != ' ') {
					this.lines[this.lastLine][column] = ' ';
					column--;
					i--;
				}

				column = 0;
				// lastLine ends as the index of the last row in use; paint draws rows 0 through
				// lastLine.
				this.lastLine++;
				lineWidth = 0;
			} else
				column++;
		}

		this.lineHeight = this.font.getHeight();
	}


	public final void paint(Graphics g) {
		// The key list starts one row below the last wrapped line, so it moves together with top
		// when the page scrolls.
		int keysY = this.top + ((this.lastLine + 1) * this.font.getHeight());
		Font oldFont = g.getFont();
		int oldColor = g.getColor();

		g.setColor(0xffffff);
		g.setFont(this.font);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0);

		for (int line = 0; line <= this.lastLine; line++)
			g.drawChars(this.lines[line], 0, this.lines[line].length, this.margin,
					this.top + (line * this.font.getHeight()), Graphics.LEFT
							| Graphics.TOP);

		g.setFont(this.underlinedFont);
		g.drawChars(this.keysTitle, 0, this.keysTitle.length, this.margin, keysY,
				Graphics.LEFT | Graphics.TOP);

		g.setFont(this.font);
		g.drawChars(this.moveLabel, 0, this.moveLabel.length, this.margin + 5,
				keysY + this.underlinedFont.getHeight(), Graphics.LEFT | Graphics.TOP);
		g.drawChars(this.rightKeyLabel, 0, this.rightKeyLabel.length, this.margin + 5 + 5, keysY
				+ this.underlinedFont.getHeight() + this.font.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		g.drawChars(this.leftKeyLabel, 0, this.leftKeyLabel.length, this.margin + 5 + 5, keysY
				+ this.underlinedFont.getHeight() + 2 * this.font.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		g.drawChars(this.shootLabel, 0, this.shootLabel.length, this.margin + 5, keysY
				+ this.underlinedFont.getHeight() + 3 * this.font.getHeight(),
				Graphics.LEFT | Graphics.TOP);

		g.setColor(oldColor);
		g.setFont(oldFont);

		// This is the y where the last key label starts, not where it ends; keyPressed compares it
		// with the screen height.
		this.bottom = keysY + this.underlinedFont.getHeight() + 3 * this.font.getHeight();

		Runtime.getRuntime().gc();
	}


	public final void keyPressed(int keyCode) {
		switch (this.getGameAction(keyCode)) {
		case FIRE:
			this.game.menuGral();
			break;
		case UP:
			// Moves the page down one line, but only while it sits above its starting top of 10.
			if (top < 10) {
				top += lineHeight;
				repaint();
			}
			break;
		case DOWN:
			// Moves the page up one line while the last key label still starts below the screen
			// height minus one line.
			if (bottom > (this.getHeight() - lineHeight)) {
				top -= lineHeight;
				repaint();
			}
			break;
		}

	}
}
