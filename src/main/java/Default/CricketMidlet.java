package Default;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * Entry MIDlet: the constructor builds the canvas and shows it, and the lifecycle callbacks
 * forward to it.
 */
public class CricketMidlet extends MIDlet {

    public static CricketMidlet myMidlet = null;
    public static GameCanvas myCanvas;
    public static Display mydisplay;

    /**
     * @return the running midlet instance.
     */
    public static CricketMidlet getInstance() {
        return myMidlet;
    }

    /**
     * Nothing to do when the MIDlet is started.
     */
    @Override
    public void startApp() {

    }

    /**
     * Notifies the canvas that the application is paused.
     */
    @Override
    public void pauseApp() {
        myCanvas.hideNotify();
    }

    /**
     * Terminate the game.
     *
     * @param unconditional true if want to destroy app immediately.
     */
    @Override
    public void destroyApp(boolean unconditional) {
        // The canvas is reset while the reference is still live, then dropped before the platform
        // is told the MIDlet is gone.
        myCanvas.reset();
        myCanvas = null;
        notifyDestroyed();
    }

    /**
     * Constructor
     */
    public CricketMidlet() {
        //Get the Display object for the MIDlet
        mydisplay = Display.getDisplay(this);
        // The instance is stored before GameCanvas is built, so getInstance() already returns it
        // while the canvas is being constructed.
        myMidlet = this;
        myCanvas = new GameCanvas(this);
        mydisplay.setCurrent(myCanvas);
    }
}
