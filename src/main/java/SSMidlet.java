import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The Main Class of the application
public class SSMidlet extends MIDlet
{
	// Reference to the display class
	private Display display;
	
	
	private Canvas canvas = null;
	
	public SSMidlet(){
		// The display is fetched for this MIDlet; the canvas constructor fetches it the same way
		// for its own screen switching.
		display = Display.getDisplay(this);
		// Create the game board canvas
		canvas = new SudokuCanvas(this);
	}
	
	public void startApp() {
		// startApp can run again after a pause, and each time it shows the same canvas with its
		// board unchanged.
		display.setCurrent(canvas);
	}
	
	public void pauseApp() { }
	  
	public void destroyApp(boolean unconditional) { }

}
