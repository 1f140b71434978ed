/*
 * Stores a position and byte direction, set from values or copied from another Location.
 */
package obrevio;

public class Location {
	int posX, posY;
	byte dir;
	void set(int x, int y, int direction)
	{
	posX = x;
	posY = y;
	// The cast keeps only the low eight bits, so 200 becomes -56.
	dir = (byte)direction;
	}
	
	void copyFrom(Location original)
	{
	posX = original.posX;
	posY = original.posY;
	dir = original.dir;
	}

}
