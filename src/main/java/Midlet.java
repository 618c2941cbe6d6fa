import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet
{
    public byte mode=1;

    /**
     * While null, startApp treats each call as a first start and builds a new model and splash.
     */
    public Displayable savedDisplayable = null;
    public SoundManager model = null;
    public Midlet() { }

    public void startApp()
    {
        Display dis = Display.getDisplay(this);
        Displayable toDisplay;

        // First start shows the splash; a resumed app returns to the saved screen
        if(savedDisplayable == null)
        {
            // Resuming skips this, so the same SoundManager stays in use.
            model = new SoundManager();
            toDisplay = new SplashCanvas(this,dis,false);
        }
        else
            toDisplay = savedDisplayable;

        dis.setCurrent(toDisplay);
    }

    public void pauseApp()
    {

    }

    public void destroyApp(boolean unconditional)
    {

    }
}
