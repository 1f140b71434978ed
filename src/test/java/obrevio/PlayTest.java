/*
 * Checks play on the running MIDlet. Each test presses keys and places enemies and pickups through
 * Phone, then polls the canvas's static fields for the outcome. Most tests begin from
 * Phone.sandbox, a new game already scrolled to its level end with no enemies, shots, pickups or
 * items left, so only what the test places can act. Because results are read from live ticks,
 * every check is a bounded wait and never a count of frames.
 */
package obrevio;

import static obrevio.NuggetWarCanvas.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Each part of play, driven through the running game as a player drives it. */
public class PlayTest {

	static boolean saved(int score) throws Exception {
		// Putting a newline in front makes every line, the first one included, start with one.
		// That way "\n777\n" matches only a whole saved score and never part of a score such as
		// 1777.
		return ("\n" + Phone.call("readScores")).contains("\n" + score + "\n");
	}

	@Test
	public void levelScrollsBringsInAndDropsHousesAndEnemies() throws Exception {
		Phone.newGame();
		Phone.waitFor(() -> enemyCount > 0 && (Byte) Phone.get("houseCount") > 0, 10000);
		// The first house takes level 0's first house position, and the first enemy takes the
		// first name, both read from GameData.
		assertEquals(GameData.houseY[0][0], houses[0].getY());
		assertEquals(GameData.names[0], Phone.get("Monster.label", enemies[0]));
		// moved on, what is past the bottom of the view leaves
		Phone.waitFor(() -> {
			// Raising elapsedTicks to 700 scrolls the view, whose bottom edge is 700 -
			// screenHeight. The wait passes only once slot 0 of houses and of enemies holds
			// something no more than 44 or 27 below that edge, so the earlier occupants must have
			// left their slots.
			if (elapsedTicks < 700)
				elapsedTicks = 700;
			return houses[0].getY() > 700 - screenHeight - 44 && enemies[0].posY > 700 - screenHeight - 27;
		}, 3000);
		// the view stops at 1200
		Phone.waitFor(() -> {
			// From 1190 the game ticks the rest of the way by itself. The scroll must stop at
			// exactly 1200 when the player reaches state 1, the same state Phone.endOfLevel waits
			// for.
			if (elapsedTicks < 1190)
				elapsedTicks = 1190;
			return player.state == 1;
		}, 3000);
		assertEquals(1200, elapsedTicks);
	}

	@Test
	public void keysMoveThePlayerInsideTheFieldWithTheView() throws Exception {
		Player p = Phone.sandbox();
		Phone.press(Canvas.KEY_NUM4);
		// Holding 4 scrolls the view to scrollX 0 and walks the player to within one step of 0.
		// The further 300 ms checks that the position then stays at or above 0.
		Phone.waitFor(() -> scrollX == 0 && p.posX < p.speed, 5000);
		Thread.sleep(300);
		assertTrue(p.posX >= 0);
		Phone.release(Canvas.KEY_NUM4);
		Phone.press(-4);
		// The field is 200 wide, so the view stops when scrollX + screenWidth reaches 200, and the
		// player's right edge must never pass 200.
		Phone.waitFor(() -> scrollX + screenWidth == 200 && p.posX + p.width > 200 - p.speed, 5000);
		Thread.sleep(300);
		assertTrue(p.posX + p.width <= 200);
		Phone.release(-4);
		int y = p.posY;
		Phone.press(Canvas.KEY_NUM2);
		Phone.waitFor(() -> p.posY > y + p.speed, 2000);
		Phone.release(Canvas.KEY_NUM2);
		Phone.press(-2);
		Thread.sleep(800);
		Phone.release(-2);
		// Holding -2 for 800 ms must leave the player at the bottom of the view, elapsedTicks -
		// screenHeight, to within one step.
		assertEquals(elapsedTicks - screenHeight, p.posY, p.speed);
	}

	@Test
	public void shotsHitBothWaysAndTouchingHalvesHealth() throws Exception {
		Player p = Phone.sandbox();
		// The target sits 60 ahead of the player's shots with 1300 health so that it survives.
		// Whatever it loses must be a whole number of hits of the player's bullet damage.
		Monster target = Phone.enemy(10, p.posX + 8, p.posY + 60, -1, 1300);
		Phone.waitFor(() -> target.health < 1300, 3000);
		assertEquals(0, (1300 - target.health) % GameData.items[p.bulletType].damage);
		// it fires back within 3 s
		Phone.waitFor(() -> p.health == 100, 5000);
		// Walking into this enemy halves the player's health from 100 to 50 and costs the enemy 50
		// of its 300; afterwards the two must no longer overlap.
		Monster other = Phone.enemy(8, p.posX, p.posY, -1, 300);
		Phone.press(Canvas.KEY_NUM2);
		Phone.waitFor(() -> p.health == 50, 3000);
		Phone.release(Canvas.KEY_NUM2);
		assertEquals(250, other.health);
		assertFalse(other.collidesWith(p.posX, p.posY, p.width, p.height));
	}

	@Test
	public void killedEnemyLeavesExplosionThenItsItem() throws Exception {
		Player p = Phone.sandbox();
		// An enemy with 1 health dies at its first hit. With no item (-1) it leaves only an
		// explosion, which shows as itemCount going to 1 and back to 0, and no pickup.
		Phone.enemy(8, p.posX + 8, p.posY + 60, -1, 1);
		Phone.waitFor(() -> (Byte) Phone.get("itemCount") == 1, 3000);
		Phone.waitFor(() -> (Byte) Phone.get("itemCount") == 0, 3000);
		assertEquals((byte) 0, Phone.get("pickupCount"));
		Monster carrier = Phone.enemy(8, p.posX + 8, p.posY + 60, 13, 1);
		int x = carrier.posX, y = carrier.posY;
		// Here it carries item 13, so a pickup of that type must appear where the enemy stood.
		Phone.waitFor(() -> (Byte) Phone.get("pickupCount") == 1, 3000);
		assertEquals(13, pickups[0].itemType);
		assertEquals(x, pickups[0].posX);
		assertEquals(y, pickups[0].posY);
	}

	@Test
	public void touchedPickupAppliesFloatsAndGoes() throws Exception {
		Player p = Phone.sandbox();
		// The pickup sits just past the player's edge in the direction key 2 moves. Walking into
		// item 13 adds 100 to the score, and floatOffset above 10 shows that it rose before it
		// went.
		Phone.pickup(p.posX, p.posY + p.height + 4, 13);
		Phone.press(Canvas.KEY_NUM2);
		Phone.waitFor(() -> p.score == 100, 2000);
		Phone.release(Canvas.KEY_NUM2);
		Phone.waitFor(() -> (Byte) Phone.get("pickupCount") == 0, 2000);
		assertTrue(pickups[0].floatOffset > 10);
	}

	@Test
	public void treasureListOpensPausesMovesClosesAndReopens() throws Exception {
		Phone.newGame();
		Player p = player;
		Phone.pickup(p.posX, p.posY + 2, 12);
		// Item 12 opens the treasure list in mode 0, and the list is filled with the enemy indices
		// shown.
		Phone.waitFor(() -> treasureMap.mode == 0, 2000);
		assertArrayEquals(new byte[] { 0, 1, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 15, 16, 18, 19, 20, 21, 22, 23 }, treasureMap.enemyIndices);
		int t = elapsedTicks;
		Phone.key(-2);
		Phone.key(-2);
		Phone.key(-1);
		Phone.waitFor(() -> (Byte) Phone.get("ShopList.cursorIndex") == 1, 1000);
		Phone.key(-1);
		Phone.key(-1);
		Phone.waitFor(() -> (Byte) Phone.get("ShopList.cursorIndex") == 0, 1000);
		// Two downs and an up leave the cursor on 1, and two more ups clamp it at 0. elapsedTicks
		// still at t proves that play stayed paused while the list was open.
		assertEquals(t, elapsedTicks);
		Phone.key(-6);
		Phone.key(-2);
		// The list closes after -6 followed by -2, and then time moves on again; key * opens the
		// list again.
		Phone.waitFor(() -> treasureMap.mode == -1 && elapsedTicks > t, 1000);
		Phone.key(Canvas.KEY_STAR);
		Phone.waitFor(() -> treasureMap.mode == 0, 1000);
	}

	@Test
	public void specialHitsEnemiesInViewAndBystandersCostScore() throws Exception {
		Player p = Phone.sandbox();
		int damage = p.weapons[1].damage;
		// Both enemies are inside the view and have exactly the special's damage as health, so one
		// hit kills each. The enemy carrying item 13 is free, but the other costs its damage from
		// the score.
		Phone.enemy(8, scrollX + 8, p.posY + 100, 13, damage);
		Phone.enemy(8, scrollX + screenWidth - 30, p.posY + 100, -1, damage);
		Phone.key(Canvas.KEY_NUM5);
		// Firing the special drains power below 20, and power must refill past 30 afterwards.
		Phone.waitFor(() -> (Byte) Phone.get("Player.power", p) < 20, 1000);
		Phone.waitFor(() -> enemyCount == 0, 3000);
		assertEquals(-damage, p.score);
		Phone.waitFor(() -> (Byte) Phone.get("Player.power", p) > 30, 5000);
	}

	@Test
	public void lostLifeRespawnsThenGameOverSavesScore() throws Exception {
		Player p = Phone.sandbox();
		p.health = 0;
		// A lost life gives back full health: lives drop from 5 to 4 and health returns to 200.
		Phone.waitFor(() -> p.lives == 4 && p.health == 200, 1000);
		Phone.gameOver(777);
		assertEquals("游戏结束", ((String[]) Phone.get("messageLines"))[0]);
		assertTrue(saved(777));
		assertEquals("开始游戏", Phone.canvas.menuItems[0]);
		// another screen over the message leaves the game over going on, not resumable
		Player q = Phone.sandbox();
		q.lives = 0;
		q.health = 0;
		Phone.waitFor(() -> Phone.state() == Phone.MESSAGE, 5000);
		nuggetWar.getDisplay().setCurrent(new Form("call"));
		Phone.waitFor(() -> Phone.state() == Phone.GAME_OVER, 5000);
		nuggetWar.getDisplay().setCurrent(Phone.canvas);
		Phone.key(-5);
		Phone.waitFor(() -> Phone.state() == Phone.MENU, 1000);
		assertEquals("开始游戏", Phone.canvas.menuItems[0]);
	}

	@Test
	public void exitEndsLevelWithBonusThenNextLevelsAndLastSavesScore() throws Exception {
		Player p = Phone.sandbox();
		Phone.waitFor(() -> (Integer) Phone.get("textOffset") == 2, 1000);
		Phone.waitFor(() -> (Integer) Phone.get("textOffset") == 0, 1000);
		// Holding 2 walks the player out through the exit once the wait for textOffset has run its
		// course.
		Phone.press(Canvas.KEY_NUM2);
		Phone.waitFor(() -> Phone.state() == Phone.MESSAGE, 5000);
		Phone.release(Canvas.KEY_NUM2);
		assertEquals("恭喜过关!", ((String[]) Phone.get("messageLines"))[0]);
		// Worked bonus: the sandbox player's 200 health plus 5 lives at 200 each makes 1200, and
		// 1200 * 2000 / 1000 gives 2400 on level 0.
		assertEquals((200 + 5 * 200) * 2000 / 1000, p.score);
		Phone.waitFor(() -> Phone.state() == Phone.LEVEL_CLEAR, 3000);
		Phone.key(-5);
		Phone.waitFor(() -> Phone.state() == Phone.PLAY && level == 1, 1000);
		// Jumping to level 2 with score 9999 and putting the player one step short of the exit at
		// elapsedTicks - height - speed makes the next level clear the last one.
		level = 2;
		p.score = 9999;
		Phone.endOfLevel();
		p.posY = elapsedTicks - p.height - p.speed;
		Phone.waitFor(() -> Phone.state() == Phone.LEVEL_CLEAR, 5000);
		Phone.key(-5);
		Phone.waitFor(() -> Phone.state() == Phone.GAME_OVER, 5000);
		assertEquals("恭喜你通关了！", ((String[]) Phone.get("messageLines"))[0]);
		// On the last level the same 1200 is scaled by 4000 / 1000, so the saved score is 9999 +
		// 4800 = 14799.
		assertTrue(saved(9999 + (200 + 5 * 200) * 4000 / 1000));
		Phone.key(-5);
		Phone.waitFor(() -> Phone.state() == Phone.MENU, 1000);
	}
}
