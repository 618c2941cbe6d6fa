import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet
{
    public byte savedGameState=1;

    /**
     * While null, startApp treats each call as a first start and builds a new soundManager and
     * splash.
     */
    public Displayable savedDisplayable = null;
    public SoundManager soundManager = null;
    public Midlet() { }

    public void startApp()
    {
        Display display = Display.getDisplay(this);
        Displayable toDisplay;

        // First start shows the splash; a resumed app returns to the saved screen
        if(savedDisplayable == null)
        {
            // Resuming skips this, so the same SoundManager stays in use.
            soundManager = new SoundManager();
            toDisplay = new SplashCanvas(this,display,false);
        }
        else
            toDisplay = savedDisplayable;

        display.setCurrent(toDisplay);
    }

    public void pauseApp()
    {

    }

    public void destroyApp(boolean unconditional)
    {

    }
}
