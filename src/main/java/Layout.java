/*
 * Keeps the five best scores and the list of saved players in a record store, and drives the
 * screens shown before a game. open loads both from fixed record positions, addScore ranks a
 * result in memory and flush writes the table back, while store saves a new player at once. close
 * drops the store, so it has to follow every flush or store. Keys set nextState through openMenu,
 * and refreshScreen, run on the menu thread, turns it into state, title and cursor limit.
 */
import java.util.Vector;

/**
 * The model behind MenuCanvas: the player screen before a game, the
 * ranking, and the five best scores kept in the record store.
 */
public final class Layout
{
	public static final String[] mainItems = {"New player", "Select player"};
	public static final String[] settingsItems = {};
	public static final String[] listItems = {};
	public static final String[] levelItems = {};
	public static final String[] helpItems = {};
	public static final String backLabel = "Back";
	public static final String okLabel = "OK";
	public static final String headerLeft = "Name";
	public static final String headerRight = "Points";

	public BubbleCrash game;
	public MenuCanvas menuCanvas;
	public String playerName = "";
	public int rankingStart = 0, rankingCount = 11;
	public byte state = 0, nextState = 0, cancelState = 0, lastIndex = 0, chosenIndex = 0;
	public String title = "", selectedText = "";
	public boolean running = false, chartMode = false;
	public int maxValue = 0;
	public int[] barTotal = new int[5];

	/**
	 * "-1" marks an empty slot; names and barTotal both run best first, index for index.
	 */
	private String[] names = {"-1", "-1", "-1", "-1", "-1"};
	private Vector players = new Vector();
	private RecordStorage storage = null;

	public Layout(BubbleCrash game)
	{
		this.game = game;
	}

	/**
	 * reads the five best and the saved players; records from rankingStart:
	 * the player count, five names, five scores, then one a player
	 */
	public final void open()
	{
		storage = new RecordStorage("BubbleCrash");
		storage.open(true);
		// A new store is filled in the order the reads below expect: with rankingStart 0, position
		// 1 holds the player count, positions 2 to 6 hold the names as "-1", and 7 to 11 hold the
		// scores. Saved players follow from position 12.
		if (storage.getRecordCount() == 0)
		{
			for (byte i = 0; i < rankingCount; i++)
				if (i < 1 || i > 5)
					storage.appendRecord((byte) 0, 0, 0, null, (byte) 1);
				else
					storage.appendRecord((byte) 0, 0, 0, "-1", (byte) 3);
		}
		for (byte i = 0; i < 5; i++)
		{
			names[i] = storage.readString((byte) (rankingStart + 2 + i));
			barTotal[i] = storage.readInt((byte) (rankingStart + 7 + i));
		}
		players.removeAllElements();
		int count = storage.readInt((byte) (rankingStart + 1));
		for (int i = 0; i < count; i++)
			players.addElement(storage.readString((byte) (rankingStart + rankingCount + 1 + i)));
	}

	/**
	 * shows the ranking when the store was opened for it, otherwise the
	 * player menu before a new game
	 */
	public final void load()
	{
		if (storage == null)
		{
			open();
			nextState = 5;
		} else
			nextState = 13;
		running = true;
		menuCanvas.startThread();
	}

	public final void flush()
	{
		for (byte i = 0; i < 5; i++)
		{
			storage.updateRecord((byte) 0, 0, 0, names[i], rankingStart + 2 + i, (byte) 3);
			storage.updateRecord((byte) 0, barTotal[i], 0, null, rankingStart + 7 + i, (byte) 1);
		}
	}

	public final void close()
	{
		storage.close();
		storage = null;
	}

	public final void addScore(String name, int score)
	{
		// Takes the first slot that is empty or holds a lower score, then pushes the rest down and
		// drops the fifth, so a tie lands below. With scores 50 and 30 and three empty slots, 40
		// goes to index 1 and 30 moves to index 2. A score that does not beat five full slots is
		// not kept.
		for (int i = 0; i < 5; i++)
			if (names[i].equals("-1") || score > barTotal[i])
			{
				for (int j = 4; j > i; j--)
				{
					names[j] = names[j - 1];
					barTotal[j] = barTotal[j - 1];
				}
				names[i] = name;
				barTotal[i] = score;
				return;
			}
	}

	// saves the player for Select player, once per name
	public final void store(String name, int score)
	{
		if (players.contains(name))
			return;
		players.addElement(name);
		storage.appendRecord((byte) 0, 0, 0, name, (byte) 3);
		// The count is rewritten after each append so that open reads the new player back.
		storage.updateRecord((byte) 0, players.size(), 0, null, rankingStart + 1, (byte) 1);
	}

	// applies nextState, set by the keys, on the menu thread
	public final void refreshScreen()
	{
		if (nextState == state)
			return;
		menuCanvas.resetSelection();
		lastIndex = 1;
		// Only screens 3 and 12 set where Back leads; every other screen keeps 0.
		cancelState = 0;
		switch (nextState)
		{
			case 0:
				running = false;
				game.menuGral();
				break;
			case 2:
				title = "Your name";
				break;
			case 3:
				title = "Select player";
				// The cursor covers at most three rows, or fewer when fewer players are saved.
				lastIndex = (byte) Math.min(3, players.size());
				cancelState = 5;
				break;
			case 5:
				title = "Player";
				lastIndex = 2;
				break;
			case 12:
				chartMode = !names[0].equals("-1");
				title = chartMode ? "Best scores" : "There are no scores saved yet to show";
				// The table is kept best first, so slot 0 holds the largest score.
				maxValue = barTotal[0];
				menuCanvas.computeBars();
				cancelState = 13;
				break;
			case 13:
				title = "Ranking";
				break;
		}
		state = nextState;
	}

	public final void openMenu(byte index)
	{
		if (state == 5)
			nextState = (byte) (index == 1 ? 2 : 3);
		else if (state == 13)
			nextState = 12;
		else if (state == 2 || (state == 3 && chosenIndex < players.size()))
		{
			playerName = selectedText;
			running = false;
			game.iniciarJuego();
		}
	}

	public final int lastCursor()
	{
		return players.size();
	}

	public final String menuItem(byte index)
	{
		return index < players.size() ? (String) players.elementAt(index) : "-1";
	}

	public final String scoreLabel(byte index)
	{
		return names[index];
	}

	public final int scoreValue(byte index)
	{
		return barTotal[index];
	}

	public final int barValue(int[] totals, byte index)
	{
		return totals[index];
	}
}
