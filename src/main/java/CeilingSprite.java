/*
 * Holds one ceiling image drawn with its bottom-left corner at the sprite position, so y marks the
 * ceiling's lower edge; scroll shifts it vertically, and releaseImage/loadImage drop and reload
 * the image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CeilingSprite extends Sprite {
    private Image ceilingImage;

    public CeilingSprite() {
        try {
            this.ceilingImage = Image.createImage("/techo.png");
        } catch (IOException e) {
        }
    }

    public final void releaseImage() {
        this.ceilingImage = null;
    }

    public final void loadImage() {
    	try {
            this.ceilingImage = Image.createImage("/techo.png");
        } catch (IOException e) {
        }
    }

    /**
     * A positive dist moves the ceiling down the screen.
     */
    public final void scroll(int dist) {
        this.y += dist;
    }

    public final void paint(final Graphics g) {
        g.drawImage(this.ceilingImage, this.x, this.y, Graphics.BOTTOM | Graphics.LEFT);
    }
}
