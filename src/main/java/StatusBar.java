/*
 * A Sprite that draws a black bar along the bottom of the canvas, with points in white at the left
 * and level at the right, in small monospace type. Both labels are fixed char arrays that
 * setValues rewrites in place, so paint only draws them.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class StatusBar extends Sprite
{
    private BubbleCanvas canvas;
    public Font font;
    
    /**
     * Seven label characters followed by five slots for digits.
     */
    private char [] pointsLabel = {'P', 'o', 'i', 'n', 't', 's', ':', ' ', ' ', ' ', ' ', ' '};
    private char [] levelLabel = {'L', 'e', 'v', 'e', 'l', ':', ' ', ' '};
    
    public StatusBar (BubbleCanvas canvas, int width) {

        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.canvas = canvas;
        this.width = width;        
        height = font.getHeight();
        setValues(1, 0);

    }

    public final void paint(Graphics g)
    {
        Font f = g.getFont();

        int oldColor = g.getColor();

        g.setColor(0, 0, 0);
        g.setFont(font);

        // The bar is one font line high and sits at the bottom edge of the canvas, whatever its
        // height.
        g.fillRect(0, canvas.getHeight() - height, width, height);

        g.setColor(255, 255, 255);
        g.drawChars(pointsLabel, 0, pointsLabel.length, 2, canvas.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        g.drawChars(levelLabel, 0, levelLabel.length, width - 2, canvas.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);

        // Restores the caller's colour and font so later drawing is not affected.
        g.setColor(oldColor);
        g.setFont(f);
    }

    // writes value as up to five digits starting at offset, skipping leading zeros
    private static void writeDigits (char [] str, int offset, int value)
    {
        // Digits are taken from 10000 down to 1, and the index only advances after the first
        // nonzero digit. For 305: 0 and 0 overwrite slot 0, 3 lands there, then 0 and 5 follow,
        // giving "305"; a value of 0 leaves a single "0".
        int targetPower = 10000;
        int workingValue = 0;
        int index = 0;
        do
        {
            int nextValue = value % targetPower;
            int newDigit = (value - (workingValue + nextValue)) / targetPower;
            str[index + offset] = (char) ('0' + newDigit);
            workingValue += (str [index + offset] - '0') * targetPower;

            targetPower = targetPower / 10;

            if (str [index + offset] != '0' || index > 0)
                index++;

        }
        while (targetPower >= 1);
    }

    private static void fillSpaces (char [] str, int offset)
    {
        for (int i = 0; i + offset < str.length; i++)
            str[i + offset] = ' ';
    }

    public final void setValues (int level, int points)
    {
        // Blanking first removes digits left over from a longer earlier number, such as 1000
        // followed by 5.
        fillSpaces(pointsLabel, 7);
        fillSpaces(levelLabel, 6);

        writeDigits(pointsLabel, 7, points);
        writeDigits(levelLabel, 6, level);
    }
}
