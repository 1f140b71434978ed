/*
 * Checks each entry of the game's main menu by sending key presses and commands to the one MIDlet
 * that Phone starts for the whole test JVM. Every test first brings the canvas back to its menu
 * with Phone.menu, so whatever a test leaves behind is the next test's starting point. The open
 * helper finds an entry by its place in the menu. The form and ok helpers wait on the displayed
 * screen, because screen changes are polled for and do not happen at once. Help, about and the
 * score table all show the same helpForm object, told apart by title and text.
 */
package obrevio;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import com.nokia.mid.sound.Sound;

/** Each menu entry, used through the canvas's own key and command code. */
public class MenuTest {

	static Display display() {
		return nuggetWar.getDisplay();
	}

	/** Highlights the menu entry and selects it with the given key. */
	static void open(int entry, int selectKey) throws Exception {
		Phone.menu();
		// The highlight stops at both ends, at 0 and 5, so six up presses (-1) always reach entry
		// 0, whatever was highlighted. Counting down presses (-2) from there lands exactly on the
		// wanted entry.
		for (int i = 0; i < 6; i++)
			Phone.key(-1);
		for (int i = 0; i < entry; i++)
			Phone.key(-2);
		Phone.key(selectKey);
	}

	static Form form(int entry, String title) throws Exception {
		open(entry, -5);
		// One form object is reused and retitled for every entry that shows text, so only the
		// title check tells which entry actually opened.
		Form form = (Form) Phone.get("helpForm");
		Phone.waitFor(() -> display().getCurrent() == form, 2000);
		assertEquals(title, form.getTitle());
		return form;
	}

	static String text(Form form) {
		// Expects the form's first item to be a StringItem; any other item type fails here with a
		// ClassCastException.
		return ((StringItem) form.get(0)).getText();
	}

	static void ok(Displayable screen) throws Exception {
		// Fires okCommand at the screen through the emulator's own command dispatch, the same way
		// a press on the form's soft key would, then waits until the canvas is current again.
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) Phone.get("okCommand"), screen);
		Phone.waitFor(() -> display().getCurrent() == Phone.canvas, 2000);
	}

	static void pick(int entry) {
		// A single up press is taken to reach row 0; this holds for the two-row lists that
		// settings walks through.
		Phone.key(-1);
		for (int i = 0; i < entry; i++)
			Phone.key(-2);
		Phone.key(-5);
	}

	/** Opens the settings, chooses sound (0) or vibration (1), then on (0) or off (1). */
	static void settings(int kind, int choice) throws Exception {
		open(1, -5);
		List list = (List) Phone.get("settingsList");
		Phone.waitFor(() -> display().getCurrent() == list, 2000);
		assertEquals("音效设置", list.getString(0));
		assertEquals("震动设置", list.getString(1));
		// Picking a kind refills the same List with its on and off pair instead of showing a new
		// screen, so the wait is on the text of row 0.
		pick(kind);
		String on = kind == 0 ? "开音效" : "开震动";
		Phone.waitFor(() -> list.getString(0).equals(on), 2000);
		assertEquals(kind == 0 ? "关音效" : "关震动", list.getString(1));
		pick(choice);
		Phone.waitFor(() -> display().getCurrent() == Phone.canvas, 2000);
		// After the choice the canvas is current again, and the list is back to its two kinds for
		// the next call.
		assertEquals("音效设置", list.getString(0));
	}

	static byte soundMode() throws Exception {
		return (Byte) Phone.get("soundMode");
	}

	@Test
	public void highlightMovesStopsAtEndsAndEachSelectKeyOpens() throws Exception {
		Phone.menu();
		// Eight presses each way are more than the six entries, so the index has to clamp at 5 and
		// then at 0 rather than wrap round.
		for (int i = 0; i < 8; i++)
			Phone.key(-2);
		Phone.waitFor(() -> (Integer) Phone.get("menuIndex") == 5, 1000);
		for (int i = 0; i < 8; i++)
			Phone.key(-1);
		Phone.waitFor(() -> (Integer) Phone.get("menuIndex") == 0, 1000);
		Form form = (Form) Phone.get("helpForm");
		Phone.key(-2);
		Phone.key(-2);
		// Two down presses from entry 0 reach entry 2, and the left soft key (-6) opens it just as
		// select does.
		Phone.key(-6);
		Phone.waitFor(() -> display().getCurrent() == form, 1000);
		ok(form);
		Phone.key(-2);
		// One more down press reaches entry 3, and key 5 opens it; only the new title shows that
		// it was not entry 2 again.
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor(() -> display().getCurrent() == form && form.getTitle().equals("关于游戏"), 1000);
		ok(form);
	}

	@Test
	public void settingsSwitchSoundAndVibration() throws Exception {
		Sound music = (Sound) Phone.get("music");
		// during a game, sound on means the alert sound
		Phone.newGame();
		settings(0, 0);
		assertEquals(1, soundMode());
		// Back at the menu, sound off gives mode 2 and stops the music, and sound on gives mode 0
		// and restarts it; the mode 1 above is only what play sets.
		Phone.gameOver(0);
		settings(0, 1);
		assertEquals(2, soundMode());
		assertEquals(Sound.SOUND_STOPPED, music.getState());
		settings(0, 0);
		assertEquals(0, soundMode());
		assertEquals(Sound.SOUND_PLAYING, music.getState());
		settings(1, 1);
		assertFalse((Boolean) Phone.get("vibrationOn"));
		settings(1, 0);
		assertTrue((Boolean) Phone.get("vibrationOn"));
	}

	@Test
	public void helpAndAboutShowTheirOwnTextEachTime() throws Exception {
		String[] texts = (String[]) Phone.get("helpTexts");
		// Help is opened twice with about in between, so each opening must set its own title and
		// text instead of keeping the last ones; helpTexts is indexed by entry - 2.
		for (int entry : new int[] { 2, 3, 2 }) {
			Form form = form(entry, entry == 2 ? "游戏帮助" : "关于游戏");
			assertEquals(texts[entry - 2], text(form));
			ok(form);
		}
	}

	static void clearScores() {
		try {
			RecordStore.deleteRecordStore("score");
		} catch (Exception none) {
		}
	}

	@Test
	public void scoreTableShowsNoRecordThenSavedScores() throws Exception {
		clearScores();
		Form form = form(4, "财富排行");
		assertEquals("没有记录", text(form));
		ok(form);
		Phone.gameOver(321);
		// Each saved score takes one line that ends in a newline, so a single score of 321 reads
		// as "321\n".
		assertEquals("321\n", text(form(4, "财富排行")));
		ok(form);
	}

	@Test
	public void scoreTableKeepsTheFiveBestHighestFirst() throws Exception {
		Player p = Phone.paused();
		clearScores();
		// Six scores go into a five-place table, so 1, the lowest, must drop out, and readScores
		// lists the other five highest first.
		for (int score : new int[] { 5, 1, 9, 3, 7, 8 }) {
			p.score = score;
			Phone.call("saveScore");
		}
		assertEquals("9\n8\n7\n5\n3\n", Phone.call("readScores"));
	}

	@Test
	public void leftSoftKeyOrAnotherScreenLeavesGameResumable() throws Exception {
		Phone.newGame();
		Player p = NuggetWarCanvas.player;
		// In play the left soft key goes to the menu, and row 0 changes to the resume label;
		// selecting it has to keep the same Player.
		Phone.key(-6);
		Phone.waitFor(() -> Phone.state() == Phone.MENU, 1000);
		assertEquals("继续游戏", Phone.canvas.menuItems[0]);
		open(0, -5);
		Phone.waitFor(() -> Phone.state() == Phone.PLAY, 1000);
		assertSame(p, NuggetWarCanvas.player);
		int t = NuggetWarCanvas.elapsedTicks;
		// Making any other screen current, as an incoming call would, must also pause the game to
		// the menu. elapsedTicks rising past t proves that time runs again after the resume.
		display().setCurrent(new Form("call"));
		Phone.waitFor(() -> Phone.state() == Phone.MENU, 1000);
		assertEquals("继续游戏", Phone.canvas.menuItems[0]);
		open(0, -5);
		Phone.waitFor(() -> Phone.state() == Phone.PLAY && NuggetWarCanvas.elapsedTicks > t, 1000);
		assertSame(p, NuggetWarCanvas.player);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		open(5, -5);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher, 3000);
		// Exit hands the emulator back to its launcher. Clearing canvas makes Phone.start launch
		// the MIDlet again, so later tests in this JVM find it running.
		Phone.canvas = null;
		Phone.start();
	}
}
