/*
 * Draws a full-screen menu system on a keypad phone and reads its keys. The screen shown depends
 * on model.state: item menus, a scrolling item list, multi-tap text entry, an animated bar chart
 * and a scrolling score table. startThread runs a loop that, while model.running is true, calls
 * model.refreshScreen, moves the highlight and score-table scroll, then repaints at most once per
 * 50 ms. keyPressed changes the selection, writes selectedText and chosenIndex into the model and
 * calls model.openMenu or sets model.nextState. Row and chart positions are fixed once in the
 * constructor from the BubbleCanvas screen size, and computeBars must fill the bar data before the
 * chart is drawn.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuCanvas extends FullCanvas implements Runnable, CommandListener
{
	/**
	 * scrollOffset is added to every y in the score table; run keeps it between 0 and about
	 * -(lineHeight + 2) * 5 - 2, moving 2 px per frame while a scroll flag is set.
	 */
	public int scrollOffset; public boolean scrollDown;
	/**
	 * rowY holds four rows: [0] is a row box's top y, [1] the text top that centres the font in
	 * the 20 px box. highlightY is copied from rowY[selectedIndex][0] each frame.
	 */
	private int rowY[][]     = null; private int highlightY, topY, titleY;
	/**
	 * selectedIndex is the highlighted row (1 to model.lastIndex, row 0 is the title); cursorIndex
	 * is the 1-based item in the scrolling list (1 to model.lastCursor()); startIndex and endIndex
	 * bound the items shown, end exclusive.
	 */
	private byte selectedIndex, endIndex, startIndex, cursorIndex;
	/**
	 * Equals cursorIndex - selectedIndex, the number of items scrolled off the top of the list.
	 */
	private byte selectionOffset;
	/**
	 * Row boxes start at x = 10, so this width leaves a 10 px margin on each side.
	 */
	private final int panelWidth;
	private int leftColumnWidth;
	public boolean scrollUp;
	/**
	 * gridPoints lie on a vertical line at x = 2 * (screenWidth / 9); barPoints lie on a
	 * horizontal line at y = 7 * (screenHeight / 9). Both step by a ninth of the screen, and the
	 * chart uses indices 2 to 7 as its axes.
	 */
	private int[][] gridPoints, barPoints;
	/**
	 * Five axis labels, largest first, and the top y of each of five bars; both are filled by
	 * computeBars.
	 */
	public int[] barValues, barTops;
	/**
	 * Pixel height reached by the growing bars; computeBars resets it to 0.
	 */
	public int animProgress;
	/**
	 * Multi-tap state: charIndex is the position in the current key's letter group, lastKey the
	 * group of the last appended letter, lastKeyTime when a letter key was last pressed.
	 */
	public String inputText = "";
	public byte charIndex = 0, lastKey = 0;
	public byte maxTextLength = 5;
	public long lastKeyTime = 0;
	/**
	 * Letter groups for keys 2 to 9, indexed 0 to 7 as handleDigitKey maps them.
	 */
	public static final char keypadChars[][]
	    = {{'A', 'B', 'C'}, {'D', 'E', 'F'}, {'G', 'H', 'I'}, {'J', 'K', 'L'},
	       {'M', 'N', 'O'}, {'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}};
	private Thread thread;
	/**
	 * Static because drawFooter and drawGradientBar are static and measure text with it.
	 */
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public Layout model;

	/**
	 * Example on a 128 x 128 screen with a 12 px font: topY = 25, rows at 25, 45, 65, 85 with text
	 * at 29, 49, 69, 89; grid x = 28 with y 0, 14 ... 112; bar y = 98 with x 0, 14 ... 112.
	 */
	public MenuCanvas(Layout model)
	{
		thread = null;
		panelWidth = BubbleCanvas.screenWidth - 20;
		barValues = new int[5];
		barTops = new int[5];
		animProgress = 0;
		scrollOffset = 0;
		scrollUp = false;
		scrollDown = false;
		highlightY = 0;
		selectedIndex = 1;
		cursorIndex = 1;
		selectionOffset = 0;
		endIndex = 4;
		startIndex = 1;
		leftColumnWidth = 0;
		titleY = 0;
		barPoints = new int[9][2];
		gridPoints = new int[9][2];
		topY = 0;
		this.model = model;
		topY = BubbleCanvas.screenHeight * 20 / 100;
		rowY = new int[4][2];
		leftColumnWidth = BubbleCanvas.screenWidth * 10 / 100;
		titleY = BubbleCanvas.screenHeight * 15 / 100;
		int y = topY;
		for (int i = 0; i < 4; i++)
		{
			// Rows are 20 px apart, the same as the box height in paintRows, so the boxes touch.
			rowY[i][0] = y;
			rowY[i][1] = y + 10 - font.getHeight()/2;
			y += 20;
		}

		int barX = 0;
		int barY = 7 * (BubbleCanvas.screenHeight / 9);
		int gridX = (BubbleCanvas.screenWidth / 9) * 2;
		int gridY = 0;

		for (int i = 0; i < 9; i++)
		{
			gridPoints[i][0] = gridX;
			gridPoints[i][1] = gridY;

			barPoints[i][0] = barX;
			barPoints[i][1] = barY;

			barX += BubbleCanvas.screenWidth / 9;
			gridY += BubbleCanvas.screenHeight / 9;
		}
	}

	/**
	 * The window startIndex 1 to endIndex 4 shows items 1 to 3 under the title.
	 */
	public final void resetSelection()
	{
		cursorIndex = 1;
		selectedIndex = 1;
		selectionOffset = 0;
		endIndex = 4;
		startIndex = 1;
	}

	/**
	 * The new thread returns at once unless model.running is already true.
	 */
	public final void startThread()
	{
		try
		{
			thread = new Thread(this);
			thread.start();
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			System.out.println(exc.getMessage());
		}

	}

	/**
	 * Only the reference is dropped; the run loop keeps going until model.running becomes false.
	 */
	public final void stopThread()
	{
		Thread.yield();
		thread = null;
	}

	public final void commandAction(Command cmd, Displayable disp)
	{
	}

	public final void keyPressed(int keycode)
	{
		int keyaction;
		try
		{
			// getGameAction may throw for a key code with no game action; 0 then lets only the raw
			// key-code checks match.
			keyaction = getGameAction(keycode);
		}
		catch (Exception exc)
		{
			keyaction = 0;
		}
		//downarrow
		if (keycode == KEY_NUM8 || keyaction == DOWN)
		{
			// Both indices move together, but selectedIndex stops at model.lastIndex while
			// cursorIndex goes on to lastCursor(); the gap between them becomes the list scroll
			// below.
			if (selectedIndex < model.lastIndex)
				selectedIndex++;

			// states 1 and 3 show a scrolling item list
			if (model.state == 1 || model.state == 3)
				if (cursorIndex < model.lastCursor())
					cursorIndex++;

		} else
			//uparrow
			if (keycode == KEY_NUM2 || keyaction == UP)
			{

				if (selectedIndex > 1)
					selectedIndex--;

				if (model.state == 1 || model.state == 3)
				{
					if (cursorIndex > 1)
						cursorIndex--;

				}
			} else
				if (keycode == KEY_NUM5 || keyaction == FIRE)
				{			
					// In state 2, key 5 is a letter key for handleDigitKey, so fire does nothing
					// here.
					if (model.state != 2)
					{
						if (model.state == 1 || model.state == 3)
						{
							// cursorIndex is 1-based, while menuItem and chosenIndex are 0-based.
							String menuText = model.menuItem((byte) (cursorIndex - 1));							
							model.selectedText = menuText;
								if (model.state == 3)
									model.chosenIndex = (byte) (cursorIndex - 1);
						}					
					model.openMenu(selectedIndex);
				}
			}

		if ((model.state == 1 || model.state == 3))
			if (keycode == KEY_NUM2 || keyaction == UP || keycode == KEY_NUM8 || keyaction == DOWN)
			{
				// Example with lastIndex 3: four presses of down leave selectedIndex 3 and
				// cursorIndex 5, so the offset is 2 and the window is 3 to 6. paintSubMenu shows
				// items 3, 4 and 5, with item 5 on highlighted row 3.
				selectionOffset = (byte) (cursorIndex - selectedIndex);
				if (selectedIndex != cursorIndex)
				{
					startIndex = (byte) (selectionOffset + 1);
					endIndex = (byte) (selectionOffset + 4);
				} else
					if (selectedIndex == cursorIndex)
					{
						startIndex = 1;
						endIndex = 4;
					}
			}

		// The result is compared below with DIR_RIGHT, which confirms, and DIR_LEFT, which cancels
		// or goes back.
		byte softkeyAction = BubbleCanvas.keyDirection(keyaction, keycode);
		// state 2 is text entry
		if (model.state == 2)
		{
			// Every key reaches the text editor first, including the key that then confirms or
			// cancels.
			handleDigitKey(keycode);
			if (softkeyAction == BubbleCanvas.DIR_RIGHT)
			{
				model.selectedText = inputText;
				model.openMenu(selectedIndex);
				return;

			} else if (softkeyAction == BubbleCanvas.DIR_LEFT)
			{
				// State 5 is the one paint draws with paintMainMenu.
				model.nextState = 5;
				return;
			}
		} else if (model.state == 1
				|| model.state == 7
				|| model.state == 3
				|| model.state == 5
				|| model.state == 11
				|| model.state == 12
				|| model.state == 13) {
		// Scrolling is armed only when six lines of lineHeight + 2 (header plus five scores) are
		// taller than the screen. The flags set here are cleared in keyReleased and acted on in
		// run.
		if (model.state == 13 && (font.getHeight() + 2) * 6 > BubbleCanvas.screenHeight)
			{
				if (!(keycode == KEY_NUM2 || keyaction == UP)) {
					if (keycode == KEY_NUM8 || keyaction == DOWN)
						scrollDown = true;
				} else
				{
					scrollUp = true;
				}
			}
			if (softkeyAction == BubbleCanvas.DIR_LEFT)
				model.nextState = model.cancelState;
		}
	}

	/**
	 * Clears only the flag for the released direction, so holding a key scrolls until it is
	 * released.
	 */
	public final void keyReleased(int keycode)
	{
		int keyaction;
		try
		{
			keyaction = getGameAction(keycode);
		}
		catch (Exception exc)
		{
			keyaction = 0;
		}
		if (model.state == 13)
		{
			if (keycode == KEY_NUM2 || keyaction == UP)
				scrollUp = false;
			else
				if (keycode == KEY_NUM8 || keyaction == DOWN)
					scrollDown = false;
		}
	}
	
	/**
	 * Setting both to the same value makes the scroll offset zero, but startIndex and endIndex are
	 * left as they were.
	 */
	public final void setSelection(byte index)
	{
		selectedIndex = index;
		cursorIndex = index;
	}

	/**
	 * barValues hold five evenly spaced labels, largest first: maxValue 100 gives 100, 80, 60, 40,
	 * 20, and 0 gives 50 to 10. Integer division makes maxValue 7 give 5, 4, 3, 2, 1.
	 */
	public final void computeBars()
	{
		int maxTotal = model.maxValue;
		int[] barTotals = new int[5];
		animProgress = 0;
		for (byte i = 4; i >= 0; i--)
			if (maxTotal != 0)
				barValues[4 - i] = (maxTotal / 5) * (i + 1);
			else
				barValues[4 - i] = 10 * (i + 1);

		// Five grid steps of screen height. On a 128 px screen the area is 98 - 28 = 70, so a
		// value of 50 out of 100 gives a height of 35 and a top of 63.
		int barArea = gridPoints[7][1] - gridPoints[2][1];
		int barBottom = gridPoints[7][1];
		for (byte i = 4; i >= 0; i--)
		{
			if (maxTotal != 0)
			{
				barTotals[i] = barArea * model.barValue(model.barTotal, i) / maxTotal;
				barTops[i] = barBottom - barTotals[i];
			} else
			{
				barTops[i] = barBottom;
			}
		}
	}

	/**
	 * Each frame sleeps for whatever is left of 50 ms: work taking 20 ms sleeps 30 ms, and work
	 * taking 50 ms or more does not sleep.
	 */
	public final void run()
	{
		long t1;
		long t2;
		if (model.running == false)
			return;
		while (model.running)
		{
			t1 = System.currentTimeMillis();
			model.refreshScreen();
			// rowY has four entries, so selectedIndex must stay below 4.
			highlightY = rowY[selectedIndex][0];
			byte lineHeight = (byte) font.getHeight();
			if (model.state == 13)
			{
				// Moving 2 px per frame at about 20 frames a second scrolls about 40 px per
				// second.
				if (scrollUp == true && scrollOffset > -(lineHeight + 2) * 5 - 2)
				{
					scrollOffset -= 2;
				}
				if (scrollDown == true)
				{
					if (scrollOffset < 0)
					{
						scrollOffset += 2;
					}
				}
			}
			repaint();
			serviceRepaints();
			if ((t2 = System.currentTimeMillis() - t1) < 50L)
				try
				{
					Thread.sleep(50L - t2);
				}
				catch (InterruptedException e)
				{
				}
		}
	}

	public final void paint(Graphics g)
	{
		// The black fill clears the last frame. States with no case draw only this background.
		g.setFont(font);
		g.setColor(0);
		g.fillRect(0, 0, BubbleCanvas.screenWidth, BubbleCanvas.screenHeight);

		switch (model.state)
		{
			default:
				break;
				
			case 1:
			case 3:
				paintSubMenu(g);
				break;

			case 2:
				paintInputText(g);
				break;

			case 4:
				paintListMenu(g);
				break;
				
			case 5:
				paintMainMenu(g);
				break;

			case 7:
				paintSettingsMenu(g);
				break;

			case 8:
				paintLevelMenu(g);
				break;

			case 9:
				paintLevelAlt(g);
				break;

			case 10:
				paintLevelAltTwo(g);
				break;

			case 11:
				paintHelpMenu(g);
				break;

			case 12:
				paintBarChart(g);
				break;

			case 13:
				paintScoreTable(g);
				break;
		} 
		// The highlight uses the same x, width and 20 px height as the row boxes, so it outlines
		// the selected row; the chart, the score table and state 0 have no row highlight.
		if (!(model.state == 13 || model.state == 12 || model.state == 0)) {
			g.setColor(0xFFFFFF);
			g.drawRect(10, highlightY, panelWidth, 20);
		}
	}

	private void paintMainMenu(Graphics paint)
	{
		// If lastIndex + 1 is larger than the item count plus the title, the copy is skipped and
		// only the title is labelled, since paintItems skips null labels.
		paintRows(paint, (byte) (model.lastIndex + 1));
		String[] labelText = new String[model.lastIndex + 1];
		labelText[0] = model.title;
		if (labelText.length <= Layout.mainItems.length + 1)
		{
			for (byte index = 0; index < Layout.mainItems.length; index++)
				labelText[1 + index] = Layout.mainItems[index];
		}
		paintItems(paint, labelText);
		drawFooter(paint, Layout.backLabel, (byte) -1);
	}

	/**
	 * Always four label slots: the title plus items startIndex to endIndex - 1, each read with its
	 * 0-based index i - 1.
	 */
	private void paintSubMenu(Graphics paint)
	{
		int rowCount = 3 + 1;
		paintRows(paint, (byte) (model.lastIndex + 1));
		String[] labelText = new String[rowCount];
		labelText[0] = model.title;
		for (byte i = startIndex, row = 0; i < endIndex; i++)
			labelText[++row] = model.menuItem((byte) (i - 1));
		paintItems(paint, labelText);
		drawFooter(paint, Layout.backLabel, (byte) -1);
	}

	private void paintInputText(Graphics paint)
	{
		byte rowCount = (byte) (model.lastIndex + 1);
		paintRows(paint, rowCount);
		String labelText[] = new String[rowCount];
		labelText[0] = model.title;
		labelText[1] = inputText;
		paintItems(paint, labelText);
		drawFooter(paint, Layout.backLabel, (byte) -1);
		// Back is drawn in the left corner and OK in the right corner.
		drawFooter(paint, Layout.okLabel, (byte) 1);
	}

	private void paintSettingsMenu(Graphics paint)
	{
		paintRows(paint, (byte) (model.lastIndex + 1));
		String[] labelText = new String[model.lastIndex + 1];
		labelText[0] = model.title;
		if (labelText.length <= Layout.settingsItems.length + 1)
		{
			for (byte index = 0; index < Layout.settingsItems.length; index++)
				labelText[1 + index] = Layout.settingsItems[index];
		}
		paintItems(paint, labelText);
		drawFooter(paint, Layout.backLabel, (byte) -1);
	}

	private void paintListMenu(Graphics paint)
	{
		paintRows(paint, (byte) (model.lastIndex + 1));
		String[] labelText = new String[model.lastIndex + 1];
		labelText[0] = model.title;
		if (labelText.length <= Layout.listItems.length + 1)
		{
			for (byte index = 0; index < Layout.listItems.length; index++)
				labelText[1 + index] = Layout.listItems[index];
		}
		paintItems(paint, labelText);
	}

	private void paintLevelMenu(Graphics paint)
	{
		paintRows(paint, (byte) (model.lastIndex + 1));
		String[] labelText = new String[model.lastIndex + 1];
		labelText[0] = model.title;
		if (labelText.length <= Layout.levelItems.length + 1)
		{
			for (byte index = 0; index < Layout.levelItems.length; index++)
				labelText[1 + index] = Layout.levelItems[index];
		}
		paintItems(paint, labelText);
	}

	/**
	 * States 9 and 10 draw exactly the same screen as state 8.
	 */
	private void paintLevelAlt(Graphics paint)
	{
		paintLevelMenu(paint);
	}

	private void paintLevelAltTwo(Graphics paint)
	{
		paintLevelMenu(paint);
	}

	private void paintHelpMenu(Graphics paint)
	{
		paintRows(paint, (byte) (model.lastIndex + 1));
		String[] labelText = new String[model.lastIndex + 1];
		labelText[0] = model.title;
		if (labelText.length <= Layout.helpItems.length + 1)
			for (byte index = 0; index < Layout.helpItems.length; index++)
				labelText[1 + index] = Layout.helpItems[index];
		paintItems(paint, labelText);
		drawFooter(paint, Layout.backLabel, (byte) -1);
	}

	private void paintBarChart(Graphics paint)
	{
		int[] color1rgb = new int[3];
		byte lineHeight = (byte) font.getHeight();
		color1rgb[0] = 250; //r
		color1rgb[1] = 100; //g
		color1rgb[2] = 80; //b
		int[] color2rgb = new int[3];
		color2rgb[0] = 100; //r2
		color2rgb[1] = 50; //g2
		color2rgb[2] = 30; //b2

		byte[] solidColor = new byte[3];
		solidColor[0] = 0; //s
		solidColor[1] = 0; //s
		solidColor[2] = 0; //s
		// In chart mode the vertical axis runs from gridPoints 2 to 7 and the horizontal axis from
		// barPoints 2 to 7. Bar n (1 to 5) fills the slot between barPoints n+1 and n+2, with a 2
		// px gap on each side.
		if (model.chartMode == true)
		{
			paint.setColor(0xFFFFFF);
			paint.drawString(model.title, BubbleCanvas.screenWidth/2, gridPoints[1][1] - lineHeight/2, Graphics.TOP | Graphics.HCENTER);
			paint.drawLine(gridPoints[2][0], gridPoints[2][1], gridPoints[7][0], gridPoints[7][1]);
			paint.drawLine(barPoints[2][0], barPoints[2][1], barPoints[7][0], barPoints[7][1]);
			byte barLabel = 0;
			for (byte barIndex = 2; barIndex < 7; barIndex++)
			{
				paint.setColor(0x00FFFF);
				paint.drawRoundRect(gridPoints[barIndex][0], gridPoints[barIndex][1], 1, 1, 20, 20);
				paint.drawRoundRect(barPoints[barIndex + 1][0], barPoints[barIndex + 1][1], 1, 1, 20, 20);
				// Label k sits at grid height k + 2, so the largest value lines up with the
				// tallest possible bar top, gridPoints[2][1].
				paint.drawString(String.valueOf(barValues[barLabel]), gridPoints[barIndex][0], gridPoints[barIndex][1] - font.getHeight()/2, Graphics.TOP | Graphics.RIGHT);
				paint.drawString(String.valueOf(barIndex - 2 + 1), barPoints[barIndex + 1][0], barPoints[barIndex + 1][1], Graphics.TOP | Graphics.HCENTER);
				if (barTops[barIndex - 2] != 0)
				{
					paint.setColor(0xFF0000);
					// barPoints[7][1] and gridPoints[7][1] are both 7 * (screenHeight / 9), so
					// this is the same bottom that computeBars used.
					int animHeight = barPoints[7][1] - barTops[(barIndex - 2)];
					int barAnim;
					// animProgress is shared and can grow by one for each bar in each paint until
					// it reaches that bar's height. Each bar is drawn from its final top downward
					// with the growing height, or at full height once reached.
					if (animProgress < animHeight)
					{
						animProgress++;
						barAnim = animProgress;
					} else
					{
						barAnim = barPoints[7][1] - barTops[(barIndex - 2)];
					}
					if (barAnim > 0)
						drawGradientBar(paint, barPoints[barIndex][0] + 2, barTops[(barIndex - 2)], (barPoints[barIndex + 1][0] - barPoints[barIndex][0] - 4), barAnim, (byte) 1, (byte) 1, true, false, color1rgb, color2rgb, solidColor);
				}
				barLabel++;
			}
		} else
		{
			paint.setColor(0xFFFFFF);
			String barName = model.title;
			int labelLength = font.stringWidth(barName);
			byte gapCount = 0;
			int pos1 = 0;
			int pos2 = 0;
			// pos1 and pos2 end up holding the indices of the third and sixth spaces; the three
			// pieces leave those spaces out.
			for (int charIndex = 0; charIndex < barName.length(); charIndex++)
			{
				if (barName.charAt(charIndex) == ' ')
				{
					gapCount++;
					if (gapCount == 3)
						pos1 = charIndex;
					else
						if (gapCount == 6)
						{
							pos2 = charIndex;
							break;
						}
				}
			}

			// the title is split into three lines at the third and sixth space
			String pin1, pin2, pin3;
			pin1 = barName.substring(0, pos1);
			pin2 = barName.substring(pos1 + 1, pos2);
			pin3 = barName.substring(pos2 + 1, barName.length());
			// The height expression reduces to lineHeight * 4 + 10, enough for the three lines
			// plus their two 5 px gaps.
			drawGradientBar(paint, 0, gridPoints[1][1], BubbleCanvas.screenWidth,
					(gridPoints[1][1] + lineHeight * 4 + 10 - gridPoints[1][1]),
					(byte) 1, (byte) 1, true, false, color1rgb, color2rgb, solidColor);
			// The title is split into three lines only when it is wider than the screen.
			if (BubbleCanvas.screenWidth < labelLength)
			{
				paint.drawString(pin1, BubbleCanvas.screenWidth/2, gridPoints[1][1], Graphics.TOP | Graphics.HCENTER);
				paint.drawString(pin2, BubbleCanvas.screenWidth/2, gridPoints[1][1] + lineHeight + 5, Graphics.TOP | Graphics.HCENTER);
				paint.drawString(pin3, BubbleCanvas.screenWidth/2, gridPoints[1][1] + lineHeight * 2 + 10, Graphics.TOP | Graphics.HCENTER);
			} else
			{
				paint.drawString(barName, BubbleCanvas.screenWidth/2, gridPoints[1][1] - lineHeight - 2, Graphics.TOP | Graphics.HCENTER);
			}
		}
		drawFooter(paint, Layout.backLabel, (byte) -1);
	}

	private void paintScoreTable(Graphics paint)
	{
		byte lineHeight = (byte) font.getHeight();
		int tableY = titleY;
		int maxWidth = 0;	
		// Places the 2 px divider a quarter line below the middle of the first table line.
		int titlePad = (tableY - lineHeight/ 2) + lineHeight / 4;
		int[] color1rgb = new int[3];
		color1rgb[0] = 250; //r
		color1rgb[1] = 100; //g
		color1rgb[2] = 80; //b
		int[] color2rgb = new int[3];
		color2rgb[0] = 100; //r2
		color2rgb[1] = 50; //g2
		color2rgb[2] = 30; //b2
		byte[] solidColor = new byte[3];
		solidColor[0] = 0; //s
		solidColor[1] = 0; //s
		solidColor[2] = 0; //s

		drawGradientBar(paint, 10, titlePad + scrollOffset, panelWidth - 10, 2, (byte) 1, (byte) 1, true, false, color1rgb, color2rgb, solidColor);
		paint.setColor(0xFFFFFF);
		paint.drawString(model.title, BubbleCanvas.screenWidth/2, tableY - lineHeight - 2 + scrollOffset, Graphics.TOP | Graphics.HCENTER);

		for (byte rowIndex = 0; rowIndex < 5; rowIndex++)
		{
			int width;
			// The widest of the five score labels decides where the points column starts.
			if ((width = font.stringWidth(model.scoreLabel(rowIndex))) > maxWidth)
				maxWidth = width;
		}

		int iterY = tableY;
		int pointsX = 0;
		color1rgb[0] = 200; //r
		color1rgb[1] = 220; //g
		color1rgb[2] = 50; //b
		color2rgb[0] = 100; //r2
		color2rgb[1] = 120; //g2
		color2rgb[2] = 10; //b2
		solidColor[0] = 0; //s
		solidColor[1] = 0; //s
		solidColor[2] = 0; //s

		for (byte iterIndex = 0; iterIndex < 6; iterIndex++)
		{
			// Centres the points column in the space right of the labels: width 128, left column
			// 12 and widest label 40 give 12 + (128 - 52) / 2 = 50.
			pointsX = leftColumnWidth + (BubbleCanvas.screenWidth - (leftColumnWidth + maxWidth)) / 2;
			if (iterIndex == 0)
			{
				drawGradientBar(paint, 10, iterY + scrollOffset, panelWidth - 10, -1, (byte) 1, (byte) 1, true, false, color1rgb, color2rgb, solidColor);
				paint.setColor(0x00);
				// Each text is drawn first in black, one pixel down and right, then in light grey,
				// which gives a drop shadow.
				paint.drawString(Layout.headerLeft, leftColumnWidth + 1, iterY + 1 + scrollOffset, Graphics.LEFT | Graphics.TOP);
				paint.drawString(Layout.headerRight, pointsX + 1, iterY + 1 + scrollOffset, Graphics.LEFT | Graphics.TOP);
				paint.setColor(0xeeeeee);
				paint.drawString(Layout.headerLeft, leftColumnWidth, iterY + scrollOffset, Graphics.LEFT | Graphics.TOP);
				paint.drawString(Layout.headerRight, pointsX, iterY + scrollOffset, Graphics.LEFT | Graphics.TOP);
				iterY += lineHeight + 2;
				// The header uses the yellow-green gradient and the score rows switch back to
				// orange.
				color1rgb[0] = 250;
				color1rgb[1] = 100;
				color1rgb[2] = 80;
				color2rgb[0] = 100;
				color2rgb[1] = 50;
				color2rgb[2] = 30;
				solidColor[0] = 0;
				solidColor[1] = 0;
				solidColor[2] = 0;
			} else
			{
				String scoreTitle = model.scoreLabel((byte) (iterIndex - 1));
				int scorePoint = model.scoreValue((byte) (iterIndex - 1));
				// Rows labelled "-1" are skipped without moving iterY, so empty entries leave no
				// gap.
				if (scoreTitle.compareTo("-1") != 0)
				{
					drawGradientBar(paint, 10, iterY + scrollOffset, panelWidth - 10, -1, (byte) 1, (byte) 1, true, false, color1rgb, color2rgb, solidColor);
					paint.setColor(0x00);
					paint.drawString(scoreTitle, leftColumnWidth + 1, iterY + 1 + scrollOffset, Graphics.LEFT | Graphics.TOP);
					paint.drawString(String.valueOf(scorePoint), pointsX + 1, iterY + 1 + scrollOffset, Graphics.LEFT | Graphics.TOP);
					paint.setColor(0xeeeeee);
					paint.drawString(scoreTitle, leftColumnWidth, iterY + scrollOffset, Graphics.LEFT | Graphics.TOP);
					paint.drawString(String.valueOf(scorePoint), pointsX, iterY + scrollOffset, Graphics.LEFT | Graphics.TOP);
					iterY += lineHeight + 2;
				}
			}
		}

		drawFooter(paint, Layout.backLabel, (byte) -1);
	}

	//draw menu rows
	private void paintRows(Graphics paint, byte rowCount)
	{
		for (byte rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			// The title row gets its own fill colour, and every row gets the same yellow outline.
			if (rowIndex == 0)
				paint.setColor(0xbbaa00);
			else
				paint.setColor(0x995544);

			paint.fillRect(10, rowY[rowIndex][0], panelWidth, 20);
			paint.setColor(0xffdd00);
			paint.drawRect(10, rowY[rowIndex][0], panelWidth, 20);
		}
	}

	//draw menu items
	private void paintItems(Graphics paint, String[] labelText)
	{
		for (int i = 0; i < labelText.length; i++)
		{
			// The selected colour is tested first, so row 0 uses the title colour unless it is
			// selected.
			if (i == selectedIndex)
				paint.setColor(0xffddcc);
			else
				if (i == 0)
					paint.setColor(0xffffcc);
				else
					paint.setColor(0xccaa99);
			// Null or "-1" labels leave the row box empty.
			if (labelText[i] != null && labelText[i].compareTo("-1") != 0)
				paint.drawString(labelText[i], BubbleCanvas.centerX, rowY[i][1], Graphics.TOP | Graphics.HCENTER);
		}
	}
	
/**
 * Keys 2 to 9 select letter groups 0 to 7; key 0 and key code 2 delete the last character.
 */
private void handleDigitKey(int keycode)
{
    int digit = -1;     

    if (keycode == KEY_NUM2)
        digit = 0;      
    else if (keycode == KEY_NUM3)
        digit = 1;      
    else if (keycode == KEY_NUM4)
        digit = 2;      
    else if (keycode == KEY_NUM5)
        digit = 3;      
    else if (keycode == KEY_NUM6)
        digit = 4;      
    else if (keycode == KEY_NUM7)
        digit = 5;      
    else if (keycode == KEY_NUM8)
        digit = 6;      
    else if (keycode == KEY_NUM9)
        digit = 7;      
    else if (keycode == KEY_NUM0 || keycode == 2) 
    {       
        if (inputText.length() != 0) 
        {   
            inputText = inputText.substring(0, inputText.length() - 1);
        }
    }

        if (digit != -1)
        {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastKeyTime;

            // Pressing key 7 three times within a second gives P, then Q, then R. A fourth press
            // gives S and a fifth wraps back to P, because the group has 4 letters.
            if (lastKey == digit) 
            {
                // a quick repeat of the same key cycles the last letter
                if (timeDiff < 1000 && inputText.length() != 0) 
                {
                    int len = keypadChars[digit].length;                
                    charIndex = (byte) ((charIndex + 1) % len);
                    inputText = inputText.substring(0, inputText.length() - 1) + keypadChars[digit][charIndex];                
                } 
                else 
                {
                    // At maxTextLength the new letter replaces the last one: with 5 letters
                    // "ABCDE", key 3 gives "ABCDD".
                    if (inputText.length() == maxTextLength) 
                    {
                        inputText = inputText.substring(0, inputText.length() - 1);
                    }
                    charIndex = 0;
                    lastKey = (byte) digit;
                    inputText = inputText + keypadChars[digit][charIndex];              
                }           
            } 
            else 
            {
                if (inputText.length() == maxTextLength) 
                {
                    inputText = inputText.substring(0, inputText.length() - 1);
                }
                charIndex = 0;
                lastKey = (byte) digit;
                inputText = inputText + keypadChars[digit][charIndex];
            }
            // Updated for every letter key, so each quick press restarts the one-second cycling
            // window.
            lastKeyTime = currentTime;
        }
    }

	/**
	 * align -1 puts the text at the left, 0 in the centre and any other value at the right; x is
	 * the text's centre.
	 */
	public static void drawFooter(Graphics render, String text, byte align)
	{
		int[] color1rgb = new int[3];
		color1rgb[0] = 150; //r
		color1rgb[1] = 100; //g
		color1rgb[2] = 80; //b
		int[] color2rgb = new int[3];
		color2rgb[0] = 100; //r2
		color2rgb[1] = 50; //g2
		color2rgb[2] = 30; //b2
		byte[] solidColor = new byte[3];
		solidColor[0] = 0; //s
		solidColor[1] = 0; //s
		// The blue channel is pinned at 80 while red and green fade, and the box is outlined.
		solidColor[2] = 1; //s
		render.setFont(font);
		int paddingX = 4;
		int paddingY = 0;
		int textWidth = font.stringWidth(text);
		int textHeight = font.getHeight();
		int x = 0;
		// With a 12 px font on a 128 px screen, y = 116: the box starts at 110 and the text's
		// bottom is at 122.
		int y = (BubbleCanvas.screenHeight - textHeight + paddingY);
		if(align == -1)
			x = textWidth / 2 + paddingX;
		else if(align == 0)
			x = BubbleCanvas.centerX;
		else			
			x = BubbleCanvas.screenWidth - textWidth/2 - paddingX;
		drawGradientBar(render, x - textWidth/2 - 1, y - textHeight/2, textWidth, -1, 
				(byte) 1, (byte) 1, true, true, color1rgb, color2rgb, solidColor);
		render.setColor(0xffddff);
		render.drawString(text, x, y + textHeight/2, Graphics.BOTTOM | Graphics.HCENTER );		
	}

	/**
	 * Draws k + 1 horizontal lines downward from y - paddingY, each reaching paddingX past both
	 * ends of width. Height -1 uses the font height plus twice paddingY.
	 */
	public static void drawGradientBar(Graphics render, int x, int y, int width, int height,
			byte paddingX, byte paddingY, boolean fill, boolean stroke,
			int[] r1rgb, int[] r2rgb, byte[] solidR)
	{		
		int j = 0;
		int k = -1;
		
		if(height == -1)
			k = (font.getHeight() + paddingY * 2);
		else
			k = height;

		if(fill)
		{
			for (int i = k; i >= 0; i--)
			{					
				// c runs from 100 on the top line down to 0 on the bottom line.
				int c = i * 100 / k;
				int red = 0;
				// Each branch puts the larger endpoint on the top line and the smaller one on the
				// bottom line: 250 and 100 fade from 250 down to 100.
				if (r2rgb[0] - r1rgb[0] > 0)					
					red = r1rgb[0] + (r2rgb[0] - r1rgb[0]) * c / 100;
				else
					red = r2rgb[0] + (r1rgb[0] - r2rgb[0]) * c / 100;
				
				// A flag of 1 pins the channel to the first colour's value for every line.
				if(solidR[0] == 1)
					red = r1rgb[0];

				int green = 0;
				if (r2rgb[1] - r1rgb[1] > 0)
					green = r1rgb[1] + (r2rgb[1] - r1rgb[1]) * c / 100;
				else
					green = r2rgb[1] + (r1rgb[1] - r2rgb[1]) * c / 100;
				
				if(solidR[1] == 1)
					green = r1rgb[1];

				int blue = 0;
				if (r2rgb[2] - r1rgb[2] > 0)
					blue = r1rgb[2] + (r2rgb[2] - r1rgb[2]) * c / 100;
				else
					blue = r2rgb[2] + (r1rgb[2] - r2rgb[2]) * c / 100;
				
				if(solidR[2] == 1)
					blue = r1rgb[2];

				render.setColor(red, green, blue);
				render.drawLine(x - paddingX, y + j - paddingY, x + width + paddingX, y + j - paddingY);
				j++;
			}
		}
		
		// Sets the outline colour, and leaves white as the current colour for the caller whether
		// or not the outline is drawn.
		render.setColor(0xFFFFFF);
		
		if(stroke)
			render.drawRect(x - paddingX, y - paddingY, width + paddingX*2, k);
	}
}
