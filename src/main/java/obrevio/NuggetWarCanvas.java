/*
 * Runs the whole game on one full-screen canvas whose state field is a small state machine:
 * splash, logo, scrolling story, menu, play, message, level clear, game over and exit. A
 * background thread calls updateState about every 90 ms, and paint switches on the same state to
 * draw it. Key events mostly set flags (actionReady, player.direction, player.fireToggle) that the
 * next tick acts on. During play, preallocated arrays hold houses, enemies, items, pickups and
 * shots, and a count for each marks how many leading slots are live; these are static so other
 * classes can query them. elapsedTicks measures how far the level has scrolled, and it drives
 * spawning from the level tables, culling, the background offset and the level end. Scores are
 * saved in the "score" record store as 4-byte ints.
 */
package obrevio;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

public class NuggetWarCanvas extends FullCanvas implements Runnable,
		GameData, CommandListener, SoundListener {

	/**
	 * handleLevelClear treats the game as finished once the 0-based level reaches this count.
	 */
	private final byte levelCount = 3;

	private static final byte SOUND_MIDI = 0, SOUND_ALERT = 1, SOUND_OFF = 2;

	private final String[] storyLines = {
			"  居住在魔幻森林的",
			"菲索塔人，一出生每个",
			"人就背负寻宝的使命，",
			"每年都会有一些年轻的",
			"菲索塔人出来寻宝，虽",
			"然每个人身上都有藏宝",
			"图，但寻得宝物的数量",
			"却不尽相同。作为菲索",
			"塔人的玩家，在寻宝的",
			"路上会一帆风顺么？",
			"千万不要错杀好人啊！！" };

	private final String[] helpTexts = {
			"  居住在魔幻森林的菲索塔人，一出生每个人就背负寻宝的使命，每年都会有一些年轻的菲索塔人出来寻宝，虽然每个人身上都有藏宝图，但寻得宝物的数量却不尽相同。作为菲索塔人的玩家，在寻宝的路上会一帆风顺么？\n游戏以寻找宝藏为主题，通过玩家与敌人的周旋，夺取更多宝藏！\n游戏规则:\n在游戏开始时第一个敌人身上有宝图，杀死它会知道谁身上有宝藏，如果使用大招误杀了平民将会扣去相应的分数。\n操作方法：\n4键或左键左移，\n6键或右键右移，\n8键或下键后退，\n*键可以查看宝图\n2键或上键前进，\n5键发大招。\n规则与提示：\n游戏中要尽量避免和鸟的碰撞，因为不可以向身后开枪，所以玩家应争取较好的位置才有利于消灭敌人。大招的使用需要足够的气，气在使用大招后消耗并自动恢复。游戏过程中按左功能键返回主菜单。您可以稍后开始游戏。",
			"    金银岛寻宝记\n版本：\n102_1.0\n发行：\n示例发行公司\nwww.publisher.example\n制作：\n示例软件\nwww.studio.example\n客服电话:\n000-00000000\n客服Email:\nsupport@publisher.example\n策划：张三\n创意：李四\n编程：李四\n移植：王五\n测试：赵六\n美工：钱七" };

	String[] menuItems = { "开始游戏", "系统设置", "游戏帮助", "关于游戏", "财富排行", "退出游戏" };

	/**
	 * One overlay fill value per level, used to flood pixelBuffer in resetLevel and read by
	 * drawPixels as 4444 ARGB.
	 */
	private final short[] palette = { 0x00a0, 0x6F00, 0x700a, 0x600f };

	/**
	 * The numeric order matters: run keeps looping while state is at most stateExit, and
	 * hideNotify treats values below stateMessage as states that may fall back to the menu.
	 */
	private final byte stateSplash = 0, stateLogo = 1, stateCredits = 2,
			statePressKey = 3, stateMenu = 4, statePlay = 5, stateMessage = 6,
			stateLevelClear = 7, stateGameOver = 8, stateExit = 9;

	private byte state = stateSplash;

	private static final Sound music = new Sound(new byte[] { 0x02, 0x4A, 0x3A,
			0x40, 0x04, 0x00, -0x35, 0x20, -0x7D, 0x2C, 0x38, -0x3C, -0x6E,
			0x62, 0x0E, 0x30, -0x1D, 0x0E, 0x30, -0x1D, 0x0E, 0x30, -0x1D,
			0x0E, 0x30, -0x1D, 0x0E, 0x45, 0x24, -0x30, -0x7D, 0x48, 0x2A,
			-0x3D, 0x2C, 0x33, 0x12, -0x54, 0x2A, -0x3E, -0x4F, 0x2A, -0x3E,
			-0x54, 0x2B, 0x12, -0x54, 0x2a, -0x3e, -0x4f, 0x38, -0x3d, 0x0c,
			0x2a, -0x3d, 0x0c, 0x30, -0x3e, -0x54, 0x31, 0x13, 0x4c, 0x20,
			-0x3d, -0x74, 0x34, -0x3e, 0x0c, 0x39, 0x13, 0x4c, 0x20, -0x3d,
			-0x74, 0x34, -0x3E, 0x0C, 0x38, -0x3D, 0x4C, 0x20, -0x3D, -0x74,
			0x38, -0x3D, 0x4C, 0x20, -0x3D, -0x6F, 0x34, -0x3E, 0x0C, 0x39,
			0x13, 0x4C, 0x20, -0x3D, -0x74, 0x34, -0x3E, 0x0C, 0x38, -0x3D,
			0x4C, 0x20, -0x3D, -0x73, 0x49, -0x7c, 0x15, 0x61, 0x36, 0x20,
			-0x1d, 0x0d, 0x20, -0x55, 0x0c, 0x31, 0x24, -0x68, -0x7D, 0x48,
			0x34, -0x3D, 0x0C, 0x20, -0x3E, -0x54, 0x20, -0x3E, -0x54, 0x2A,
			-0x3D, 0x2C, 0x2A, -0x3D, 0x2C, 0x20, -0x3E, -0x74, 0x28, -0x3E,
			0x0C, 0x28, -0x3E, -0x74, 0x20, -0x3E, -0x74, 0x00 }, 1);

	static short screenWidth, screenHeight;
	static byte centerX;
	/**
	 * Horizontal offset of the background; drawBackground draws the image at -scrollX.
	 */
	static int scrollX;
	/**
	 * Scroll distance of the current level. Spawn tables, culling and the background tile offset
	 * are all measured against it.
	 */
	static int elapsedTicks;
	/**
	 * Live prefix lengths of the matching arrays. Removal shifts later slots down, so slots [0,
	 * count) are always the live ones.
	 */
	static byte enemyShotCount, projectileCount, enemyCount;
	private static byte houseCount, pickupCount, itemCount;
	static byte level;

	private static Display display;
	private static AlertType alertType = AlertType.INFO;
	static Font font;

	static ShopList treasureMap;
	static Player player;

	static ExplosiveMine[] enemyShots;
	static Projectile[] projectiles;
	static Monster[] enemies;
	static House[] houses;
	static Pickup[] pickups;
	private Item[] items;

	/**
	 * Next unread entry in this level's house and enemy spawn tables; resetLevel zeroes both.
	 */
	private byte houseIndex, enemyIndex;
	private List settingsList;
	private Form helpForm;
	private Command okCommand;
	private Image backgroundImage;
	private short imageHeight;

	/**
	 * Shared by several states. In the credits, textOffset is the scroll end and scrollOffset the
	 * scroll position. In a message box they are its growing width and height, while
	 * messageMaxLine and messageCharLimit first hold the target size and later the typewriter's
	 * line index and visible character count.
	 */
	private int menuIndex = 0, textOffset, scrollOffset, messageMaxLine,
			messageCharLimit;
	private String[] messageLines;
	private byte messageX, messageY;

	private static byte soundMode = SOUND_MIDI;
	/**
	 * actionReady has several uses: it blinks the press-key prompt, asks the menu to start or
	 * resume the game, and signals that a message box has finished growing or that a key was
	 * pressed to dismiss it.
	 */
	private boolean vibrationOn, pulsing, actionReady = false;

	/**
	 * Holds only a quarter of the screen's pixels; the render code draws it four times as
	 * horizontal strips to cover the screen.
	 */
	short[] pixelBuffer;

	/**
	 * Screen size, font and the settings and help screens are set up before the thread starts,
	 * because the first ticks paint with them.
	 */
	public NuggetWarCanvas() {

		vibrationOn = true;
		soundMode = SOUND_MIDI;

		screenWidth = (short) getWidth();
		screenHeight = (short) getHeight();
		centerX = (byte) (screenWidth >> 1);
		pixelBuffer = new short[(screenWidth * screenHeight) >> 2];
		display = nuggetWar.getDisplay(); 
		int fontSize = 0;
		// Heights under 180 use the small font and heights over 240 the large one. Otherwise
		// fontSize stays 0, which is Font.SIZE_MEDIUM.
		if (screenHeight < 180) {
			fontSize = Font.SIZE_SMALL;
		} else if (screenHeight > 240) {
			fontSize = Font.SIZE_LARGE;
		}
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				fontSize);
		settingsList = new List("系统设置", List.IMPLICIT);
		settingsList.append("音效设置", null);
		settingsList.append("震动设置", null);
		helpForm = new Form("游戏帮助");
		helpForm.append(helpTexts[0]);
		okCommand = new Command("确定", Command.OK, 0);
		settingsList.addCommand(okCommand);
		helpForm.addCommand(okCommand);
		settingsList.setCommandListener(this);
		helpForm.setCommandListener(this);

		playMusic();
		loadImage("logo0.png");
		startThread();
	}

	/**
	 * Resets to the first level and refills every entity array with fresh objects. It is called
	 * only when the menu still shows the start label, so resuming reuses the existing objects.
	 */
	private void startGame() {
		System.gc();
		level = 0;
		loadImage("ground.png");
		resetLevel();
		treasureMap = new ShopList();
		player = new Player();
		enemies = new Monster[MAX_ENTITIES];
		items = new Item[MAX_ENTITIES];
		for (int i = 0; i < MAX_ENTITIES; i++) {
			enemies[i] = new Monster();
			items[i] = new Item();
		}
		houses = new House[MAX_HOUSES];
		for (int i = 0; i < MAX_HOUSES; i++) {
			houses[i] = new House();
		}
		pickups = new Pickup[MAX_PICKUPS];
		for (int i = 0; i < MAX_PICKUPS; i++) {
			pickups[i] = new Pickup();
		}
		// Player shots and enemy shots each get 50 fixed slots. Every spawner must check the count
		// against this size itself.
		projectiles = new Projectile[50]; 
		for (int i = 0; i < 50; i++) {
			projectiles[i] = new Projectile();
		}
		enemyShots = new ExplosiveMine[50];
		for (int i = 0; i < 50; i++) {
			enemyShots[i] = new ExplosiveMine();
		}
	}

	/**
	 * Prepares one level. Menu music is stopped and soundMode becomes SOUND_ALERT, so in-game
	 * sound uses the alert tone. All counts and table cursors are zeroed, and the overlay is
	 * refilled with this level's palette entry.
	 */
	private void resetLevel() {
		if (soundMode != SOUND_OFF) {
			if (music.getState() == Sound.SOUND_PLAYING)
				music.stop();
			soundMode = SOUND_ALERT;
		}
		vibrate();
		enemyCount = houseCount = pickupCount = projectileCount = enemyShotCount = itemCount = 0; // initialize
		enemyIndex = houseIndex = 0;
		elapsedTicks = 0;
		// Centres a 200-pixel span: on a 176-pixel-wide screen scrollX is 12 and the background is
		// drawn at x = -12.
		scrollX = ((200) - screenWidth) >> 1;
		for (int i = 0, len = pixelBuffer.length; i < len; i++)
			pixelBuffer[i] = palette[level];
		System.gc();
	}

	/**
	 * Releasing any key stops the player's movement, unless the treasure map is open (mode 0).
	 */
	public void keyReleased(int keyCode) {
		if (state == statePlay && treasureMap.mode != 0)
			player.direction = -1;
	}

	/**
	 * Returns the index of the first live enemy overlapping the rectangle, or -2 if none does.
	 */
	static int findEnemyAt(int x1, int y1, int width, int height) {
		for (int i = 0; i < enemyCount; i++)
			if (enemies[i].collidesWith(x1, y1, width, height))
				return i;
		return -2;
	}

	/**
	 * Sets flags and fields for updateState to act on; no game logic runs here.
	 */
	public void keyPressed(int keyCode) {
		switch (state) {
		case statePressKey:
			// Clears the blink flag that paint toggled on this screen, so it starts false when the
			// menu uses it as the start request.
			actionReady = false;
			state = stateMenu;
			repaint();
			return;
		case stateMenu:

			// While the settings list or help form is shown, the canvas's keys are ignored.
			if (display.getCurrent() != this)
				return;

			switch (keyCode) {
			case Canvas.KEY_NUM5:
			// Key 5, -5 and -6 all confirm the highlighted menu item.
			case -6:
			case -5:
				switch (menuIndex) {
				case 0:
					actionReady = true;
					break;
				case 1:
					display.setCurrent(settingsList);
					menuIndex = 0;
					break;
				case 2:
					if (helpForm.getTitle() != "游戏帮助") {
						helpForm.delete(0);
						helpForm.setTitle("游戏帮助");
						helpForm.append(helpTexts[0]);
					}
					display.setCurrent(helpForm);
					break;
				case 3:
					if (helpForm.getTitle() != "关于游戏") {
						helpForm.delete(0);
						helpForm.setTitle("关于游戏");
						helpForm.append(helpTexts[1]);
					}
					display.setCurrent(helpForm);
					break;
				case 4:
					if (helpForm.getTitle() != "财富排行")
						helpForm.setTitle("财富排行");
					helpForm.delete(0);
					helpForm.append(readScores().toString());
					display.setCurrent(helpForm);
					break;
				case 5:
					state = stateExit;
					break;
				}
				break;
			// -1 moves up and -2 moves down; the index is clamped to the range 0 to
			// menuItems.length - 1.
			case -2:
			case -1:
				if (keyCode == -2) {
					if (menuIndex < (menuItems.length - 1))
						++menuIndex;
				} else if (menuIndex > 0)
					--menuIndex;
				break;
			}
			repaint();
			break;
		case statePlay:
			// In modes 0 and 1 the treasure map takes the keys; in modes -1 and 2 they steer the
			// player.
			switch (treasureMap.mode) {
			case 0:
			case 1:
				treasureMap.handleKey(keyCode);
				break;
			case -1:
			case 2:
				switch (keyCode) {
				case Canvas.KEY_NUM2: // 前进
				case -1: // 上
					player.direction = 2;
					break;
				case Canvas.KEY_NUM4: // 左移动
				case -3: // 左
					player.direction = 0;
					break;
				case Canvas.KEY_NUM6: // 右移动
				case -4: // 右
					player.direction = 4;
					break;
				case Canvas.KEY_NUM8: // 后退
				case -2: // 下
					player.direction = 6;
					break;
				case Canvas.KEY_NUM5:
					player.fireToggle = true;
					break;
				// Star only opens the map from mode -1, by setting mode 0, which pauses
				// updateGameplay and replaces the world drawing.
				case Canvas.KEY_STAR:
					if (treasureMap.mode == -1)
						treasureMap.mode = 0;
					break;
				case -6:
					state = stateMenu;
					repaint();
					break;
				}
				break;
			}
			break;
		case stateLevelClear:
		case stateGameOver:
			actionReady = true;
			break;
		}
	}

	/**
	 * Runs once per tick of run. The splash and logo states block inside it with sleeps of their
	 * own.
	 */
	private void updateState() {
		switch (state) {
		case stateSplash:
			repaint();
			try {
				Thread.sleep(910);
			} catch (Exception exception) {
			}
			state = stateLogo;
			break;
		case stateLogo:
			// state is stateLogo (1) here, so this loads "logo1.png".
			loadImage("logo" + state + ".png");
			repaint();
			try {
				Thread.sleep(910);
			} catch (Exception exception) {
			}
			// The scroll ends once the last story line has moved off the top. With font height 12,
			// the 11 lines at 16 pixels each give 176, plus the screen height.
			textOffset = storyLines.length * (font.getHeight() + 4)
					+ screenHeight;
			scrollOffset = 0;
			loadImage("logo2.png");
			state = stateCredits;
			break;
		case stateCredits:
			if ((scrollOffset += 2) > textOffset) {
				scrollOffset = 0;
				state = statePressKey;
			}
			repaint();
			break;
		case statePressKey:
			if ((scrollOffset += 2) > textOffset)
				scrollOffset = 0;
			repaint();
			break;
		case stateMenu:
			if (actionReady) {
				// The start label means no game is in progress, so a new one is built; otherwise
				// play resumes with the existing objects.
				if (menuItems[0] == "开始游戏")
					startGame();
				menuItems[0] = "继续游戏";
				state = statePlay;
				actionReady = !actionReady;
			}
			break;
		case statePlay:
			updateGameplay();
			repaint();
			break;
		case stateMessage:
			handleMessageWait();
			break;
		case stateLevelClear:
			handleLevelClear();
			break;
		case stateGameOver:
			if (actionReady) {
				menuItems[0] = "开始游戏";
				releaseResources();
				actionReady = !actionReady;
				state = stateMenu;
			}
			repaint();
			break;
		case stateExit:
			try {
				Thread.sleep(1);
			} catch (Exception exception1) {
			}
			nuggetWar.quit();
			break;
		}
	}

	/**
	 * The world keeps running under the level-clear box. A key press moves on to the next level,
	 * or, after the last one, shows the completion message and saves the score.
	 */
	private void handleLevelClear() {
		player.update();
		updateLevelProgress();
		if (actionReady) {
			// level is incremented before the comparison, so with three levels a clear of level 2
			// makes level 3 and ends the game.
			if (++level < levelCount) {
				resetLevel();
				player.reset();
				state = statePlay;
			} else {
				showMessage("恭喜你通关了！");
				saveScore();
				state = stateMessage;
				System.out.println("GATENUM" + levelCount);
			}
			actionReady = !actionReady;
		}
		repaint();
	}

	/**
	 * While the message box grows, the player and level progress keep updating unless the player
	 * is dead (state -1).
	 */
	private void handleMessageWait() {
		if (player.state != -1) {
			player.update();
			updateLevelProgress();
		}
		animateMessage();
		if (actionReady) {
			// A living player below the last level goes to the level-clear screen; a dead player
			// or a finished game goes to game over.
			if ((level < levelCount) && (player.state != -1)) {
				state = stateLevelClear;
			} else {
				state = stateGameOver;
			}
			// Both fields are zeroed here because drawTypewriterMessage reuses them as line index
			// and character count.
			messageCharLimit = messageMaxLine = 0;
			actionReady = !actionReady;
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Each pass runs one updateState and then sleeps 90 ms, so a tick is 90 ms plus the work done
	 * in it.
	 */
	public void run() {
		while (state <= stateExit) {
			updateState();
			try {
				Thread.sleep(90);
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Drops every game object so the next startGame builds them fresh and the old ones can be
	 * garbage-collected.
	 */
	private void releaseResources() {
		backgroundImage = null;
		treasureMap = null;
		player = null;
		enemies = null;
		items = null;
		houses = null;
		pickups = null;
		projectiles = null;
		enemyShots = null;
		System.gc();
	}

	/**
	 * Grows the box 4 pixels per tick in each direction until it reaches the target size, then
	 * sets actionReady to leave stateMessage.
	 */
	private void animateMessage() {
		if (textOffset < messageMaxLine)
			textOffset += 4;
		if (scrollOffset < messageCharLimit)
			scrollOffset += 4;
		if (textOffset >= messageMaxLine && scrollOffset >= messageCharLimit)
			actionReady = true;
	}

	/**
	 * With font height 16 the box targets a height of 80 and a width of the hint's string width
	 * plus 32, centred on the screen.
	 */
	private void showMessage(String message) {
		messageLines = new String[2];
		messageLines[0] = message;
		messageLines[1] = "按任意键返回";
		textOffset = scrollOffset = 0;
		messageCharLimit = font.getHeight() * 5;
		messageMaxLine = font.stringWidth(messageLines[1])
				+ (font.getHeight() << 1);
		messageX = (byte) ((screenWidth - messageMaxLine) >> 1);
		messageY = (byte) ((screenHeight - messageCharLimit) >> 1);
	}

	/**
	 * Builds a three-line level-clear box, one font height taller than showMessage's, and credits
	 * the bonus to the score.
	 */
	private void showLevelClearMessage() {
		messageLines = new String[3];
		messageLines[0] = "恭喜过关!";

		// 过关奖励
		int bonus = (player.health + player.lives * 200) * (1000 * level + 2000)
				/ 1000;
		System.out.println("-------------------+++" + player.lives + "  blood: "
				+ player.health + "  level: " + level);
		messageLines[1] = "奖励: " + bonus;
		messageLines[2] = "按任意键继续";
		textOffset = scrollOffset = 0;
		messageMaxLine = font.stringWidth(messageLines[2])
				+ (font.getHeight() << 1);
		messageCharLimit = font.getHeight() * 6;
		messageX = (byte) ((screenWidth - messageMaxLine) >> 1);
		messageY = (byte) ((screenHeight - messageCharLimit) >> 1);

		// The bonus is (health + lives × 200) × (level + 2), using the 0-based level before it is
		// incremented. With health 50, 2 lives and level 1: 450 × 3000 / 1000 = 1350.
		player.score += bonus;
	}

	/**
	 * Nothing moves while the map is open. isPlayerAlive runs after player.update so a death is
	 * caught on the same tick, and it skips the shot, enemy and item updates.
	 */
	private void updateGameplay() {
		if (treasureMap.mode != 0) {
			updateLevelProgress();
			cullOffscreen();
			player.update();
			if (isPlayerAlive()) {
				removeDeadSprites();
				updateEnemies();
				releaseItems();
			}
		}
	}

	/**
	 * Clears to the given colour and draws backgroundImage centred, with its top placed so the
	 * image sits vertically centred.
	 */
	private void fillBackground(Graphics g, int backgroundColor) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(backgroundImage, centerX, (screenHeight - imageHeight) >> 1,
				Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draw order sets the layers: background, houses, enemies, items and shots lie under the
	 * tinted overlay, while pickups, the player and the HUD are drawn over it.
	 */
	private void renderGameplay(Graphics g) {
		if (treasureMap.mode != 0) {
			pulsing = false;
			drawBackground(g);
			drawHouses(g);
			drawEnemies(g);
			drawItems(g);
			drawProjectiles(g);
			// the tinted overlay is drawn in four horizontal strips
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			// Each strip reads from offset 0 of pixelBuffer, so its one quarter-screen block is
			// repeated at y = 0, h/4, h/2 and 3h/4.
			for (int i = 0; i < 4; ++i)
				dg.drawPixels(pixelBuffer, true, 0, screenWidth, 0, i
						* screenHeight >> 2, screenWidth, screenHeight >> 2, 0,
						DirectGraphics.TYPE_USHORT_4444_ARGB);
			drawPickups(g);
			player.draw(g);
			player.drawHud(g);
			// After the spawn phase (1200 ticks), with no enemies left, a small red triangle with
			// its point at the top marks the exit. Its y is textOffset, which updateLevelProgress
			// flips between 0 and 2 to make it bob.
			if ((elapsedTicks >= 1200)
					&& (enemyCount == 0)) {
				g.setColor(0x00ff0000);
				for (int i = 0; i < 4; ++i)
					g.drawLine(centerX - i, i + textOffset, centerX + i, i
							+ textOffset);
			}
		} else
			treasureMap.render(g);
	}

	/**
	 * Frozen scene behind message boxes: background, player and overlay, then the box frame sized
	 * by textOffset and scrollOffset.
	 */
	private void renderOverlay(Graphics g) {
		drawBackground(g);
		player.draw(g);
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		for (int i = 0; i < 4; ++i)
			dg.drawPixels(pixelBuffer, true, 0, screenWidth, 0, i
					* screenHeight >> 2, screenWidth, screenHeight >> 2, 0,
					DirectGraphics.TYPE_USHORT_4444_ARGB);
		drawSelectionFrame(g);
	}

	public void paint(Graphics graphics) {
		graphics.setFont(font);
		// Vertical gap above the centred image; the press-key prompt is placed near the image's
		// bottom edge from it.
		final int blankHeight = (screenHeight - imageHeight) >> 1;
		switch (state) {
		// The splash falls through to the logo drawing, showing whatever image is currently loaded
		// on white.
		case stateSplash:

		case stateLogo:
			fillBackground(graphics, 0x00ffffff);
			break;
		case stateCredits:
			fillBackground(graphics, 0x00222222);
			drawStoryScroll(graphics);
			break;
		case statePressKey:
			fillBackground(graphics, 0x00222222);
			drawStoryScroll(graphics);
			// Flipping actionReady on every paint makes the prompt blink between white and black.
			if (actionReady)
				graphics.setColor(0x00ffffff);
			else
				graphics.setColor(0x00000000);
			actionReady = !actionReady;
			graphics.drawString("按任意键进入", screenWidth >> 1, (blankHeight
					+ imageHeight - 2), Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case stateMenu:
			drawMainMenu(graphics);
			break;
		case statePlay:
			renderGameplay(graphics);
			break;
		case stateMessage:
			renderOverlay(graphics);
			break;
		// Level clear falls through: both screens draw the frozen scene and then the typewriter
		// text.
		case stateLevelClear:

		case stateGameOver:
			renderOverlay(graphics);
			try {
				drawTypewriterMessage(graphics);
			} catch (Exception ex) {
				System.out.println("drawstring err: " + ex);
			}
			break;
		}
	}

	/**
	 * Houses are drawn from the last one to the first, so earlier-spawned houses end up on top.
	 */
	private void drawHouses(Graphics graphics) {
		for (int index = houseCount - 1; index >= 0; --index)
			houses[index].render(graphics);
	}

	private void drawPickups(Graphics graphics) {
		for (int index = 0; index < pickupCount; ++index)
			pickups[index].draw(graphics);
	}

	private void drawEnemies(Graphics graphics) {
		for (int index = 0; index < enemyCount; ++index)
			enemies[index].draw(graphics);
	}

	private void drawProjectiles(Graphics graphics) {
		for (int index = 0; index < enemyShotCount; ++index)
			enemyShots[index].draw(graphics);
		for (int index = 0; index < projectileCount; ++index)
			projectiles[index].draw(graphics);
	}

	private void drawItems(Graphics graphics) {
		for (int index = 0; index < itemCount; ++index)
			items[index].render(graphics);
	}

	/**
	 * Each row is a horizontal band whose colour darkens from its centre toward its top and bottom
	 * edges. The selected row uses a lighter base colour.
	 */
	private void drawMainMenu(Graphics g) {
		g.setColor(0x00222222);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(font);
		int textHeight = font.getHeight() + 4;
		int halfTextHeight = textHeight >> 1;
		int startY = (screenHeight - menuItems.length * textHeight) >> 1;
		// The loop runs one past the end of menuItems; the extra row is drawn half-width and
		// labelled "确定".
		for (int item = 0; item <= menuItems.length; item++) {
			int lineY = startY + item * textHeight;
			final int r, g2, b;
			if (item == menuIndex) {
				r = 255;
				g2 = 255;
				b = 160;
			} else {
				r = 221;
				g2 = 187;
				b = 136;
			}
			for (int row = 0; row < textHeight - 1; row++) {
				// intensity runs from 0 at the band's centre to 64 at its edges. The base colour
				// 221,187,136 therefore fades to 187,119,17 at the edges.
				int intensity = 64 * Math.abs(row - halfTextHeight)
						/ halfTextHeight;
				g.setColor(r - (34 * intensity >> 6), g2 - (68 * intensity >> 6),
						b - (119 * intensity >> 6));
				g.drawLine(2, lineY - 2 + row,
						(item < menuItems.length) ? (screenWidth - 3)
								: (centerX - 3), lineY - 2 + row);
			}
			g.setColor(0x00000000);
			g.drawLine(5, lineY - 5, 5, lineY);
			if (item < menuItems.length) {
				g.drawLine(screenWidth - 5, lineY - 5, screenWidth - 5, lineY);
				g.setColor(0x00775555);
				g.drawString(menuItems[item], centerX, lineY, Graphics.HCENTER
						| Graphics.TOP);
			} else {
				g.drawString("确定", 2 + (centerX >> 1), lineY, Graphics.HCENTER
						| Graphics.TOP);
			}
		}
	}

	/**
	 * Has three phases. Below 1200 ticks the level scrolls by UNIT_SIZE per tick and spawns from
	 * the tables. Then player.state is set to 1 and the exit marker waits for all enemies to be
	 * gone. Finally, reaching the top ends the level and player.state becomes 2.
	 */
	private void updateLevelProgress() {
		if (elapsedTicks < 1200) {
			elapsedTicks += UNIT_SIZE;
			try {
				spawnEntities();
			} catch (Exception e) {
				System.out.println("updata check entity err: " + e
						+ "  entity num: " + houseCount + "  checkpoint: "
						+ houseIndex);
			}
		} else if (player.state == 2) {
			// Once the player is heading out, the view scrolls 2 ticks faster than during play.
			elapsedTicks += UNIT_SIZE + 2;
		} else if (player.state != 1) {
			// Runs once, on the first tick after the spawn phase, and resets the marker's offset.
			player.state = 1;
			textOffset = 0;
		} else if (enemyCount == 0) {
			// toggles the exit marker between two positions
			textOffset = 2 - textOffset;
			// The player reaches the exit when its top is within one height plus one step of the
			// scroll position. Music then resumes and the level-clear box opens.
			if (player.posY >= elapsedTicks - player.height - player.speed) {
				player.state = 2; 
				player.direction = 2;
				if (soundMode != SOUND_OFF) {
					soundMode = SOUND_MIDI;
					playMusic();
				}
				textOffset = 0;
				showLevelClearMessage();
				actionReady = false;
				state = stateMessage;
			}
		}
	}

	/**
	 * Updates every shot. A shot whose state becomes -1 is removed by shifting later slots down;
	 * the index then stays put, so the shot moved into that slot is updated in the same pass.
	 */
	private void removeDeadSprites() {
		int index = 0;
		while (index < projectileCount) {
			projectiles[index].update();
			if (projectiles[index].state != -1)
				++index;
			else {
				--projectileCount;
				int nextIndex = index;
				while (nextIndex < projectileCount)
					projectiles[nextIndex]
							.copyFrom(projectiles[++nextIndex]);
			}
		}
		index = 0;
		while (index < enemyShotCount) {
			enemyShots[index].update();
			if (enemyShots[index].state != -1)
				++index;
			else {
				--enemyShotCount;
				int nextIndex = index;
				while (nextIndex < enemyShotCount)
					enemyShots[nextIndex].copyFrom(enemyShots[++nextIndex]);
			}
		}
	}

	/**
	 * An entity is off-screen once the scroll has passed its y plus its sprite height by more than
	 * the screen height. For example, at 600 ticks, a house at y 300 with height 80 gives 220,
	 * which is removed on a 208-pixel screen.
	 */
	private void cullOffscreen() {
		for (int i = 0; i < pickupCount; i++)
			if (pickups[i].state == -1
					|| elapsedTicks - pickups[i].posY
							- EquipInfo.sheet.height > screenHeight)
				removePickup(i);
		for (int i = 0; i < houseCount; i++)
			if (elapsedTicks - houses[i].getY()
					- House.OBS_SPRITE.height > screenHeight)
				removeHouse(i);
	}

	/**
	 * Only pickups in state 0 can be hit. Returns the first matching index, or -2 if none matches.
	 */
	static int findPickupAt(int x1, int y1, int width, int height) {
		for (int i = 0; i < pickupCount; i++)
			if (pickups[i].state == 0
					&& pickups[i].collidesWith(x1, y1, width, height))
				return i;
		return -2;
	}

	/**
	 * Fills the gap by copying each later slot into the one before it, which keeps the array's
	 * order. The last old slot keeps its object for reuse.
	 */
	static void removePickup(int num) {
		--pickupCount;
		int nextIndex = num;
		while (nextIndex < pickupCount)
			pickups[nextIndex].copyFrom(pickups[++nextIndex]);
	}

	static void removeHouse(int num) {
		--houseCount;
		int nextIndex = num;
		while (nextIndex < houseCount)
			houses[nextIndex].copyFrom(houses[++nextIndex]);
	}
	static void removeEnemy(int num) {
		--enemyCount;
		int nextIndex = num;
		while (nextIndex < enemyCount)
			enemies[nextIndex].copyMonster(enemies[++nextIndex]);
	}

	/**
	 * nextState returning -2 keeps the item. Any other value removes it; -1 leaves nothing behind,
	 * and any other value becomes a pickup of that kind at the item's position, if a pickup slot
	 * is free.
	 */
	private void releaseItems() {
		int index = 0;
		while (index < itemCount) {
			byte result = items[index].nextState();
			System.out.println("run " + itemCount);
			if (result != -2) {
				--itemCount;
				if (result != -1 && pickupCount < MAX_PICKUPS) {
					pickups[pickupCount++].init(items[index].getX(),
							items[index].getY(), result);
				}
				int nextIndex = index;
				while (nextIndex < itemCount) {
					items[nextIndex].copyFrom(items[++nextIndex]); // 删除Item
				}
			} else {
				index++;
			}
		}
	}

	/**
	 * When an enemy ends (state -1) with no health left, an item carrying its treasure value is
	 * left where it stood. Enemies ending any other way are removed with nothing left behind.
	 */
	private void updateEnemies() {
		int index = 0;
		while (index < enemyCount) {
			enemies[index].update();
			if (enemies[index].state != -1)
				++index;
			else {
				if (enemies[index].health <= 0 && itemCount < MAX_ENTITIES) {
					items[itemCount++].init(enemies[index].posX,
							enemies[index].posY, enemies[index].treasure);
					System.out.println("-----------------" + itemCount);
				}
				removeEnemy(index);
			}
		}
	}

	/**
	 * Spawns every table entry whose y the scroll has passed, in table order. houseY, like enemyY,
	 * must ascend within each level.
	 */
	private void spawnEntities() {
		try {
			while (true) {
				if (houseIndex >= levelSizes[level][0])
					break;
				if (elapsedTicks <= houseY[level][houseIndex])
					break;
				// When the array is full, the entry is still consumed, so that house never
				// appears.
				if (houseCount < MAX_HOUSES)
					houses[houseCount++] // 将生成的房子放入集合中
							.setPosition(houseX[level][houseIndex],
									houseY[level][houseIndex],
									houseFrames[level][houseIndex]);
				++houseIndex;
			}
		} catch (Exception e) {
			System.out.println("check houseand tree err: " + e + "  point: "
					+ houseIndex);
		}
		try {
			while (true) {
				if (enemyIndex >= levelSizes[level][1])
					break;
				// Spawns stop at the first entry still in the future, so enemyY must be
				// sorted ascending within each level.
				if (elapsedTicks <= enemyY[level][enemyIndex])
					break;
				if (enemyCount < MAX_ENTITIES)
					enemies[enemyCount++].spawn(enemyKinds[level][enemyIndex],
							enemyX[level][enemyIndex],
							enemyY[level][enemyIndex],
							enemyDirections[level][enemyIndex],
							treasures[level][enemyIndex],
							names[enemyIndex]);
				++enemyIndex;
			}
		} catch (Exception e) {
			System.err.println("check enemy err: " + e + "  point: "
					+ enemyIndex + "  midlen: " + enemyKinds[level].length
					+ " xlen: " + enemyX[level].length + "  ylen: "
					+ enemyY[level].length + "  dirlen: "
					+ enemyDirections[level].length + "  deslen: "
					+ treasures[level].length + "  name: "
					+ names.length);
		}
	}

	/**
	 * Tiles the background vertically from elapsedTicks modulo the image height. With a height of
	 * 100 and 250 ticks, y is 50: it draws at 50, fills upward to -50, then goes downward at 150,
	 * 250 and so on past the screen bottom.
	 */
	private void drawBackground(Graphics g) {

		int y = elapsedTicks % imageHeight, startY = y;

		g.drawImage(backgroundImage, -scrollX, y, Graphics.LEFT
				| Graphics.TOP);
		while (y > 0)
			g.drawImage(backgroundImage, -scrollX, (y -= imageHeight),
					Graphics.LEFT | Graphics.TOP);

		for (y = startY + imageHeight; y < screenHeight; y += imageHeight)
			g.drawImage(backgroundImage, -scrollX, y, Graphics.LEFT
					| Graphics.TOP);
	}

	/**
	 * Two rectangles, one 2 pixels inside and one 1 pixel outside the box edge, form its frame as
	 * it grows.
	 */
	private void drawSelectionFrame(Graphics g) {
		g.setColor(0x00ff9080);
		g.drawRect(messageX + 1, messageY + 1, textOffset - 3,
				scrollOffset - 3);
		g.setColor(0x00ffff00);
		g.drawRect(messageX - 1, messageY - 1, textOffset + 1,
				scrollOffset + 1);
	}

	/**
	 * Called from paint, so the text advances one character per repaint. Earlier lines are drawn
	 * in full, and the current line is cut at messageCharLimit.
	 */
	private void drawTypewriterMessage(Graphics g) {
		g.setColor(0x00ffff00);
		g.setFont(font);
		int lineHeight = font.getHeight();
		int startY = lineHeight + messageY;
		// Lines are spread by an extra 1/(lines + 1) of a line height: with height 16 and three
		// lines the spacing is 20.
		int lineSpacing = lineHeight
				+ (lineHeight / (messageLines.length + 1));
		int lineNum = 0;
		for (; lineNum < messageMaxLine; ++lineNum)
			g.drawString(messageLines[lineNum], centerX, startY + lineNum
					* lineSpacing, Graphics.HCENTER | Graphics.TOP);
		g.drawString(messageLines[messageMaxLine].substring(0,
				messageCharLimit), centerX, startY + lineNum * lineSpacing,
				Graphics.HCENTER | Graphics.TOP);
		// When the current line is complete, the next one starts at zero characters. On the last
		// line the counters stop.
		if (messageCharLimit < messageLines[messageMaxLine].length())
			++messageCharLimit;
		else if (messageMaxLine < (messageLines.length - 1)) {
			++messageMaxLine;
			messageCharLimit = 0;
		}
	}

	private void vibrate() {
		if (!vibrationOn)
			return;
		try {
			// Vibrates at strength 80 for 1000 ms. Devices without vibration throw, and the
			// exception is ignored.
			DeviceControl.startVibra(80, 1000);
		} catch (Exception e) {
		}
	}

	/**
	 * Line i sits at screenHeight - scrollOffset + i × spacing, so the story rises 2 pixels per
	 * tick. Lines outside the screen are skipped.
	 */
	private void drawStoryScroll(Graphics g) {
		int lineSpacing = font.getHeight() + 4;
		int screenStartY = 10;
		// Clips from y 10 down to two line spacings above the bottom, keeping the story clear of
		// the press-key prompt. The clip is reset afterwards.
		g.setClip(0, screenStartY, screenWidth, screenHeight
				- (lineSpacing << 1));
		for (int lineIndex = 0; lineIndex < storyLines.length; lineIndex++) {
			int lineY = screenHeight - scrollOffset + lineIndex * lineSpacing;
			if (lineY > -lineSpacing && lineY < screenHeight) {
				final int r, g2, b;
				r = 221;
				g2 = 187;
				b = 136;
				int halfLineSpacing = lineSpacing / 2;
				for (int k = 0; k < lineSpacing - 1; k++) {
					int intensity = 64 * Math.abs(k - halfLineSpacing)
							/ halfLineSpacing;
					g.setColor(r - (34 * intensity >> 6),
							g2 - (68 * intensity >> 6),
							b - (119 * intensity >> 6));
					g.drawLine(2, lineY - 2 + k, screenWidth - 4, lineY - 2 + k);
				}
				g.setColor(0x00000000);
				g.drawLine(5, lineY - 5, 5, lineY);
				g.drawLine(screenWidth - 5, lineY - 5, screenWidth - 5, lineY);
				g.setColor(0x00775555);
				g.drawString(storyLines[lineIndex], centerX, lineY,
						Graphics.HCENTER | Graphics.TOP);
			}
		}

		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * SOUND_OFF plays nothing. SOUND_ALERT plays the system info alert tone rather than the tune.
	 */
	static void playMusic() {
		switch (soundMode) {
		case SOUND_MIDI:
			music.play(0);
			break;
		case SOUND_ALERT:
			alertType.playSound(display);
			break;
		}
	}

	/**
	 * The settings list works as two levels by retitling itself and relabelling its two entries.
	 * Choosing on the top level returns early, keeping the list shown. Any other command,
	 * including all commands from the help form, returns to the canvas.
	 */
	public void commandAction(Command c, Displayable d) {
		if (d == settingsList) {
			if (settingsList.getTitle() == "系统设置") {
				switch (settingsList.getSelectedIndex()) {
				case 0:
					settingsList.setTitle("音效设置");
					settingsList.set(0, "开音效", null);
					settingsList.set(1, "关音效", null);
					return;
				case 1:
					settingsList.setTitle("震动设置");
					settingsList.set(0, "开震动", null);
					settingsList.set(1, "关震动", null);
					return;
				}
			} else {
				if (settingsList.getTitle() == "音效设置") {
					switch (settingsList.getSelectedIndex()) {
					case 0:
						// Sound on picks the tune on the menu before a game starts, and the alert
						// tone once a game exists, matching what resetLevel chose.
						if (menuItems[0] == "开始游戏")
							soundMode = SOUND_MIDI;
						else
							soundMode = SOUND_ALERT;
						playMusic();
						break;
					case 1:
						soundMode = SOUND_OFF;
						if (music.getState() != Sound.SOUND_STOPPED)
							music.stop();
						break;
					}
				} else if (settingsList.getTitle() == "震动设置") {
					switch (settingsList.getSelectedIndex()) {
					case 0:
						vibrationOn = true;
						break;
					case 1:
						vibrationOn = false;
						break;
					}
				}
				settingsList.setTitle("系统设置");
				settingsList.set(0, "音效设置", null);
				settingsList.set(1, "震动设置", null);
			}
		}
		display.setCurrent(this);
	}

	/**
	 * Leaving the canvas for anything other than its own settings or help screens falls back to
	 * the menu; a running game becomes resumable. A message, level clear or game over stays and
	 * goes on once the canvas is back.
	 */
	public void hideNotify() {
		if (display.getCurrent() != settingsList
				&& display.getCurrent() != helpForm
				&& (state < stateMessage || state == stateExit)) {
			if (state >= statePlay) {
				menuItems[0] = "继续游戏";
			}
			state = stateMenu;
		}
	}

	/**
	 * On failure the previous image and imageHeight stay in use.
	 */
	private void loadImage(String fileName) {
		try {
			backgroundImage = Image.createImage("/obrevio/image/"
					+ fileName);
			imageHeight = (short) backgroundImage.getHeight();
		} catch (Exception exception) {
			System.err.println("create image " + fileName + " err: "
					+ exception);
		}
	}

	private void startThread() {
		new Thread(this).start();
	}

	public void soundStateChanged(Sound sound, int event) {
	}

	/**
	 * When the player is dead (state -1) this starts the game-over sequence: music, vibration, a
	 * "游戏结束" box and saving the score. It then returns false so the rest of the tick skips the
	 * world update.
	 */
	private boolean isPlayerAlive() {

		if (player.state == -1) {
			if (soundMode != SOUND_OFF) {
				soundMode = SOUND_MIDI;
				playMusic();
			}
			vibrate();
			showMessage("游戏结束");
			actionReady = false;
			saveScore();
			state = stateMessage;
			return false;
		}

		return true;
	}

	/**
	 * Builds one line per stored score, read in record order as 4-byte ints.
	 */
	private String readScores() {

		int recordCount = 0;
		RecordStore recordStore = null;
		try {
			// The store is opened without creating it, so with no saved scores the open fails and
			// the no-record text is returned.
			recordStore = RecordStore.openRecordStore("score", false);
			recordCount = recordStore.getNumRecords();

		} catch (Exception e) {
		}

		if (recordStore == null)
			return "没有记录";
		StringBuffer scoreText = new StringBuffer();
		try {

			DataInputStream dis = null;
			for (int i = 1; i <= recordCount; i++) {
				ByteArrayInputStream bais = new ByteArrayInputStream(recordStore
						.getRecord(i));
				dis = new DataInputStream(bais);

				scoreText.append(dis.readInt());
				scoreText.append('\n');
			}

			dis.close();
			recordStore.closeRecordStore();

		} catch (Exception ex) {

			System.out.println("get score err: " + ex);
		}

		return scoreText.toString();
	}

	// keeps the five best scores in descending order
	private void saveScore() {

		try {
			byte[] scoreBytes = new byte[4];

			DataInputStream dis = null;
			// Writes the score big-endian, most significant byte first, as readInt expects:
			// 0x01020304 becomes bytes 01 02 03 04.
			for (int i = 3; i >= 0; --i)
				scoreBytes[3 - i] = (byte) ((player.score & (255 << (i << 3))) >> (i << 3));

			RecordStore recordStore = RecordStore.openRecordStore("score", true);
			int recordCount = recordStore.getNumRecords();

			// The first record lower than the new score is where it goes.
			for (int i = 1; i <= recordCount; i++) {
				ByteArrayInputStream bais = new ByteArrayInputStream(recordStore
						.getRecord(i));
				dis = new DataInputStream(bais);
				if (dis.readInt() < player.score) {

					// Example: stored 900, 700, 500 and a new score of 800 gives i = 2. The last
					// record is appended as record 4, record 3 takes 700, and record 2 takes 800,
					// giving 900, 800, 700, 500. With five records already stored, the last one
					// drops off instead.
					if (recordCount < 5) {
						recordStore.addRecord(recordStore.getRecord(recordCount), 0,
								4);
					}
					for (int j = recordCount; j > i; --j) {

						recordStore.setRecord(j, recordStore.getRecord(j - 1),
								0, 4);
					}
					recordStore.setRecord(i, scoreBytes, 0, 4);
					dis.close();
					recordStore.closeRecordStore();
					return;
				}
			}

			if (dis != null)

				dis.close();
			// No lower score was found, so the new score is appended at the end only while fewer
			// than five are stored.
			if (recordCount < 5) {
				recordStore.addRecord(scoreBytes, 0, 4);
			}
			recordStore.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("save scroe err: " + ex);
		}
	}
}
