/*
 * A pickup at a map position whose nextState counts three calls before yielding its kind.
 */
package obrevio;

import javax.microedition.lcdui.Graphics;

public class Item 
{	
	/*主体数据*/
	Location pos = new Location();
	/*类型*/
	byte kind;
	static Sprite2 EXP_SPRITE = new Sprite2(16, 13, 1, "exp.png");

	void init(int x, int y, int kind) 
	{
		this.pos.set(x, y, 0);
		this.kind = (byte) kind;
	}
	/*物品数据*/
	void copyFrom(Item other) 
	{
		this.pos.copyFrom(other.pos);
		this.kind = other.kind;
	}
	/*次数与周期*/
	byte nextState() 
	{
		// Reuses pos.dir, which init sets to 0, as a counter: three calls return -2, and later
		// calls return kind.
		if (this.pos.dir < 3) {
			this.pos.dir++;
			return -2;
		}
		return this.kind;
	}
	/*坐标*/
	int getX() { return this.pos.posX; }
	int getY() { return this.pos.posY; }
	void render(Graphics g) 
	{
		int x = this.pos.posX - NuggetWarCanvas.scrollX;
		int y = NuggetWarCanvas.elapsedTicks - this.pos.posY;
		EXP_SPRITE.draw(g, x, y, this.pos.dir % 2);
	}
}
