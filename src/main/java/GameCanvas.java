import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Drives the match screen: a repaint loop on its own thread, key routing to the match, and a
 * four-item pause menu with a scrolling help page.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public Midlet m;
    public Display display;
    public Thread t;
    public CricketMatch game;
    public BitmapTextRenderer titleMenu;

    public boolean inputEnabled = true; // 键盘
    public static boolean soundOn = true;
    public int idleTimeout = 5000;

    public boolean backPressed = false;

    public byte nextState = 0;
    public byte currentState = 0;
    public byte previousState = 0;

    public String messageText = null;
    public String titleText = null;

    public byte select = 0;
    public BitmapTextRenderer optionWindow = null;

    public boolean pause = false;

    public byte offsetX;
    public byte offsetY;

    public int screenWidth = 0; // 宽
    public int screenHeight = 0; // 高

    public short frameDelay = 100; // 延时

    public SoundManager loader;

    public byte cnt = 0;

    public GameCanvas(Display d, Midlet midlet, SoundManager s) {
        setFullScreenMode(true);
        // Layout is fixed to a 176-pixel width, while the height follows the device once
        // full-screen mode is set.
        screenWidth = 176;
        screenHeight = getHeight();
        display = d;
        m = midlet;
        frameDelay = 100;
        loader = s;
        titleMenu = new BitmapTextRenderer();
    }

    public final void paint(Graphics g) {
        if (pause) {
            drawMenu(g);
            cnt += 1;
        }
        else if (game != null){
            game.paint(g);
        }
    }

    public final void run() {
        // The loop runs while t is this thread; stop() ends it by setting t to null, and start()
        // by replacing t, which is seen only after the current repaint and sleep.
        while (t == Thread.currentThread()) {
            repaint();
            try { t.sleep(frameDelay); } catch(InterruptedException e){ e.printStackTrace();}
        }
    }

    public final void start() {
        if (t != null && t.isAlive()) {
            stop();
            t = new Thread(this);
        }
        else t = new Thread(this);

        t.start();
    }

    public final void stop() { t = null; }

    public final void keyPressed(final int keyCode) {
        if (!pause) {
            if (game != null && game.matchStarted) {
                if (inputEnabled) {

                    // Key -7 opens the pause menu, and the same key is still passed to game.onKey
                    // below.
                    if (keyCode == -7) {
                        optionWindow = new BitmapTextRenderer();
                        pause = true;
                        cnt = 0;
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
                        cnt = 0;
                    }
                    if (inputEnabled) {
                        game.handleKey(keyCode);
                        frameDelay = 100;
                    }
                }
            }
        }
        else { // Menu
            if (!backPressed) {
                // The selection is kept in 0..3, matching the four menu rows drawn in drawMenu.
                if (keyCode == -1 && select > 0) --select;
                else if (keyCode == -2 && select < 3) ++select;
                else if (keyCode == -5) {
                    switch (select) {
                        case 0: {
                            pause = false;
                            break;
                        }
                        case 1: {
                            // Sound flips the renderer's static flag, which drawMenu reads for the
                            // SOUND ON or SOUND OFF label.
                            BitmapTextRenderer.enabled = !BitmapTextRenderer.enabled;
                            cnt = 0;
                            break;
                        }
                        case 2: {
                            // The help page always opens scrolled to the top.
                            BitmapTextRenderer.scrollOffset = 0;
                            BitmapTextRenderer.scrollActive = true;
                            BitmapTextRenderer.scrollFinished = false;
                            backPressed = true;
                            break;
                        }
                        case 3: { // exit
                            // Exit tears down the match before switching to a new CricketCanvas.
                            // The busy wait below blocks the key-handling thread for 500 ms.
                            game.releaseResources();
                            game.clearMatchData();
                            game = null;
                            System.gc();

                            long start = System.currentTimeMillis();
                            while(System.currentTimeMillis() - start < 500L);

                            m.mode = 1;
                            Displayable cc = new CricketCanvas(m, display);
                            display.setCurrent(cc);
                            break;
                        }
                    }
                }
            }
            else { // help
                // In help, -6 or -5 leaves the page and resets its scroll state, and every other
                // key is treated as scrolling.
                if (keyCode != -6 && keyCode != -5) {
                    // 50 and 56 are the MIDP codes for keys 2 and 8, used alongside -1 and -2.
                    // Scrolling up works only after a scroll down has set offScreen2.
                    if ((keyCode == -1 || keyCode == 50) && BitmapTextRenderer.scrollFinished) {
                        BitmapTextRenderer.scrollActive = true;
                        BitmapTextRenderer.scrollOffset += 20;
                    } else if ((keyCode == -2 || keyCode == 56)
                            && BitmapTextRenderer.scrollActive && BitmapTextRenderer.textY > 150) {

                        BitmapTextRenderer.scrollFinished = true;
                        BitmapTextRenderer.scrollOffset -= 20;
                    }
                } else {
                    backPressed = false;
                    BitmapTextRenderer.scrollOffset = 0;
                    BitmapTextRenderer.scrollActive = true;
                    BitmapTextRenderer.scrollFinished = false;
                }
            }
            // Repaints at once so menu changes show without waiting for the loop.
            repaint();
        }
    }

    public final void startMatch(String h, String a, Vector hp, Vector ap, boolean st, byte ov, byte language, byte pstyle) {
        inputEnabled = true;
        game = new CricketMatch(this, h, a, hp, ap, st, ov, language, pstyle);
    }

    public final void startMatch2(String h, String a, Vector hp, Vector ap, boolean st, byte ov, byte language) {
        inputEnabled = true;
        game = new CricketMatch(this, h, a, hp, ap ,st, ov, language);
    }

    /**
     * Unlike startMatch, this disposes of any running match first and takes the timeout from t.
     */
    public final void startMatch3(int t, String h, String a, Vector hp, Vector ap, boolean st, byte ov, byte language, byte pstyle) {
        idleTimeout = t;
        if(game != null) {
            game.releaseResources();
            game.clearMatchData();
            System.gc();
            game = null;
        }

        inputEnabled = true;
        game = new CricketMatch(this, h, a, hp, ap, st, ov, language, pstyle);
    }

    /**
     * Stores the inverse, so passing true turns other off.
     */
    public static void setSoundMuted(boolean b) { soundOn = !b; }

    public final void setOffset(byte x, byte y) {
        offsetX = x;
        offsetY = y;
    }

    private void drawMenu(Graphics g) {
        if (game != null) {
            g.drawImage(CricketMatch.pitchImage, 0, 0, 0);
            g.drawImage(CricketMatch.wicketsImage, (screenWidth / 2 - CricketMatch.wicketsImage.getWidth() / 2), 50, 0);
        }

        // hideNotify can set pause without creating optionWindow, so paint may get here with it
        // still null.
        if (optionWindow == null)
            optionWindow = new BitmapTextRenderer();

        if (backPressed) {
            optionWindow.drawIntroScreen(g);
            optionWindow.drawText(g, "HELP", 0, 10, 1, 1, 1);
            optionWindow.drawText(g, "BACK", 2, screenHeight - 10, 0, 0, 0);
        } else {
            optionWindow.drawText(g, "OPTION", 0, screenHeight / 2 - 30, 1, 0, 0);
            // separation
            g.setColor(60, 50, 250);
            // This is a two-pixel separator from 64 to 112, centred on the 176 width: (64 + 112) /
            // 2 = 88.
            g.drawLine(64, 90, 112, 90);
            g.drawLine(64, 91, 112, 91);

            // Each case draws the same four rows, and a last argument of 1 marks the selected row.
            switch (select) {
                case 0: {
                    optionWindow.drawText(g, "CONTINUE", 0, screenHeight / 2 - 10, 1, 0, 1);
                    optionWindow.drawText(g, BitmapTextRenderer.enabled ? "SOUND ON" : "SOUND OFF", 0, screenHeight / 2 + 5, 1, 0, 0);
                    optionWindow.drawText(g, "HELP", 0, screenHeight / 2 + 20, 1, 0, 0);
                    optionWindow.drawText(g, "EXIT", 0, screenHeight / 2 + 35, 1, 0, 0);
                    break;
                }
                case 1: {
                    optionWindow.drawText(g, "CONTINUE", 0, screenHeight / 2 - 10, 1, 0, 0);
                    optionWindow.drawText(g, BitmapTextRenderer.enabled ? "SOUND ON" : "SOUND OFF", 0, screenHeight / 2 + 5, 1, 0, 1);
                    optionWindow.drawText(g, "HELP", 0, screenHeight / 2 + 20, 1, 0, 0);
                    optionWindow.drawText(g, "EXIT", 0, screenHeight / 2 + 35, 1, 0, 0);
                    break;
                }
                case 2: {
                    optionWindow.drawText(g, "CONTINUE", 0, screenHeight / 2 - 10, 1, 0, 0);
                    optionWindow.drawText(g, BitmapTextRenderer.enabled ? "SOUND ON" : "SOUND OFF", 0, screenHeight / 2 + 5, 1, 0, 0);
                    optionWindow.drawText(g, "HELP", 0, screenHeight / 2 + 20, 1, 0, 1);
                    optionWindow.drawText(g, "EXIT", 0, screenHeight / 2 + 35, 1, 0, 0);
                    break;
                }
                case 3: {
                    optionWindow.drawText(g, "CONTINUE", 0, screenHeight / 2 - 10, 1, 0, 0);
                    optionWindow.drawText(g, BitmapTextRenderer.enabled ? "SOUND ON" : "SOUND OFF", 0, screenHeight / 2 + 5, 1, 0, 0);
                    optionWindow.drawText(g, "HELP", 0, screenHeight / 2 + 20, 1, 0, 0);
                    optionWindow.drawText(g, "EXIT", 0, screenHeight / 2 + 35, 1, 0, 1);
                    break;
                }
            }
        }
    }

    public final void hideNotify() {
        // Hiding the canvas always lands in the pause menu and hands this canvas to the midlet as
        // savedMidlet.
        pause = true;
        m.savedDisplayable = this;
    }

    public final void showNotify() {
    }
}
