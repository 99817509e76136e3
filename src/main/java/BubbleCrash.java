import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BubbleCrash extends MIDlet implements CommandListener {
/**
 * Screen switching and command dispatch.
 *
 * <p>
 * {@code BubbleCrash} is the {@link CommandListener} for every screen it
 * creates ({@link MenuCanvas}, {@link BubbleCanvas}, {@link HelpCanvas},
 * {@link HighScoreList} and the name-entry {@link TextBox}). When one of
 * the screens fails to come up, the others are released and the switch
 * is retried.
 * </p>
 *
 * <p>
 * Menu items (index in {@link MenuCanvas#selected}):
 * </p>
 * <ul>
 *   <li>0 - start or continue a round in the {@link BubbleCanvas}.</li>
 *   <li>1 - no action.</li>
 *   <li>2 - show the {@link HelpCanvas}.</li>
 *   <li>3 - show the {@link HighScoreList}.</li>
 *   <li>4 - resume the paused game.</li>
 *   <li>5 - quit.</li>
 * </ul>
 *
 * <p>
 * The {@code Menu} soft-key pauses the game and shows the
 * {@link MenuCanvas}. The {@code Accept} soft-key dispatches the selected
 * menu item; on the name-entry {@link TextBox} it first stores the name
 * with the score and returns to the menu.
 * </p>
 */

/**
 * Last selected menu item; restored when the menu canvas is rebuilt.
 */
    private int state = 0;

    /** Game canvas; created lazily by {@link #showGameScreen}. */
    private BubbleCanvas playScreen;

    /** Main menu canvas; rebuilt by {@link #showTitleScreen} once released. */
    private MenuCanvas titleScreen;

    /** High-score list; recreated on every {@link #showResult}. */
    private HighScoreList resultScreen;

    /** Screen shown by {@link #showScores}; created on first use. */
    private HelpCanvas scoresScreen;

    public BubbleCrash()
    {
        acceptCommand = new Command("Accept", Command.SCREEN, 1);
        menuCommand   = new Command("Menu",   Command.SCREEN, 1);
    }

    /** Shows the menu canvas in state 0 for two seconds, then switches it
     *  to the menu proper. The {@code Accept} soft-key is added before
     *  this method returns. */
    protected void startApp()
        throws MIDletStateChangeException
    {
        titleScreen = new MenuCanvas(this);
        titleScreen.state = 0;
        Display.getDisplay(this).setCurrent(titleScreen);
        try
        {
            Thread.sleep(2000L);
        }
        catch(InterruptedException _ex) { }
        Runtime.getRuntime().gc();

        showTitleScreen();

        // The commands are added here because showTitleScreen adds them only when it rebuilds a
        // released menu canvas.
        titleScreen.addCommand(acceptCommand);
        titleScreen.setCommandListener(this);
    }

    /** Starts a round in the game canvas, creating it if needed. Unloads
     *  the menu images first to free memory; on failure releases the
     *  other screens and retries. */
    public final void showGameScreen()
    {
        // The menu images are dropped before the game canvas is built or restarted so that their
        // memory can be reclaimed. A retry after a failure finds the menu canvas already released.
        if(titleScreen != null)
        {
            titleScreen.backgroundImage = null;
            titleScreen.optionsImage    = null;
        }
        Runtime.getRuntime().gc();

        try
        {
            // gc() is only a request; this pause separates it from the allocations below.
            Thread.sleep(500L);
        }
        catch(InterruptedException _ex) { }

        // The canvas is kept across rounds and only rebuilt after a failure path has set it to
        // null.
        if(playScreen == null)
        {
            playScreen = new BubbleCanvas(this);
            playScreen.addCommand(menuCommand);
            playScreen.setCommandListener(this);
        }

        try
        {
            Runtime.getRuntime().gc();
            playScreen.startGame();
            Display.getDisplay(this).setCurrent(playScreen);
            playScreen.refresh();
        }
        catch(Exception _ex)
        {
            // After a failure the menu canvas is dropped as well; showTitleScreen rebuilds it
            // later.
            scoresScreen = null;
            resultScreen = null;
            titleScreen  = null;
            Runtime.getRuntime().gc();
            showGameScreen();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean flag)
        throws MIDletStateChangeException
    {
    }

    /** Pauses a running game and shows the menu canvas in state 2,
     *  rebuilding it if it was released. On failure releases the other
     *  screens and retries. */
    public final void showTitleScreen()
    {
        Runtime.getRuntime().gc();

        try
        {
            Thread.sleep(300L);
        }
        catch(InterruptedException _ex) { }
        
        try
        {
            if(playScreen != null)
            {
                Runtime.getRuntime().gc();

                try
                {
                    Thread.sleep(300L);
                }
                catch(InterruptedException _ex) { }
                
                // A finished round is not paused again.
                if(!playScreen.gameOver)
                    playScreen.pause();
            }

            if(titleScreen == null)
            {
                titleScreen = new MenuCanvas(this);

                // The rebuilt menu highlights the item last dispatched.
                titleScreen.selected = state;
                titleScreen.addCommand(acceptCommand);
                titleScreen.setCommandListener(this);
            }

            Runtime.getRuntime().gc();

            // State 2 is the menu proper; startApp uses state 0 for the two-second opening screen.
            titleScreen.state = 2;
            titleScreen.loadMenuImages();
            Display.getDisplay(this).setCurrent(titleScreen);
            titleScreen.refresh();
        }
        catch(Exception _ex)
        {
            scoresScreen = null;
            resultScreen = null;
            playScreen   = null;
            Runtime.getRuntime().gc();
            showTitleScreen();
        }
    }

    /** Shows the {@link HelpCanvas}, creating it on first use. On failure
     *  releases the other screens, then either retries or redraws the
     *  existing screen. */
    public final void showScores()
    {
        try
        {
            Runtime.getRuntime().gc();

            if(scoresScreen == null)
            {
                scoresScreen = new HelpCanvas(this);
                scoresScreen.addCommand(menuCommand);
                scoresScreen.setCommandListener(this);
            }

            Display.getDisplay(this).setCurrent(scoresScreen);
        }
        catch(Exception _ex)
        {
            playScreen   = null;
            titleScreen  = null;
            resultScreen = null;
            Runtime.getRuntime().gc();
            // If the canvas was never created, creation is retried; otherwise the existing canvas
            // is redrawn and shown again.
            if(scoresScreen == null)
                showScores();
            else
            {
                scoresScreen.repaint();
                Display.getDisplay(this).setCurrent(scoresScreen);
            }
        }
    }

    /** Builds a fresh high-score list and shows it; on failure releases
     *  the other screens and retries. */
    public final void showResult()
    {
        try
        {
            Runtime.getRuntime().gc();
            // A new table and list are built on every call, so scores saved since the last call
            // are included.
            resultScreen = new HighScoreList(new HighScoreTable(), this);
            resultScreen.addCommand(menuCommand);
            resultScreen.setCommandListener(this);
            resultScreen.fillList();
            Display.getDisplay(this).setCurrent(resultScreen);
        }
        catch(Exception _ex)
        {
            scoresScreen = null;
            playScreen   = null;
            titleScreen  = null;
            Runtime.getRuntime().gc();
            showResult();
        }
    }

    /** Returns to a game that is not over. Unloads the menu images, calls
     *  {@link BubbleCanvas#resume()} and shows the canvas. On failure
     *  releases the other screens and retries. */
    public final void resumeGame()
    {
        try
        {
            // Nothing happens when there is no round or the round is over.
            if(playScreen != null && !playScreen.gameOver)
            {
                titleScreen.backgroundImage = null;
                titleScreen.optionsImage    = null;
                Runtime.getRuntime().gc();

                try
                {
                    Thread.sleep(500L);
                }
                catch(InterruptedException _ex) { }

                Runtime.getRuntime().gc();
                playScreen.resume();
                Display.getDisplay(this).setCurrent(playScreen);
                playScreen.refresh();
            }
        }
        catch(Exception _ex)
        {
            scoresScreen = null;
            resultScreen = null;
            titleScreen  = null;
            Runtime.getRuntime().gc();
            resumeGame();
        }
    }

    /** Remembers the highlighted menu item and dispatches it to the
     *  matching show* method. Item 1 does nothing. */
    public final void dispatchState()
    {
        // The item is stored so that a rebuilt menu can restore the highlight.
        state = titleScreen.selected;

        switch(state)
        {
        case 0:
            showGameScreen();
            break;

        case 1:
            break;

        case 2:
            showScores();
            break;

        case 3:
            showResult();
            break;

        case 4:
            resumeGame();
            break;

        case 5:
            quit();
            break;
        }
    }

    /** Set by {@link #quit()}; makes {@code commandAction} end the MIDlet
     *  instead of returning to the menu after a name was entered. */
    private boolean exiting;

    /** Initiates normal MIDlet shutdown. */
    public final void quit()
    {
        // This must be set before shutdown so that a pending name entry ends the MIDlet instead of
        // showing the menu.
        exiting = true;
        try
        {
            destroyApp(true);
            notifyDestroyed();
        }
        catch(MIDletStateChangeException _ex) { }
    }

    /** CommandListener entry point. Handles:
     *  (a) Accept on the name-entry {@link TextBox}: stores the score with
     *      the name, then quits or shows the menu;
     *  (b) the Menu soft-key: pauses the game and shows the menu;
     *  (c) the Accept soft-key: dispatches the selected menu item. */
    public void commandAction(Command command, Displayable displayable)
    {
        // The three checks below are exclusive: Accept on the name box does not also run
        // dispatchState.
        if(displayable == nameBox && command == acceptCommand)
        {
            try
            {
                HighScoreTable table = new HighScoreTable();
                // The score comes from savedScore because showNameEntry has already released the
                // game canvas.
                table.pendingScore = savedScore;
                table.pendingName  = nameBox.getString();
                table.saveScore();
                table.loadEntries();
            }
            catch(RuntimeException _ex) { }
                
            // This is true only when quit() ran earlier, so the entered name is stored before the
            // MIDlet ends.
            if(exiting)
            {
                try
                {
                    destroyApp(true);
                    notifyDestroyed();
                }
                catch(MIDletStateChangeException _ex) { }
            }
            else
            {
                // The text box is dropped; showNameEntry creates a new one for each qualifying
                // round.
                nameBox = null;
                Runtime.getRuntime().gc();
                showTitleScreen();
            }
        }
        // The game, help and high-score screens all carry this command.
        else if(command == menuCommand)
        {
            if(playScreen != null)
                playScreen.pause();

            showTitleScreen();
        }
        else if(command == acceptCommand)
            dispatchState();
    }

    private Command     acceptCommand;
    private Command     menuCommand;
    private TextBox     nameBox;

    /** Score of the finished round, kept for the name entry after the game
     *  canvas has been released. */
    private int         savedScore;

    /** Opens the name-entry {@link TextBox} if the finished round has a
     *  positive score that ranks in the top 5; otherwise shows the menu.
     *  Releases the game canvas either way. */
    public final void showNameEntry()
    {
        // The score must be read before playScreen is cleared on the next line.
        int scoreVal = playScreen.roundScore;
        savedScore = scoreVal;
        playScreen = null;
        Runtime.getRuntime().gc();

        HighScoreTable table = new HighScoreTable();
        table.pendingScore = scoreVal;
        int slot = table.findInsertIndex();

        // Only slots 0 to 4 open the name box, and a score of zero or less never does, whatever
        // the slot.
        if(slot < 0 || slot >= 5 || scoreVal <= 0)
        {
            Runtime.getRuntime().gc();
            showTitleScreen();
        } else
        {
            Runtime.getRuntime().gc();
            // The name is at most 5 characters.
            nameBox = new TextBox("Name:", "", 5, TextField.ANY);
            nameBox.addCommand(acceptCommand);
            nameBox.setCommandListener(this);
            Display.getDisplay(this).setCurrent(nameBox);
        }
    }
}
