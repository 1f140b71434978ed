/*
 * Moves while state is 0, damages the first listed enemy it reaches and then sets state -1; it
 * also sets state -1 once it passes its range.
 */
package obrevio;

public class Projectile extends Bullet
{
	/**
	 * Squared, so no square root is needed: at height 240 this is 20736, a radius of 144 pixels.
	 */
	private static final int maxRangeSq = 9 * NuggetWarCanvas.screenHeight * NuggetWarCanvas.screenHeight / 25;

	void setup(int equipIndex, int x, int y, int dir)
	{
		super.setup(equipIndex, x, y, dir);
	}

	void update()
	{
		if (this.state == 0)
		{
			int prevY = this.posY;
			int prevX = this.posX;

			super.update();

			byte count = NuggetWarCanvas.enemyCount;
			for (int i = 0; i < count; i++)
			{
				if (hits(prevX, prevY, NuggetWarCanvas.enemies[i]))
				{
					this.state = -1;
					NuggetWarCanvas.enemies[i].health -= GameData.items[this.type].damage;
					return;
				}
			}

			int dy = this.posY - this.startY;
			int dx = this.posX - this.startX;

			/*超出射程*/
			if (dy * dy + dx * dx >= maxRangeSq)
			{
				this.state = -1;
				return;
			}
		}
	}
}
