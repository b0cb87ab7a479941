import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpCanvas extends Canvas {
	private int margin = 5;

	private int app = 10;
	private int alCli = 5;
	private int aB;

	private char[] h1 = {'F','u','n','c','t','i','o','n',' ','k','e','y','s',};
	private char[] m = {'M','o','v','e',' ','g','u','n',':',};
	private char[] k1 = {'-','K','e','y',' ','r','i','g','h','t',};
	private char[] k2 = {'-','K','e','y',' ','l','e','f','t',};
	private char[] d = {'S','h','o','o','t',' ','p','r','o','j','e','c','t','i','l','e',':',' ','b','u','t','t','o','n',' ','O','K',};

	public BubbleCrash m07;

	private Font MYFONT;
	private Font MYFONT2;

	private int lastLine = 0;

	private char[][] lin = new char[20][60];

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


	public HelpCanvas(BubbleCrash m07) {
		int ano = 0;
		int acol = 0;
		int nCar = 0;

		this.m07 = m07;

		this.MYFONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);

		this.MYFONT2 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED,
				Font.SIZE_SMALL);

		nCar = this.getWidth() - this.margin;

		for (ano = 0; ano < 20; ano++)
			for (acol = 0; acol < 60; acol++)
				this.lin[ano][acol] = ' ';

		ano = 0;
		acol = 0;

		// word-wrap the help text; on overflow, back up to the last space
		for (nCar = 0, this.lastLine = 0; acol < helpText.length; acol++) {
			nCar += this.MYFONT.charWidth(helpText[acol]);
			this.lin[this.lastLine][ano] = helpText[acol];

			if (nCar > (this.getWidth() - this.margin)) {

				while (this.lin[this.lastLine][ano] != ' ') {
					this.lin[this.lastLine][ano] = ' ';
					ano--;
					acol--;
				}

				ano = 0;
				this.lastLine++;
				nCar = 0;
			} else
				ano++;
		}

		this.alCli = this.MYFONT.getHeight();
	}


	public final void paint(Graphics g) {
		int por = this.app + ((this.lastLine + 1) * this.MYFONT.getHeight());
		Font fsaf = g.getFont();
		int csaf = g.getColor();

		g.setColor(0xffffff);
		g.setFont(this.MYFONT);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0);

		for (int ano = 0; ano <= this.lastLine; ano++)
			g.drawChars(this.lin[ano], 0, this.lin[ano].length, this.margin,
					this.app + (ano * this.MYFONT.getHeight()), Graphics.LEFT
							| Graphics.TOP);

		g.setFont(this.MYFONT2);
		g.drawChars(this.h1, 0, this.h1.length, this.margin, por,
				Graphics.LEFT | Graphics.TOP);

		g.setFont(this.MYFONT);
		g.drawChars(this.m, 0, this.m.length, this.margin + 5,
				por + this.MYFONT2.getHeight(), Graphics.LEFT | Graphics.TOP);
		g.drawChars(this.k1, 0, this.k1.length, this.margin + 5 + 5, por
				+ this.MYFONT2.getHeight() + this.MYFONT.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		g.drawChars(this.k2, 0, this.k2.length, this.margin + 5 + 5, por
				+ this.MYFONT2.getHeight() + 2 * this.MYFONT.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		g.drawChars(this.d, 0, this.d.length, this.margin + 5, por
				+ this.MYFONT2.getHeight() + 3 * this.MYFONT.getHeight(),
				Graphics.LEFT | Graphics.TOP);

		g.setColor(csaf);
		g.setFont(fsaf);

		this.aB = por + this.MYFONT2.getHeight() + 3 * this.MYFONT.getHeight();

		Runtime.getRuntime().gc();
	}


	public final void keyPressed(int c) {
		switch (this.getGameAction(c)) {
		case FIRE:
			this.m07.menuGral();
			break;
		case UP:
			if (app < 10) {
				app += alCli;
				repaint();
			}
			break;
		case DOWN:
			if (aB > (this.getHeight() - alCli)) {
				app -= alCli;
				repaint();
			}
			break;
		}

	}
}
