/*
 * Full-screen canvas that owns the current CricketMatch, repaints it from its own thread and
 * routes key presses either to the match or to a pause menu. paint draws the menu while pause is
 * set and the match otherwise. The menu offers continue, a sound toggle, scrolling help, and exit,
 * which releases the match and shows a CricketCanvas. Matches are built by startMatch,
 * startBowlOut or startChase, and hiding the canvas always pauses it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    public Midlet midlet;
    public Display display;
    public Thread thread;
    public CricketMatch game;
    public BitmapTextRenderer textRenderer;

    /**
     * Checked before any key reaches the match; every start method sets it back to true.
     */
    public boolean inputEnabled = true; // keys
    /**
     * Static and set through setSecondInnings, which stores the inverse of its argument.
     */
    public static boolean firstInnings = true;
    /**
     * Replaced by startChase; 5000 until then.
     */
    public int target = 5000;

    public boolean helpShown = false;

    public byte topScorerRuns = 0;
    public byte topBowlerWickets = 0;
    public byte firstInningsWickets = 0;

    public String topBowlerName = null;
    public String topScorerName = null;

    /**
     * Highlighted menu row: 0 continue, 1 sound, 2 help, 3 exit, kept within 0 to 3 by the up and
     * down keys.
     */
    public byte select = 0;
    public BitmapTextRenderer optionWindow = null;

    public boolean pause = false;

    public byte stageIndex;
    public byte matchIndex;

    public int screenWidth = 0; // width
    public int screenHeight = 0; // height

    /**
     * Milliseconds the repaint loop sleeps between frames; key presses that reach the match set it
     * back to 100.
     */
    public short frameDelay = 100; // delay

    public SoundManager soundManager;

    /**
     * Counts menu paints since the menu was opened or sound was toggled; paint increments it.
     */
    public byte pauseFrames = 0;

    public GameCanvas(Display display, Midlet midlet, SoundManager soundManager) {
        setFullScreenMode(true);
        // Width is fixed at 176 while height comes from the device.
        screenWidth = 176;
        screenHeight = getHeight();
        this.display = display;
        this.midlet = midlet;
        frameDelay = 100;
        this.soundManager = soundManager;
        textRenderer = new BitmapTextRenderer();
    }

    public final void paint(Graphics g) {
        if (pause) {
            drawMenu(g);
            pauseFrames += 1;
        }
        else if (game != null){
            game.paint(g);
        }
    }

    public final void run() {
        // The loop runs while thread is this thread; stop() ends it by setting thread to null, and
        // start() by replacing thread, which is seen only after the current repaint and sleep.
        while (thread == Thread.currentThread()) {
            repaint();
            // Thread.sleep is static, so this pauses the loop thread itself; at 100 ms the loop
            // asks for about ten repaints a second.
            try { thread.sleep(frameDelay); } catch(InterruptedException e){ e.printStackTrace();}
        }
    }

    public final void start() {
        // Both branches make a fresh thread; a live old one is first told to stop, and its loop
        // ends at its next check because thread no longer points at it.
        if (thread != null && thread.isAlive()) {
            stop();
            thread = new Thread(this);
        }
        else thread = new Thread(this);

        thread.start();
    }

    /**
     * Nothing is interrupted: the old loop finishes its current sleep before seeing the null.
     */
    public final void stop() { thread = null; }

    public final void keyPressed(final int keyCode) {
        if (!pause) {
            // A bowl-out match takes keys at any time, any other match only while the umpire is
            // not active.
            if (game != null && game.bowlOutStarted) {
                if (inputEnabled) {

                    // -7 opens the menu, yet nothing returns here, so the same key is still passed
                    // to handleKey below.
                    if (keyCode == -7) {
                        optionWindow = new BitmapTextRenderer();
                        pause = true;
                        pauseFrames = 0;
                    }

                    if (inputEnabled) {
                        game.handleKey(keyCode);
                        frameDelay = 100;
                    }
                }
            } else if (game != null && !game.umpire.active) {
                if (inputEnabled) {
                    if (keyCode == -7) {
                        optionWindow = new BitmapTextRenderer();
                        pause = true;
                        pauseFrames = 0;
                    }
                    if (inputEnabled) {
                        game.handleKey(keyCode);
                        frameDelay = 100;
                    }
                }
            }
        }
        else { // Menu
            if (!helpShown) {
                // -1 and -2 move the highlight, -5 runs the highlighted item.
                if (keyCode == -1 && select > 0) --select;
                else if (keyCode == -2 && select < 3) ++select;
                else if (keyCode == -5) {
                    switch (select) {
                        case 0: {
                            pause = false;
                            break;
                        }
                        case 1: {
                            // pauseFrames is reset so its count starts over after the sound
                            // change.
                            BitmapTextRenderer.soundEnabled = !BitmapTextRenderer.soundEnabled;
                            pauseFrames = 0;
                            break;
                        }
                        case 2: {
                            // Help always opens scrolled to the top.
                            BitmapTextRenderer.scrollOffset = 0;
                            BitmapTextRenderer.scrollActive = true;
                            BitmapTextRenderer.scrolledDown = false;
                            helpShown = true;
                            break;
                        }
                        case 3: { // exit
                            game.releaseResources();
                            game.clearMatchData();
                            // With game null but pause still set, paint keeps drawing the menu
                            // without the pitch background until the new screen takes over.
                            game = null;
                            System.gc();

                            // Spins for half a second on the key-handling thread before switching
                            // screens.
                            long start = System.currentTimeMillis();
                            while(System.currentTimeMillis() - start < 500L);

                            // Flags the midlet before a CricketCanvas replaces this canvas on the
                            // display.
                            midlet.savedGameState = 1;
                            display.setCurrent(new CricketCanvas(midlet, display));
                            break;
                        }
                    }
                }
            }
            else { // help
                // Any key except -6 and -5 scrolls; those two leave help with its scroll state
                // reset.
                if (keyCode != -6 && keyCode != -5) {
                    // Keys 2 and 8 are used alongside -1 and -2. Scrolling up works only after a
                    // scroll down has set scrolledDown.
                    if ((keyCode == -1 || keyCode == Canvas.KEY_NUM2) && BitmapTextRenderer.scrolledDown) {
                        BitmapTextRenderer.scrollActive = true;
                        // Each step moves the text by 20 pixels; scrolling down stops once textY
                        // is no longer above 150.
                        BitmapTextRenderer.scrollOffset += 20;
                    } else if ((keyCode == -2 || keyCode == Canvas.KEY_NUM8)
                            && BitmapTextRenderer.scrollActive && BitmapTextRenderer.textY > 150) {

                        BitmapTextRenderer.scrolledDown = true;
                        BitmapTextRenderer.scrollOffset -= 20;
                    }
                } else {
                    helpShown = false;
                    BitmapTextRenderer.scrollOffset = 0;
                    BitmapTextRenderer.scrollActive = true;
                    BitmapTextRenderer.scrolledDown = false;
                }
            }
            // Menu changes are shown at once instead of waiting for the loop's next frame.
            repaint();
        }
    }

    /**
     * Replaces game directly; inputEnabled is turned back on for the new match.
     */
    public final void startMatch(String homeTeam, String awayTeam, Vector homeLineup, Vector awayLineup, boolean homeBatsFirst, byte overs, byte homeIndex, byte awayIndex) {
        inputEnabled = true;
        game = new CricketMatch(this, homeTeam, awayTeam, homeLineup, awayLineup, homeBatsFirst, overs, homeIndex, awayIndex);
    }

    public final void startBowlOut(String homeTeam, String awayTeam, Vector homeLineup, Vector awayLineup, boolean bowlOut, byte homeIndex, byte awayIndex) {
        inputEnabled = true;
        // Uses the constructor that takes the bowl-out flag instead of batting order and overs.
        game = new CricketMatch(this, homeTeam, awayTeam, homeLineup, awayLineup ,bowlOut, homeIndex, awayIndex);
    }

    /**
     * Unlike startMatch, this disposes of any running match first and takes the target from target.
     */
    public final void startChase(int target, String homeTeam, String awayTeam, Vector homeLineup, Vector awayLineup, boolean homeBatsFirst, byte overs, byte homeIndex, byte awayIndex) {
        this.target = target;
        if(game != null) {
            game.releaseResources();
            game.clearMatchData();
            System.gc();
            game = null;
        }

        inputEnabled = true;
        game = new CricketMatch(this, homeTeam, awayTeam, homeLineup, awayLineup, homeBatsFirst, overs, homeIndex, awayIndex);
    }

    /**
     * Stores the inverse, so passing true starts the match in its second innings.
     */
    public static void setSecondInnings(boolean secondInnings) { firstInnings = !secondInnings; }

    public final void setStage(byte stage, byte match) {
        stageIndex = stage;
        matchIndex = match;
    }

    private void drawMenu(Graphics g) {
        // The pitch and wickets background is drawn only while a match exists.
        if (game != null) {
            g.drawImage(CricketMatch.pitchImage, 0, 0, 0);
            g.drawImage(CricketMatch.wicketsImage, (screenWidth / 2 - CricketMatch.wicketsImage.getWidth() / 2), 50, 0);
        }

        // Created lazily, since hideNotify can set pause without the -7 key having made a window.
        if (optionWindow == null)
            optionWindow = new BitmapTextRenderer();

        if (helpShown) {
            optionWindow.drawIntroScreen(g);
            optionWindow.drawText(g, "HELP", 0, 10, 1, 1, 1);
            optionWindow.drawText(g, "BACK", 2, screenHeight - 10, 0, 0, 0);
        } else {
            optionWindow.drawText(g, "OPTION", 0, screenHeight / 2 - 30, 1, 0, 0);
            // separation
            g.setColor(60, 50, 250);
            // Two-pixel line from x 64 to 112 under the OPTION title.
            g.drawLine(64, 90, 112, 90);
            g.drawLine(64, 91, 112, 91);

            // The four cases differ only in which row gets a last argument of 1, the highlighted
            // one.
            switch (select) {
                case 0: {
                    optionWindow.drawText(g, "CONTINUE", 0, screenHeight / 2 - 10, 1, 0, 1);
                    optionWindow.drawText(g, BitmapTextRenderer.soundEnabled ? "SOUND ON" : "SOUND OFF", 0, screenHeight / 2 + 5, 1, 0, 0);
                    optionWindow.drawText(g, "HELP", 0, screenHeight / 2 + 20, 1, 0, 0);
                    optionWindow.drawText(g, "EXIT", 0, screenHeight / 2 + 35, 1, 0, 0);
                    break;
                }
                case 1: {
                    optionWindow.drawText(g, "CONTINUE", 0, screenHeight / 2 - 10, 1, 0, 0);
                    optionWindow.drawText(g, BitmapTextRenderer.soundEnabled ? "SOUND ON" : "SOUND OFF", 0, screenHeight / 2 + 5, 1, 0, 1);
                    optionWindow.drawText(g, "HELP", 0, screenHeight / 2 + 20, 1, 0, 0);
                    optionWindow.drawText(g, "EXIT", 0, screenHeight / 2 + 35, 1, 0, 0);
                    break;
                }
                case 2: {
                    optionWindow.drawText(g, "CONTINUE", 0, screenHeight / 2 - 10, 1, 0, 0);
                    optionWindow.drawText(g, BitmapTextRenderer.soundEnabled ? "SOUND ON" : "SOUND OFF", 0, screenHeight / 2 + 5, 1, 0, 0);
                    optionWindow.drawText(g, "HELP", 0, screenHeight / 2 + 20, 1, 0, 1);
                    optionWindow.drawText(g, "EXIT", 0, screenHeight / 2 + 35, 1, 0, 0);
                    break;
                }
                case 3: {
                    optionWindow.drawText(g, "CONTINUE", 0, screenHeight / 2 - 10, 1, 0, 0);
                    optionWindow.drawText(g, BitmapTextRenderer.soundEnabled ? "SOUND ON" : "SOUND OFF", 0, screenHeight / 2 + 5, 1, 0, 0);
                    optionWindow.drawText(g, "HELP", 0, screenHeight / 2 + 20, 1, 0, 0);
                    optionWindow.drawText(g, "EXIT", 0, screenHeight / 2 + 35, 1, 0, 1);
                    break;
                }
            }
        }
    }

    public final void hideNotify() {
        // Hiding the canvas always lands in the pause menu and hands this canvas to the midlet as
        // savedDisplayable.
        pause = true;
        midlet.savedDisplayable = this;
    }

    /**
     * Does nothing, so pause set in hideNotify stays until Continue is chosen.
     */
    public final void showNotify() {
    }
}
