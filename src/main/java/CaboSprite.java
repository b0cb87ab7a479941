/*
 * Animates a three-frame image cycle at the sprite position. The constructor loads the frames and
 * takes the sprite size from the first one. update advances one frame per call when at least one
 * 100 ms tick has built up and playing is set, and paint draws the current frame. releaseFrames
 * and loadFrames drop and reload the images, and paint skips a frame that is null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CaboSprite extends Sprite{
	/**
	 * Counts from 1, because paint reads frames[frameIndex - 1], so the valid values are 1 to 3.
	 */
	public int frameIndex;
	private Image[] frames = new Image[3];
	private long elapsedRemainder;
	public boolean playing = false;

	public CaboSprite() {
		this.frameIndex = 1;
		try {
			this.frames[0] = Image.createImage("/cabo1.png");
			this.frames[1] = Image.createImage("/cabo2.png");
			this.frames[2] = Image.createImage("/cabo3.png");
		} catch (IOException e) {
		}
		this.width = this.frames[0].getWidth();
		this.height = this.frames[0].getHeight();
	}

	public final void releaseFrames() {
		this.frames[0] = null;
		this.frames[1] = null;
		this.frames[2] = null;
	}

	public final void loadFrames() {
		try {
			this.frames[0] = Image.createImage("/cabo1.png");
			this.frames[1] = Image.createImage("/cabo2.png");
			this.frames[2] = Image.createImage("/cabo3.png");
		} catch (IOException e) {
		}
	}

	public final void paint(final Graphics g) {
		if (this.frames[this.frameIndex - 1] != null)
			g.drawImage(this.frames[this.frameIndex - 1], this.x, this.y, Graphics.TOP | Graphics.LEFT);
	}

	public final void resetFrame() {
		this.frameIndex = 1;
	}

	public final void update(long updateDelta) {
		updateDelta += this.elapsedRemainder;
		final long frameCount = updateDelta / 100L;
		this.elapsedRemainder = updateDelta - frameCount * 100L;

		if (frameCount > 0L && this.playing) {
			// Cycles 1→2→3→1 by a single step, however many ticks the delta held.
			this.frameIndex = this.frameIndex % 3 + 1;
		}
	}
}
