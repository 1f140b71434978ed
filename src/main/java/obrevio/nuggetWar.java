package obrevio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
	* nuggetwar MIDlet
 */
public class nuggetWar extends MIDlet {

	/**
	 * Set in the constructor; getDisplay() and quit() depend on it being set first.
	 */
	private static nuggetWar instance;

	NuggetWarCanvas canvas;

	/**
	Boot the MIDlet.

	@see MIDlet
	 */
	public nuggetWar() {
		System.out.println( "0 nuggetwar: " + Runtime.getRuntime().freeMemory() + "  total: " + Runtime.getRuntime().totalMemory() );
		instance = this;
		System.out.println( "1 nuggetwar: " + Runtime.getRuntime().freeMemory() );
		canvas = new NuggetWarCanvas();
		System.out.println( "2 nuggetwar: " + Runtime.getRuntime().freeMemory() );
	} // end nuggetwar( )


	/**
	Start MIDlet.
	 */

	public void startApp() {
		Display.getDisplay( this ).setCurrent( canvas );
		System.out.println( "3 nuggetwar: " + Runtime.getRuntime().freeMemory() );
	} // end startApp( )

	
	
	/**
	Pause MIDlet.
	 */
	protected void pauseApp() {
		// Tells the platform the MIDlet is in the paused state.
		notifyPaused();
	} // end pauseApp( )

	/**
	End MIDlet.

	@param unconditional must comply with the method definition from the MIDlet superclass.
	 */
	protected void destroyApp( boolean unconditional ) {
		notifyDestroyed();
	} // end destroyApp( )

	

	static Display getDisplay() {
		return Display.getDisplay( instance );
	}

	
	
	/**
	 * Calls destroyApp, which notifies the platform that the MIDlet has been destroyed.
	 */
	static void quit() {
		// stop the MIDlet properly
		instance.destroyApp( true );
	} // end quit( )

} // end class nuggetwar
