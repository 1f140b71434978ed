/*
 * A fixed obstacle that draws one sprite at its stored position and tests rectangles against that
 * sprite's box.
 */
package obrevio;

import javax.microedition.lcdui.Graphics;

public class House 
{
	private Location pos = new Location();
	final static Sprite2 OBS_SPRITE = new Sprite2(32, 44, 1, "obs.png");

	void setPosition(int x, int y, int dir) 
	{
		pos.set(x, y, dir);
	}

	void copyFrom(House other) 
	{
		pos.copyFrom(other.pos);
	}

	boolean overlaps(int x, int y, int w, int h) 
	{
		return OBS_SPRITE.overlaps(pos.posX, pos.posY, x, y, w, h);
	}

	void render(Graphics g) 
	{
		int x = pos.posX - NuggetWarCanvas.scrollX;
		// Screen Y is elapsed ticks minus map Y, so the obstacle moves down as ticks grow.
		int y = NuggetWarCanvas.elapsedTicks - pos.posY;
		OBS_SPRITE.draw(g, x, y, pos.dir);
	}
	
	int getY() 
	{
		return this.pos.posY;
	}
}
