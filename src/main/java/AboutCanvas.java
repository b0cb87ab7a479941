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

    public AboutCanvas(BubbleCrash beachCrash) {
        game = beachCrash;
        font = Font.getFont(64, 0, 8);
    }

    public final void keyPressed(int keyCode) {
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

        int[] brillosArray = new int[]{150, 100, 80};
        int[] brillosX = new int[]{100, 50, 30};
        byte[] brillosY = new byte[]{0, 0, 0};

        MenuCanvas.drawGradientBar(g, 0, 0, BubbleCanvas.screenWidth, BubbleCanvas.screenHeight, (byte)1, (byte)1, true, false, brillosArray, brillosX, brillosY);

        g.setColor(16777215);
        int fontH = font.getHeight();
        g.drawString("http://", BubbleCanvas.centerX, BubbleCanvas.centerY - fontH, 17);
        g.drawString("wap.mobilegames.example", BubbleCanvas.centerX, BubbleCanvas.centerY+5, 17);
    }

}
