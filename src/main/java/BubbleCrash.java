/*
 * A MIDlet that moves the phone's display between one shared game canvas and separate help,
 * credits, more-games and ranking screens, driven by the menu choice stored in the canvas.
 * startApp builds the canvas, shows it for two seconds, then menuGral puts it on its menu screen;
 * opcionMenu reads the chosen entry and calls the matching handler. The canvas's screen field
 * picks what it shows: 0 at start, 1 during play, 2 for the menu. Several handlers catch an
 * exception, drop a cached canvas, run gc and try again, and stop once nothing is left to free.
 * One Layout score store is shared by the ranking screen and endOfGame.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BubbleCrash extends MIDlet implements CommandListener
{
        private Command acceptCommand;
        private Command menuCommand;
        private TextBox textBox;
        
        /**
         * Last entry read from the canvas in opcionMenu; menuGral copies it into a newly built
         * canvas.
         */
        private int menuOption = 0;

        private BubbleCanvas gameCanvas;
        private boolean exiting;
        private HelpCanvas instructionsCanvas;

        private MenuCanvas rankingCanvas = null;
        private Layout scoreStore = null;
        private AboutCanvas moreGamesCanvas;
        public static final String WAP = "http://wap.mobilegames.example";
        public static final String WAP1 = "http://";
        public static final String WAP2 = "wap.mobilegames.example";
        private CreditsScreen aboutCanvas;
        
    public BubbleCrash() 
    {
        super();

        acceptCommand = new Command("Accept", Command.SCREEN, 1);
        menuCommand = new Command("Menu", Command.SCREEN, 1);
    }

    /**
    * Shows the game canvas for two seconds, then opens the main menu.
    */
    public final void startApp () 
    throws MIDletStateChangeException
    {
		if (gameCanvas != null)
			return; // resumed after a pause: the game and its screen are kept
		gameCanvas = new BubbleCanvas (this) ;
		// Screen 0 is the opening display, kept until menuGral switches the canvas to screen 2.
		gameCanvas.screen = 0;
		// * find the default Display object and add the game canvas to it
		Display.getDisplay(this).setCurrent(gameCanvas) ;
		try
		{
			Thread.sleep(2000) ; // Giving 2 seconds time to view this display
		}
		catch (InterruptedException e) { }
		// Collects garbage before menuGral loads the menu images.
		Runtime.getRuntime().gc();
		menuGral();
    }
    
    /**
     * Frees the game canvas images before building the score store and its MenuCanvas. On any
     * exception an uneditable TextBox with Accept is shown instead; because exiting is false,
     * Accept leads back to the menu through commandAction.
     */
    public void iniciarPerfil() 
    {
       gameCanvas.releaseImages();
       try {
               scoreStore = new Layout(this);
               rankingCanvas = new MenuCanvas(scoreStore);
               // The store gets its canvas before load() runs, in both this method and verRanking.
               scoreStore.menuCanvas = rankingCanvas;
               scoreStore.load();
               Display.getDisplay(this).setCurrent(rankingCanvas);
       } catch (Exception e) {
           Runtime.getRuntime().gc();
           textBox = new TextBox("Bubble Crash", "The game could not be started", 40, TextField.UNEDITABLE);
           textBox.addCommand(acceptCommand);
           textBox.setCommandListener(this);
           Display.getDisplay(this).setCurrent(textBox);
       }       
    }
    
    /**
     * Starts a new round in this order: resume sprites, clear gameOver, switch to screen 1 and
     * load its image, reset, show, repaint. On failure the help canvas is dropped to free memory
     * and the whole sequence is retried once.
     */
    public void iniciarJuego ()
	{
		try {
			Runtime.getRuntime().gc();
			gameCanvas.resumeSprites();
			gameCanvas.gameOver = false;
			gameCanvas.screen = 1;
			gameCanvas.loadScreenImage();
			gameCanvas.resetGame();
				Display.getDisplay(this).setCurrent (gameCanvas);
				gameCanvas.refresh();
		} catch (Exception e) {
			if (instructionsCanvas == null)
				return; // nothing left to free: trying again fails the same way
			instructionsCanvas = null;
			Runtime.getRuntime().gc();
			iniciarJuego();
		}
	}

	/**
	 * Nothing is released here, and startApp's null check keeps the running game when the app is
	 * resumed.
	 */
	public final void pauseApp ()
	{
			}

	public final void destroyApp (boolean unconditional)
	throws MIDletStateChangeException
	{
	}
	
	/**
	 * fresh records whether the canvas had to be built here, so a failure on a new canvas does not
	 * loop. When a game is paused and not over, entry 5 (continue) is preselected; otherwise entry
	 * 0 is.
	 */
	public void menuGral()
    {
    	boolean fresh = gameCanvas == null;
    	try {
    		aboutCanvas = null;
    		if (gameCanvas == null)
    			{
    				gameCanvas = new BubbleCanvas(this);
    				gameCanvas.menuSelection = menuOption;
    			}
    		if (!gameCanvas.gameOver && gameCanvas.paused) {
    			gameCanvas.menuSelection = 5; // Continuar
    			} else {
    			gameCanvas.menuSelection = 0;
    			}
    		// Sprites stay paused while the menu is up; iniciarJuego and continuar resume them.
    		gameCanvas.pauseSprites();
    		gameCanvas.reloadOptionsImage();
    		Runtime.getRuntime().gc();
    		gameCanvas.screen = 2;
    		gameCanvas.loadScreenImage();
    		Display.getDisplay(this).setCurrent(gameCanvas);
    		gameCanvas.refresh();
        } catch (Exception e) {
			// Both canvases are dropped, so the retry builds a new game canvas and then returns if
			// that one fails too.
			instructionsCanvas = null;
			gameCanvas = null;
			Runtime.getRuntime().gc();
			if (fresh)
				return; // a new canvas failed as well: trying again fails the same way
			menuGral();
		}
    }
	
	/**
	 * The help canvas is built once and reused, with a Menu command that commandAction answers by
	 * calling menuGral. If building or showing it fails, the game canvas is freed: an existing
	 * help canvas is then repainted and shown again, otherwise the method retries.
	 */
	public void verInstrucciones ()
    {
		try {
			Runtime.getRuntime().gc();
			if (instructionsCanvas == null) {
				instructionsCanvas = new HelpCanvas (this);
				instructionsCanvas.addCommand (menuCommand);
				instructionsCanvas.setCommandListener (this);
			}
			Display.getDisplay(this).setCurrent(instructionsCanvas);
		} catch (Exception e) {
			if (gameCanvas == null && instructionsCanvas == null)
				return; // nothing left to free: trying again fails the same way
			gameCanvas = null;
			Runtime.getRuntime().gc();
			if (instructionsCanvas == null)
				{
				 verInstrucciones();
				} else {
					instructionsCanvas.repaint();
					Display.getDisplay(this).setCurrent(instructionsCanvas);
		        	}
		}
    }	
	
	/**
	 * The credits screen is cached, but menuGral clears aboutCanvas, so it is rebuilt after each
	 * visit to the menu. A failure leaves the current display unchanged.
	 */
	public void verAcerca ()
    {
		 try {
		        Runtime.getRuntime().gc();
		        if (aboutCanvas == null) {
		            aboutCanvas = new CreditsScreen (this);
		        }
				Display.getDisplay(this).setCurrent(aboutCanvas);
		    } catch (Exception e) {
		            return;
		    }
    }
	
	public void goToMoreGames (boolean launchBrowser)
	{
		try {
			// A new AboutCanvas is built on every call; nothing keeps the old one except this
			// field.
			moreGamesCanvas = new AboutCanvas(this);
			Runtime.getRuntime().gc();
			Display.getDisplay(this).setCurrent(moreGamesCanvas);
		} catch (Exception e) {
			return;
		}		
	}
	
	/**
	 * True whenever a canvas exists and its game is not over, whether or not it is paused.
	 */
	public boolean isGameContinue ()
	{
		boolean isContinue = false;
		if (gameCanvas != null && !gameCanvas.gameOver) {
			isContinue = true;
		}
		return isContinue;
	}
	
	/**
	 * Reuses the store if one exists and asks for entries 0 to 10 (11 rows), calling open() before
	 * load(). No exception is caught here.
	 */
	public void verRanking ()
	{
		if (scoreStore == null) {
			scoreStore = new Layout(this);
		}
		rankingCanvas = new MenuCanvas(scoreStore);
		scoreStore.menuCanvas = rankingCanvas;
		scoreStore.rankingStart = 0;
		scoreStore.rankingCount = 11;
		scoreStore.open();
		scoreStore.load();
		Display.getDisplay(this).setCurrent(rankingCanvas);
	}
	
	/**
	 * Acts only on a paused game that is not over; any other state leaves the display as it is.
	 */
	public void continuar()
	{
		try {
			if (gameCanvas != null && !gameCanvas.gameOver && gameCanvas.paused) 
			{
				gameCanvas.resumeSprites();				
				Runtime.getRuntime().gc();
				gameCanvas.resume();
				gameCanvas.screen = 1;
				gameCanvas.loadScreenImage();
				Display.getDisplay(this).setCurrent (gameCanvas);
				gameCanvas.refresh();
			} 
		}
		catch (Exception e) 
		{
			if (instructionsCanvas == null)
				return; // nothing left to free: trying again fails the same way
			instructionsCanvas = null;
			Runtime.getRuntime().gc();
			continuar();
		}
	}
	
	public void switchMusica ()
    {
        // No music nothing :-)
    }
	
	/**
	 * For example, selection 3 opens the ranking and 7 quits; 1 and any value outside the listed
	 * cases do nothing.
	 */
	public void opcionMenu() {
		menuOption = gameCanvas.menuSelection;
        switch (this.menuOption)
        {
            case 0:
                    iniciarPerfil();
                    break;
            case 2:
                    verInstrucciones();
                    break;
            case 3:
                    verRanking();
                    break;
            case 4:
                    verAcerca();
                    break;
            case 5:
                    continuar();
                    break;
            case 6:
                    goToMoreGames(false);
                    break;
            case 7:
                    salir();
                    break;
        }
	}
	
	 public void salir ()
    {
        // commandAction reads this flag, so Accept on the text box ends the app instead of
        // returning to the menu.
        exiting = true;

        notifyDestroyed() ;
    }

    /**
     * Accept comes from the error TextBox and Menu from the help canvas; both checks run, so a
     * Menu command from any screen opens the menu.
     */
    public void commandAction(Command c, Displayable s) 
    {
        if (s == textBox && c == acceptCommand) 
        {
            if (exiting)
            {
                notifyDestroyed() ;
            }
            else
            {
                textBox = null;
				Runtime.getRuntime().gc();
				menuGral();
            }
        }
        if (c == menuCommand)
        {
               menuGral();
        }
    }
    
    /**
     * Needs scoreStore to exist, which only iniciarPerfil or verRanking ensure. The score is
     * added, flushed, stored under the player's name, and the store closed, in that order.
     */
    public void endOfGame() {
           int score = gameCanvas.score;
           String playerName = scoreStore.playerName;
              scoreStore.addScore(playerName, score);
              scoreStore.flush();
              scoreStore.store(playerName, score);
       scoreStore.close();
    }
    
}
