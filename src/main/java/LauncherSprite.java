/*
 * Draws a rotating launcher whose aim is held in two linked counters: animState selects one of 27
 * frames spread over three sprite sheets, and angle tracks the aim. update turns elapsed time into
 * 100 ms ticks and applies one moveRight or moveLeft step per tick while the matching flag is set.
 * paint clips drawing to the 50 by 37 sprite box and offsets the chosen sheet so that only the
 * wanted frame shows.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LauncherSprite extends Sprite {
	public int angle;
	private Image launcherImage;
	/**
	 * Ranges from 0 to -26, and -13 is the centre set by the constructor and by reset. Values 0 to
	 * -8 use the first sheet, -9 to -17 the second and -18 to -26 the third.
	 */
	private int animState;
	public boolean movingRight = false;
	public boolean movingLeft = false;
	private long elapsed;

	public LauncherSprite() {
		this.width = 50;
		this.height = 37;

		this.animState = -13;
	}

	public final void reset() {
		this.animState = -13;
		this.angle = 0;
	}

	public final void releaseImage() {
		this.launcherImage = null;
	}

	public final void loadImage() {
		try {
			this.launcherImage = Image.createImage(this.animState <= -18 ? "/lanzadores3.png"
					: this.animState <= -9 ? "/lanzadores2.png" : "/lanzadores1.png");
		} catch (IOException e) {
		}
	}

	public final void paint(final Graphics g) {
		final int prevClipX = g.getClipX();
		final int prevClipY = g.getClipY();
		final int prevClipWidth = g.getClipWidth();
		final int prevClipHeight = g.getClipHeight();
		g.setClip(this.x, this.y, this.width, this.height);

		if (this.animState <= -18) {
			// Each sheet is a 3 by 3 grid of frames. Example: animState -22 gives gunIndex 4,
			// which is row 1, column 1, so the sheet is drawn 51 px left and 37 px up and the clip
			// shows that cell.
			final int gunIndex = -this.animState - 18;
			final int frameRow = gunIndex / 3;
			final int frameColumn = gunIndex % 3;

			if (gunIndex != 3) {
				try {
					this.launcherImage = null;
					this.launcherImage = Image.createImage("/lanzadores3.png");
				} catch (IOException e) {
				}
			}

			g.drawImage(this.launcherImage, this.x - frameColumn * this.width - 1,
					this.y - frameRow * this.height, Graphics.TOP | Graphics.LEFT);
		} else if (this.animState <= -9) {
			final int gunIndex = -this.animState - 9;
			final int frameRow = gunIndex / 3;
			final int frameColumn = gunIndex % 3;

			if (gunIndex != 2) {
				try {
					this.launcherImage = null;
					this.launcherImage = Image.createImage("/lanzadores2.png");
				} catch (IOException e) {
				}
			}

			g.drawImage(this.launcherImage, this.x - frameColumn * this.width - 1,
					this.y - frameRow * this.height, Graphics.TOP | Graphics.LEFT);
		} else {
			final int gunIndex = -this.animState;
			final int frameRow = gunIndex / 3;
			final int frameColumn = gunIndex % 3;

			if (gunIndex != 1) {
				try {
					this.launcherImage = null;
					this.launcherImage = Image.createImage("/lanzadores1.png");
				} catch (IOException e) {
				}
			}
			g.drawImage(this.launcherImage, this.x - frameColumn * this.width - 1,
					this.y - frameRow * this.height, Graphics.TOP | Graphics.LEFT);
		}

		g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
	}

	private void moveLeft() {
		if (this.animState < 0) {
			this.animState++;

			// Angle steps are 5 near the centre and 7 beyond ±35, so going from 0 to -77 takes
			// exactly 13 steps (7 of 5, then 6 of 7). That matches the 13 animState steps from -13
			// to 0.
			if (this.angle > -77) {
				if (this.angle <= -35)
					this.angle -= 7;
				else if (this.angle <= 35)
					this.angle -= 5;
				else
					this.angle -= 7;
			}
		}
	}

	private void moveRight() {
		if (this.animState > -26) {
			this.animState--;
			if (this.angle < 77) {
				if (this.angle >= 35)
					this.angle += 7;
				else if (this.angle >= -35)
					this.angle += 5;
				else
					this.angle += 7;
			}
		}
	}

	public final void update(long updateDelta) {
		updateDelta += this.elapsed;
		final long frameCount = updateDelta / 100L;
		// Leftover milliseconds carry over to the next call: with 30 stored and a 250 ms delta, 2
		// ticks are applied and 80 ms carry over.
		this.elapsed = updateDelta - frameCount * 100L;

		if (frameCount > 0L) {
			if (this.movingRight) {
				// Ticks are applied one at a time so that the limits are checked at every step.
				for (int i = 0; i < frameCount; i++) {
					this.moveRight();
				}
			}

			if (this.movingLeft) {
				for (int i = 0; i < frameCount; i++) {
					this.moveLeft();
				}
			}
		}
	}
}
