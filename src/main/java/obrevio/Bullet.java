package obrevio;

import javax.microedition.lcdui.Graphics;

public class Bullet extends Sprite {
	/**
	 * DIAG_STEP is about STEP / sqrt(2), so diagonal shots move about as fast as straight ones.
	 */
	static final byte STEP = ( byte )( 5 + GameData.UNIT_SIZE );
	
	static final byte DIAG_STEP = ( byte )( Bullet.STEP * 10 / 14 );
	
	static final Sprite2  SPRITE = new Sprite2( 6, 6, 1, "bullet.png" );
	
	byte type;
	
	// starting position
	int startX, startY;

	byte slope;

	void setup( int type0, int posX0, int posY0, int dir0 ) {
		// The item's tier is passed to Sprite.setup; startX/startY are taken after it sets
		// posX/posY.
		super.setup( posX0, posY0, dir0, GameData.items[ type0 ].tier) ;
		
		type = ( byte )type0;
		startX = posX;
		startY = posY;

	} // end setup( int, int, int, int )

	
	void copyFrom( Bullet p ) {
		
		super.copyFrom( p );

		type = p.type;
		startX = p.startX;
		startY = p.startY;

	} // end copyFrom( Bullet )

	
	/**
	Update Bullet position and watch for boundaries. Stays inactive until a new setup call.
	 */
	void update() {
		// Leaving the visible window sets state -1; position is not advanced that tick.
		if ( // must be within current scene 
			posX >= NuggetWarCanvas.scrollX 
			&& posX < ( NuggetWarCanvas.scrollX + NuggetWarCanvas.screenWidth )
			&& posY < NuggetWarCanvas.elapsedTicks
			&& posY >= ( NuggetWarCanvas.elapsedTicks - NuggetWarCanvas.screenHeight )
			) {	

			slope = 0;
			
			// update position according to direction
			switch ( direction ) {
			case 0:
				posX -= STEP;
				break;

			case 1:
				posX -= DIAG_STEP;
				posY += DIAG_STEP;
				// slope is dx*64/dy for the travel direction, used by hits() to compare with the
				// target's bearing.
				slope = -64;
				break;

			case 2:
				posY += STEP;
				break;

			case 3:
				posX += DIAG_STEP;
				posY += DIAG_STEP;
				slope = 64;
				break;

			case 4:
				posX += STEP;
				break;

			case 5:
				posX += DIAG_STEP;
				posY -= DIAG_STEP;
				slope = -64;
				break;

			case 6:
				posY -= STEP;
				break;

			case 7:
				posX -= DIAG_STEP;
				posY -= DIAG_STEP;
				slope = 64;
				break;
			} // end switch

		} else {
			state = -1;
		} // end if-else
		
	} // end update( )

	
	/**
	 * Bounding box first; otherwise checks the target lies along the flight line and on the side
	 * the bullet is heading, based on the actor's previous position (pX, pY).
	 */
	boolean hits( int pX, int pY, Actor actor ) {
		int x = actor.posX;
		int y = actor.posY;
		byte w = actor.width;
		byte h = actor.height;
		
		// bounding box collision result
		if ( SPRITE.overlaps( posX, posY, x, y, w, h) )
			return true;

		int dx = ( x - posX );
		int dy = ( y - posY );

		if ( direction % 2 != 0){

		// finer collision result for diagonals
		if ( ( pX - x ) * dx < 0 || ( pY - y ) * dy < 0 )
			return false;

		// horizontal
		if ( dy == 0 )
			
			return ( Math.abs( dx ) <= SPRITE.width );

		// vertical
		if ( dx == 0 )

			return ( Math.abs( dy ) <= SPRITE.height );

		// diagonal
		return ( Math.abs( ( dx << 6 ) / dy - slope ) < 32 );
		}// end if 
		else
		{
				// straight lines
		switch ( direction ) {
		case 0:
		case 4:
			return ( ( Math.abs( dy ) < SPRITE.height ) && dx * ( pX - x ) >= 0 );

		case 2:
		case 6:
			return ( ( Math.abs( dx ) < SPRITE.width ) && dy * ( pY - y ) >= 0 );

		} // end switch
		
		} // end if-else

		return false;
	} // end hits( int, int, Actor )

	
	void draw( Graphics g ) {
		SPRITE.draw( g, posX - NuggetWarCanvas.scrollX, NuggetWarCanvas.elapsedTicks - posY, kind );
	} // end draw( Graphics )

	
	
	
} // end class Bullet
