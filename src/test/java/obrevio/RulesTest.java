/*
 * Checks the rules underneath play by calling the game objects' own methods directly. Phone.paused
 * leaves a new game at its level end and pauses it to the menu, so only the test moves shots,
 * enemies and the player. The canvas's static fields, such as elapsedTicks, scrollX, the counts
 * and the object arrays, are set by hand and shared with every other test, so each test resets
 * those it relies on. One test loads a second copy of the game's classes to give them a taller
 * screen without touching the running copy.
 */
package obrevio;

import static obrevio.NuggetWarCanvas.*;
import static org.junit.Assert.*;

import java.lang.reflect.*;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/** The rules that play rests on, run on a game left for the menu, so that nothing else moves. */
public class RulesTest {

	@Test
	public void shotsHitOnlyWhatTheyReachAndEndAtRangeOrViewEdge() throws Exception {
		Phone.paused();
		// elapsedTicks 400 puts the top of the view at 400, the edge that shots going in direction
		// 2 end at.
		elapsedTicks = 400;
		scrollX = 12;
		Monster behind = Phone.enemy(8, 98, 250, -1, 300);
		Projectile shot = projectiles[0];
		shot.setup(5, 100, 300, 2);
		// After one step from y 300 the shot is still flying, and the enemy at 250 behind it is
		// untouched. The enemy ahead is added only after this step.
		shot.update();
		assertEquals(0, shot.state);
		Monster ahead = Phone.enemy(8, 98, 330, -1, 300);
		while (shot.state == 0)
			shot.update();
		assertEquals(300, behind.health);
		assertEquals(300 - GameData.items[5].damage, ahead.health);
		// The shot ends on its hit, before it passes the far edge of the enemy it struck.
		assertTrue(shot.posY < ahead.posY + ahead.height);
		enemyCount = 0;
		shot.setup(5, 100, 190, 2);
		while (shot.state == 0)
			shot.update();
		// From 190 the edge at 400 is still 210 away, so the shot ends first at its range, 132
		// past its start. From 390, in the next case, the edge comes first and the shot stops at
		// 400.
		assertEquals(132, shot.posY - 190, Bullet.STEP);
		shot.setup(5, 100, 390, 2);
		while (shot.state == 0)
			shot.update();
		assertEquals(400, shot.posY, Bullet.STEP);
		// an enemy's shot ends after half a screen height
		ExplosiveMine mine = enemyShots[0];
		// Moving the player to x 20 keeps it out of the mine's path at x 150, so its health stays
		// 200.
		player.posX = 20;
		mine.setup(6, 150, 390, 6);
		while (mine.state == 0)
			mine.update();
		assertEquals(110, 390 - mine.posY, Bullet.STEP);
		assertEquals(200, player.health);
		// an enemy whose shot finds every enemy shot slot taken fires again on its next turn
		Monster shooter = Phone.enemy(8, 98, 330, -1, 300);
		// With enemyShotCount at 50 every slot is taken and no shot appears. The second pass at 0
		// resets state and lastActionTime again, and exactly one shot appears.
		for (int slots = 50; slots >= 0; slots -= 50) {
			enemyShotCount = (byte) slots;
			shooter.state = 1;
			shooter.lastActionTime = 0;
			shooter.update();
		}
		assertEquals(1, enemyShotCount);
	}

	/** Fires a shot of the given class in the given loader and returns how far it went. */
	static int travel(ClassLoader loader, String type, int item, int y, int dir) throws Exception {
		Class<?> c = loader.loadClass("obrevio." + type);
		Object shot = c.getDeclaredConstructor().newInstance();
		Method setup = c.getDeclaredMethod("setup", int.class, int.class, int.class, int.class);
		Method update = c.getDeclaredMethod("update");
		Field state = Phone.field("Sprite.state", loader), posY = Phone.field("Sprite.posY", loader);
		setup.setAccessible(true);
		update.setAccessible(true);
		setup.invoke(shot, item, 150, y, dir);
		while ((Byte) state.get(shot) == 0)
			update.invoke(shot);
		return Math.abs((Integer) posY.get(shot) - y);
	}

	@Test
	public void shotsOnATallScreenReachTheirRange() throws Exception {
		Phone.start();
		URL classes = Projectile.class.getProtectionDomain().getCodeSource().getLocation();
		// the game's classes once more, on a phone 400 pixels high
		ClassLoader tall = new URLClassLoader(new URL[] { classes }, RulesTest.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("obrevio."))
					return super.loadClass(name, resolve);
				// findLoadedClass stops a class from being defined twice in this loader, which
				// would throw a LinkageError. The lock follows ClassLoader's own per-name locking.
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}
		};
		// These statics belong to the copy only: a 176 by 400 screen, the view's top at 400, and a
		// Player of its own.
		Phone.field("screenWidth", tall).set(null, (short) 176);
		Phone.field("screenHeight", tall).set(null, (short) 400);
		Phone.field("elapsedTicks", tall).set(null, 400);
		Constructor<?> player = tall.loadClass("obrevio.Player").getDeclaredConstructor();
		player.setAccessible(true);
		Phone.field("player", tall).set(null, player.newInstance());
		// On a 400-high screen the player's shot reaches 240, where it reached only 132 on the
		// running phone. The mine goes 200, half of 400.
		assertEquals(240, travel(tall, "Projectile", 5, 10, 2), Bullet.STEP);
		assertEquals(200, travel(tall, "ExplosiveMine", 6, 390, 6), Bullet.STEP);
	}

	@Test
	public void mainWeaponFiresItsTierPatternEvery500ms() throws Exception {
		Player p = Phone.paused();
		// Each tier lists pairs of x offset from the player and direction, one pair per shot; tier
		// 0 is one shot at +15 going 2, and tier 4 is five shots at posX in directions 0 to 4.
		int[][] shots = { { 15, 2 }, { -8, 2, 8, 2 }, { -16, 2, 0, 2, 16, 2 }, { 0, 1, 0, 2, 0, 3 },
				{ 0, 0, 0, 1, 0, 2, 0, 3, 0, 4 } };
		for (int tier = 0; tier < shots.length; tier++) {
			p.weapons[0] = new EquipInfo(0, 1, tier, 0, "w");
			// Clearing the count and lastActionTime makes the first fire call shoot at once. The
			// second call falls inside 500 ms and must add nothing.
			projectileCount = 0;
			p.lastActionTime = 0;
			p.fire();
			p.fire();
			assertEquals(shots[tier].length / 2, projectileCount);
			for (int i = 0; i < projectileCount; i++) {
				assertEquals(p.posX + shots[tier][2 * i], projectiles[i].posX);
				assertEquals(p.posY + p.height, projectiles[i].posY);
				assertEquals(shots[tier][2 * i + 1], projectiles[i].direction);
			}
		}
	}

	@Test
	public void pickupAppliesByItemType() throws Exception {
		Player p = Phone.paused();
		// State 0 lets the player take pickups again after the paused level end left it in state
		// 1.
		p.state = 0;
		p.health = 150;
		int[] items = { 4, 9, 7, 1, 0, 16, 12 };
		for (int item : items) {
			// Health is set to 100 just before item 0 so that its effect shows as the final 150.
			// Item 1 is checked separately afterwards, raising 150 to 200.
			if (item == 0)
				p.health = 100;
			Phone.pickup(p.posX, p.posY, item);
			p.update();
			// The pickup is in state 1 after every touch, whichever item it held.
			assertEquals(1, pickups[0].state);
		}
		assertSame(GameData.items[4], p.weapons[0]);
		assertSame(GameData.items[9], p.weapons[1]);
		assertEquals(7, p.bulletType);
		assertEquals(150, p.health);
		assertEquals(1000, p.score);
		assertEquals(0, treasureMap.mode);
		p.health = 150;
		Phone.pickup(p.posX, p.posY, 1);
		p.update();
		assertEquals(200, p.health);
	}

	@Test
	public void specialOfEachTierEndsThenHitsEnemiesInViewOnce() throws Exception {
		Player p = Phone.paused();
		for (int item : new int[] { 8, 10, 11, 9 }) {
			p.weapons[1] = GameData.items[item];
			int damage = GameData.items[item].damage, x = scrollX;
			enemyCount = 0;
			p.score = 0;
			Monster carrier = Phone.enemy(8, x + 8, p.posY + 100, 13, 5000);
			Monster bystander = Phone.enemy(8, x + 100, p.posY + 100, -1, 5000);
			Monster away = Phone.enemy(8, x + screenWidth + 20, p.posY + 100, -1, 5000);
			p.skill.activate();
			// The special must end within 200 steps and hurt nothing while it runs. It then hits
			// each enemy in view exactly once, leaves the one past the right edge untouched, costs
			// the bystander's damage from the score, and leaves scrollX where it was.
			for (int i = 0; i < 200 && p.skill.active; i++) {
				assertEquals(5000, carrier.health);
				p.skill.advance();
			}
			assertFalse(p.skill.active);
			assertEquals(5000 - damage, carrier.health);
			assertEquals(5000 - damage, bystander.health);
			assertEquals(5000, away.health);
			assertEquals(-damage, p.score);
			assertEquals(x, scrollX);
		}
		// without full power key 5 is spent and nothing starts
		Phone.field("Player.power").set(p, (byte) 50);
		p.fireToggle = true;
		p.fire();
		assertFalse(p.skill.active);
		assertFalse(p.fireToggle);
	}

	@Test
	public void lostLifeComesBackWhereNoEnemyStands() throws Exception {
		Player p = Phone.paused();
		// Two enemies stand side by side where the player would come back, at the bottom of the
		// view. The respawn has to pick a spot where findEnemyAt returns -2.
		int x = (scrollX + screenWidth - 13) >> 1, y = elapsedTicks - screenHeight;
		Phone.enemy(8, x, y, -1, 5000);
		Phone.enemy(8, x + p.width, y, -1, 5000);
		p.health = 0;
		p.update();
		assertEquals(4, p.lives);
		assertEquals(200, p.health);
		assertEquals(-2, findEnemyAt(p.posX, p.posY, p.width, p.height));
	}

	@Test
	public void treasureListCursorStaysOnTheListAndClosesInTwoKeys() throws Exception {
		ShopList list = new ShopList();
		// A new list that gets -6 before anything is loaded goes to mode 2.
		list.handleKey(-6);
		assertEquals(2, list.mode);
		list.load(new byte[] { 4, 7, 9 }, 2);
		// load keeps only as many indices as its count, 2 of the 3 given, and three down presses
		// leave the cursor clamped on the last one, 1.
		assertArrayEquals(new byte[] { 4, 7 }, list.enemyIndices);
		for (int i = 0; i < 3; i++)
			list.handleKey(-2);
		assertEquals((byte) 1, Phone.get("ShopList.cursorIndex"));
		list.handleKey(-6);
		assertEquals(1, list.mode);
		list.handleKey(-2);
		assertEquals(-1, list.mode);
	}
}
