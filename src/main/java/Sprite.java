/*
 * Base for drawable objects: position, size and layer fields are shared, and each subclass
 * supplies its own paint.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
	public int x;
	public int y;
	public int width;
	public int height;
	public int layer;

	public final void setPosition(final int _x, final int _y) {
		this.x = _x;
		this.y = _y;
	}

	public abstract void paint(Graphics graphics);
}
