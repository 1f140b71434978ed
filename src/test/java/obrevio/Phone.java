package obrevio;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless phone, sends it keys through the
 * emulator's display and waits on conditions with a bounded poll.
 */
class Phone {

	static final int PRESS_KEY = 3, MENU = 4, PLAY = 5, MESSAGE = 6, LEVEL_CLEAR = 7, GAME_OVER = 8;

	interface Condition {
		boolean met() throws Exception;
	}

	static NuggetWarCanvas canvas;

	static synchronized NuggetWarCanvas start() throws Exception {
		if (canvas == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "obrevio.nuggetWar" });
			waitFor(() -> nuggetWar.getDisplay().getCurrent() instanceof NuggetWarCanvas, 10000);
			canvas = (NuggetWarCanvas) nuggetWar.getDisplay().getCurrent();
		}
		return canvas;
	}

	static boolean until(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
		return true;
	}

	static void waitFor(Condition condition, long millis) throws Exception {
		assertTrue("timed out", until(condition, millis));
	}

	static void key(int code) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
	}

	static Field field(String name) throws Exception {
		Field f = NuggetWarCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static int state() throws Exception {
		return field("state").getByte(canvas);
	}

	/** Brings the game from wherever it is to its main menu, on the canvas. */
	static void menu() throws Exception {
		start();
		waitFor(() -> state() >= PRESS_KEY, 60000);
		nuggetWar.getDisplay().setCurrent(canvas);
		for (int i = 0; i < 20 && state() != MENU; i++) {
			int s = state();
			ShopList list = NuggetWarCanvas.scene;
			int mode = list == null ? 0 : list.mode;
			// in play the left soft key closes an open treasure list, else leaves for the menu
			if (s == PLAY)
				key(-6);
			else if (s == PRESS_KEY || s >= LEVEL_CLEAR)
				key(-5);
			until(() -> state() != s || list != null && list.mode != mode, 10000);
		}
		assertTrue(state() == MENU);
	}

	/** Starts a new game from the menu and waits until it plays. */
	static void newGame() throws Exception {
		menu();
		canvas.menuItems[0] = "开始游戏";
		for (int i = 0; i < 6; i++)
			key(-1);
		key(-5);
		waitFor(() -> state() == PLAY && NuggetWarCanvas.player != null, 5000);
	}
}
