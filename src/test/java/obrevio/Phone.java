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

	static synchronized void start() throws Exception {
		if (canvas == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "obrevio.nuggetWar" });
			waitFor(() -> nuggetWar.getDisplay().getCurrent() instanceof NuggetWarCanvas, 10000);
			canvas = (NuggetWarCanvas) nuggetWar.getDisplay().getCurrent();
		}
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
		press(code);
		release(code);
	}

	static void press(int code) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
	}

	static void release(int code) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
	}

	/** A field of the canvas, or of another class when its name is given as "Class.field". */
	static Field field(String name) throws Exception {
		return field(name, Phone.class.getClassLoader());
	}

	/** The same field of the game's classes as the given loader loads them. */
	static Field field(String name, ClassLoader loader) throws Exception {
		int dot = name.indexOf('.');
		Class<?> type = loader.loadClass("obrevio." + (dot < 0 ? "NuggetWarCanvas" : name.substring(0, dot)));
		Field f = type.getDeclaredField(name.substring(dot + 1));
		f.setAccessible(true);
		return f;
	}

	static Object get(String name, Object target) throws Exception {
		return field(name).get(target);
	}

	static Object get(String name) throws Exception {
		return get(name, canvas);
	}

	static void set(String name, Object value) throws Exception {
		field(name).set(canvas, value);
	}

	static int state() throws Exception {
		return (Byte) get("state");
	}

	/** Brings the game from wherever it is to its main menu, on the canvas. */
	static void menu() throws Exception {
		start();
		waitFor(() -> state() >= PRESS_KEY, 60000);
		nuggetWar.getDisplay().setCurrent(canvas);
		for (int i = 0; i < 20 && state() != MENU; i++) {
			int s = state();
			ShopList list = NuggetWarCanvas.treasureMap;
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

	static Player sandbox() throws Exception {
		newGame();
		return endOfLevel();
	}

	/** A new game at the end of its level, left for the menu, so that nothing runs but the test. */
	static Player paused() throws Exception {
		Player p = sandbox();
		key(-6);
		waitFor(() -> state() == MENU, 1000);
		return p;
	}

	static Object call(String method) throws Exception {
		java.lang.reflect.Method m = NuggetWarCanvas.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(canvas);
	}

	/** Plays a new game to its end with the given score, back to the menu. */
	static void gameOver(int score) throws Exception {
		Player p = sandbox();
		p.score = score;
		p.lives = 0;
		p.health = 0;
		waitFor(() -> state() == GAME_OVER, 5000);
		key(-5);
		waitFor(() -> state() == MENU, 1000);
	}

	/** Moves the running level on to its end, the player at the bottom of the view, nothing else in play. */
	static Player endOfLevel() throws Exception {
		Player p = NuggetWarCanvas.player;
		waitFor(() -> {
			if (NuggetWarCanvas.elapsedTicks < 1200)
				NuggetWarCanvas.elapsedTicks = 1200;
			return p.state == 1;
		}, 3000);
		NuggetWarCanvas.enemyCount = NuggetWarCanvas.enemyShotCount = 0;
		set("pickupCount", (byte) 0);
		set("itemCount", (byte) 0);
		p.posY = 1200 - NuggetWarCanvas.screenHeight;
		return p;
	}

	/** Places an enemy of the given type carrying the given item (-1 for none) with the given health. */
	static Monster enemy(int type, int x, int y, int item, int health) {
		Monster m = NuggetWarCanvas.enemies[NuggetWarCanvas.enemyCount];
		m.spawn(type, x, y, 0, item, "e" + x);
		m.health = health;
		NuggetWarCanvas.enemyCount++;
		return m;
	}

	static void pickup(int x, int y, int item) throws Exception {
		NuggetWarCanvas.pickups[0].init(x, y, item);
		set("pickupCount", (byte) 1);
	}
}
