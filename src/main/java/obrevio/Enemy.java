package obrevio;

import javax.microedition.lcdui.Graphics;

/**
This class keeps the static data of an enemy kind and draws its sprite.
 */
public class Enemy implements GameData {
	byte kind;
	byte type;
	byte speed;
	
	short health;
	byte[] firePattern;
	
	private static final Sprite2[] 	sprites;
    static {
        sprites = new Sprite2[] {
            new Sprite2( 27, 19, 1, "e0.png" ),
            new Sprite2( 27, 19, 1, "e1.png" ),
            new Sprite2( 27, 19, 1, "e2.png" ),
            new Sprite2( 27, 19, 1, "e3.png" ),
            new Sprite2( 16, 26, 1, "e4.png" ),
			new Sprite2( 22, 27, 1, "e5.png" )
        };
    }


	Enemy( int kind, int type, int speed, int health, byte[] firePattern ) {
		this.kind = ( byte )kind;
		this.type = ( byte )type;
		this.speed = ( byte )speed;

		this.health = ( short )health;

		// Copies the fire pattern so later changes to the caller's array do not affect this enemy.
		int len = firePattern.length;
		this.firePattern = new byte[ len ];
		for ( int i = 0; i < len; ++i )
			this.firePattern[ i ] = firePattern[ i ];

	} // end constructor

	
	byte getWidth() {
		return sprites[ type ].width;
	}

	
	byte getHeight() {
		return sprites[ type ].height;
	}

	boolean overlaps( int ax, int ay, int bx, int by, int bw, int bh) {
		return sprites[ type ].overlaps( ax, ay, bx, by, bw, bh);
	}

	void drawWithLabel( Graphics g, int x, int y, int frame, String label) {
		sprites[ type ].draw( g, x, y, frame );

		g.setColor( 0xffffff );
		g.drawString( label, x, y - getHeight(), Graphics.BOTTOM | Graphics.LEFT );
	} // end drawWithLabel( Graphics, int, int, int, String )	
	

} // end class Enemy
