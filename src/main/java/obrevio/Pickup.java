package obrevio;

import javax.microedition.lcdui.Graphics;

/**
Pickup items are used automatically by Player when touched.
They are static and do not move.
 */
public class Pickup implements GameData {

	byte state;
	byte itemType;
	int posX, posY;

	byte floatOffset;

	/**
	Initializes a Pickup with the given location and type.
	 */
	void init( int x, int y, int type ) {

		this.state = 0;

		this.posX = x;
		this.posY = y;

		this.itemType = ( byte )type;

		floatOffset = 0;
	} // end init( )

	

	void setPosition( int x, int y ) {

		this.posX = x;
		this.posY = y;
	} // end setPosition( int, int )


	/**
	Make this Pickup an exact copy of another one.
	 */
	void copyFrom( Pickup p ) {

		this.itemType = p.itemType;

		this.posX = p.posX;
		this.posY = p.posY;
		this.floatOffset = p.floatOffset;

		this.state = p.state;
	} // end copyFrom( Pickup )


	/**
	Colision test.
	 */
	boolean collidesWith( int x, int y, int w, int h ) {
		return EquipInfo.sheet.overlaps( this.posX, this.posY, x, y, w, h );
	} // end collidesWith( int, int, int, int )


	/**
	Draw itemType.
	 */
	void draw( Graphics g ) {

		int px = posX - NuggetWarCanvas.scrollX;
		int py = NuggetWarCanvas.elapsedTicks - posY;

		items[ itemType ].draw( g, px, py );

		// Pickup was touched by Player, now its name floats up and then it disappears
		if ( state == 1 ) {
			g.setFont( NuggetWarCanvas.font );

			// The name fades from red toward white as floatOffset grows.
			g.setColor( 0xff0000 | ( floatOffset << 12 | floatOffset << 4 ) );

			g.drawString( items[ itemType ].itemName, px + ( EquipInfo.sheet.width >> 1 ) + floatOffset % 2, py - floatOffset, Graphics.BOTTOM | Graphics.HCENTER );

			floatOffset += UNIT_SIZE + 1;

			// The label floats for a few frames before the pickup ends in state -1.
			if ( floatOffset > 10 )
				state = -1;

		} // end if

	} // end draw( Graphics )


} // end class Pickup
