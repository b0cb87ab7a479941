/*
 * Shows a full-screen page with two text lines over a gradient and waits for a key. Pressing fire
 * or 5 hands control back to the game's general menu. The run and command handlers do nothing.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//muestra la direccion wap
public final class AboutCanvas extends FullCanvas implements Runnable, CommandListener
{
    public Font font;
    public BubbleCrash game;

    public AboutCanvas(BubbleCrash game) {
        this.game = game;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public final void keyPressed(int keyCode) {
        // Either the mapped FIRE action or the raw 5 key returns to the menu; any other key leaves
        // this screen up.
        if(getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            game.menuGral();
        }
    }

    public final void run() {
    }

    public final void commandAction(Command c, Displayable d) {
    }

    public final void paint(Graphics g) {
        g.setFont(font);

        int[] color1rgb = new int[]{150, 100, 80};
        int[] color2rgb = new int[]{100, 50, 30};
        byte[] solidColor = new byte[]{0, 0, 0};

        // The gradient fills the whole screen first, so the text drawn afterwards sits on top of
        // it.
        MenuCanvas.drawGradientBar(g, 0, 0, BubbleCanvas.screenWidth, BubbleCanvas.screenHeight, (byte)1, (byte)1, true, false, color1rgb, color2rgb, solidColor);

        g.setColor(0xFFFFFF);
        int fontH = font.getHeight();
        // With a 12-pixel font, the first line's top sits at centerY-12 and the second at
        // centerY+5, leaving a gap around the centre.
        g.drawString(BubbleCrash.WAP1, BubbleCanvas.centerX, BubbleCanvas.centerY - fontH, Graphics.TOP | Graphics.HCENTER);
        g.drawString(BubbleCrash.WAP2, BubbleCanvas.centerX, BubbleCanvas.centerY+5, Graphics.TOP | Graphics.HCENTER);
    }

}
