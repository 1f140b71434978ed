package obrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void introLeadsToMenuAndSelectStartsLevelOne() throws Exception {
		Phone.menu();
		assertEquals("开始游戏", Phone.canvas.menuItems[0]);
		Phone.newGame();
		assertEquals(0, NuggetWarCanvas.level);
		// houses, enemies and the player's shots come in as the level scrolls
		Phone.waitFor(() -> NuggetWarCanvas.enemyCount > 0 && NuggetWarCanvas.projectileCount > 0
				&& Phone.field("houseCount").getByte(null) > 0, 10000);
		assertTrue(NuggetWarCanvas.elapsedTicks > GameData.enemyY[0][0]);
	}
}
