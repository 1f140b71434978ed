package obrevio;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Player-controlled Actor: moves, fires the main weapon, runs the special Skill and tracks lives,
 * score, health (0..200) and power (0..100).
 */
public class Player extends Actor implements GameData {
	int lives;
	private byte cooldown;
	
	private byte power;
	
	/**
	 * Toggled off on each fire() call that sees it set, so a special attempt is consumed whether
	 * or not the special starts.
	 */
	boolean fireToggle; // used to encode the fire button's two actions: main fire or activate special attack
	byte bulletType;
	public int score;
	/**
	 * Slot 0 holds the main weapon (its tier picks the shot pattern), slot 1 the special (its tier
	 * picks the Skill effect).
	 */
	EquipInfo[] weapons = {GameData.items[2], GameData.items[8]};
		
	final Sprite2 sprite = new Sprite2( 30, 19, 1, "player.png" );

	Skill skill = new Skill();

	Player() {
		// Centres the 30-pixel-wide sprite between scrollX and the screen's right edge and puts it
		// at the bottom of the visible window, facing -1 (no movement).
		super.configure( ( ( NuggetWarCanvas.scrollX + NuggetWarCanvas.screenWidth ) - 30 ) >> 1, NuggetWarCanvas.elapsedTicks - NuggetWarCanvas.screenHeight, -1, 30, 19, GameData.UNIT_SIZE + 4, MAX_HP );
 		lives = 5;
		bulletType = 5;
		power = 100;
		score =0;
	}

	/**
	Place Player at the bottom middle of the screen with full health and power.
	 */
	void reset() {
		// Centres on a 13-pixel width, not the 30 used by the constructor, so a respawn lands
		// slightly right of the constructor's spot.
		posX = ( ( NuggetWarCanvas.scrollX + NuggetWarCanvas.screenWidth ) - 13 ) >> 1;
		posY = NuggetWarCanvas.elapsedTicks - NuggetWarCanvas.screenHeight;
		direction = -1;
		state = 0;
		health = MAX_HP;
		power = 100;
	} // end reset()

	
	
	/**
	Update Player state.
	 */
	void update() {
		
		
		System.out.println("run : "+health);
		kind = 0;
		
		// State 2 (leaving a cleared level) and -1 (game over) cancel a running special and skip
		// firing; movement still runs in state 2 so gravity applies.
		if ( state == 2 || state == -1 ) {
			// prevent shooting and using specials
			skill.active = false;
		} else {
			fire();
			
			if ( skill.active )
				skill.advance();
			
		} // end if-else
		
		// A direction other than -1 allows movement in any state except as filtered inside
		// updateMovement.
		if ( state == 0 || state == 2 || direction != -1 )
			updateMovement();

		// Losing the last life leaves state -1 while health stays at or below zero; a respawn
		// resets health to 200 and picks a spot free of enemies.
		if ( health <= 0 ) {

			if ( lives > 0 ) {
				reset();
				placeAtFreeSpot();

				--lives;

			} else {
				state = -1; // end of game
			} // end if-else

		} // end if

		// Power only recharges once the cooldown is over; the time-modulo test makes a tick
		// succeed less often on higher levels, e.g. level 3 gives (4*3)>>1 = 6, so about one tick
		// in six.
		if ( cooldown > 0 )
			--cooldown;

		else if ( power < 100 &&
			System.currentTimeMillis() % ( ( ( NuggetWarCanvas.level + 1 ) * 3 ) >> 1 ) == 0 )
			++power;

	} // end update()

	
	
	/**
	 * Handles enemy contact, pickups, scrolling and gravity; checkEdge returning -2 means free to
	 * move, -3 means blocked without respawn, other values move the player to a free spot.
	 */
	private void updateMovement() {
		int result =  checkEdge( );

		if ( result == -2 ) {
			byte count = NuggetWarCanvas.enemyCount;

			for ( int i = 0; i < count; ++i ) {

				// Only enemies in state 0 can collide.
				if ( NuggetWarCanvas.enemies[ i ].state != 0 )
					continue;

				if ( NuggetWarCanvas.enemies[ i ].collidesWith( posX, posY, width, height ) ) {
					// After halving, the same reduced health is subtracted from the enemy, e.g.
					// 120 becomes 60 and the enemy loses 60.
					health >>= 1;
					// a collision halves health; the cooldown gives the player time to get away from this Enemy
					if ( cooldown == 0 )
						cooldown = 6;
					
					NuggetWarCanvas.enemies[ i ].health -= health;

					placeAtFreeSpot();

					// At most one enemy collision per tick.
					break;
				} // end if

			} // end for..looking for Enemy to collide with

			int pickupIdx;

			if ( ( pickupIdx = NuggetWarCanvas.findPickupAt( posX, posY, width, height ) ) >= 0 ) {
				byte itemType = NuggetWarCanvas.pickups[ pickupIdx ].itemType;
				// Item type picks the effect: 0 main weapon, 1 special, 2 bullet type, 3 heal
				// capped at 200, 4 treasure map when damage is 0, otherwise score.
				switch (GameData.items[itemType].type){
				case 0:
					weapons[0]= GameData.items[itemType];
				break;
				case 1:
					weapons[1]= GameData.items[itemType];
				break;
				case 2:
				bulletType=  itemType;
				break;
				case 3:
				health+= GameData.items[itemType].damage;
					if (health>MAX_HP) 
						{health=MAX_HP; System.out.println("SSSSSSSSSSSSSSSSSSSSSSSSs");}
				break;
				case 4:
				
				 if (GameData.items[itemType].damage ==0) {
				// collect the indices of the level's enemies that carry a treasure
				byte[] indices = new byte[ GameData.levelSizes[ NuggetWarCanvas.level ][1]];
				int len = 0;
				// The byte counter limits this to 127 enemies; more would wrap negative and fail on
				// the array index.
				for (byte j=0; j<indices.length ; ++j)
					if (  GameData.treasures[ NuggetWarCanvas.level ][ j ] != -1 )
						indices[ len++ ] = j;
					NuggetWarCanvas.treasureMap.load( indices, len );
				}
				else
				score+=GameData.items[itemType].damage;
				
				break;
				default:
				}
				NuggetWarCanvas.playMusic();
				NuggetWarCanvas.pickups[ pickupIdx ].state = 1;
			} // end if

			switch ( direction ) {
			case 0:
				// Within the left half of the view and with room to scroll, the view and player
				// each move half the speed, so the player keeps its screen position.
				if ( ( posX - NuggetWarCanvas.scrollX ) <= NuggetWarCanvas.centerX && NuggetWarCanvas.scrollX > 0 ) {
					NuggetWarCanvas.scrollX -= ( speed >> 1 );
					posX -= ( speed >> 1 );

				} else {
					posX -= speed;
				} // end if-else

				kind = 2;
				break;

			case 2:
				  posY += speed;
				break;

			case 4:
				// Scrolling right stops once the view's right edge reaches x = 200.
				if ( ( posX - NuggetWarCanvas.scrollX ) >= NuggetWarCanvas.centerX &&
					( NuggetWarCanvas.scrollX + NuggetWarCanvas.screenWidth ) < 200 ) {

					NuggetWarCanvas.scrollX += ( speed >> 1 );
					posX += ( speed >> 1 );

				} else {
					posX += speed;
				} // end if-else

				kind = 1;
				break;

			case 6:
				posY -= speed;
				break;
			} // end switch
			
		} else if ( result != -3 && state == 0 ) {
			placeAtFreeSpot();
		} // end if

		// gravity, stronger while leaving a cleared level
		if ( state == 0 )
			posY += GameData.UNIT_SIZE;

		else if ( state == 2 )
			posY += GameData.UNIT_SIZE + 2;

	} // end updateMovement( )

	
	
	/**
	 * Fires the main weapon or starts the special; blocked during cooldown and limited to one shot
	 * volley per 500 ms.
	 */
	void fire() {
		
		if ( cooldown != 0 )
			return;
		
		int shotY =  ( posY + height );

		if ( fireToggle ) {
			fireToggle =! fireToggle;
			// activate special
			if ( weapons[ 1 ] != null && !skill.active && power == 100 ) {
				skill.activate( );
				power = 0;
				return;
			} // end if
		}
		
		if ( System.currentTimeMillis() - lastActionTime <=500) {
			return;
			} 
		else
		lastActionTime = System.currentTimeMillis();
		// The shared pool holds 50 projectiles; patterns stop adding shots once it is full, so a
		// volley may be partial.
		switch ( weapons[ 0 ].tier ) {
		case 0:
			// single shot
			if ( NuggetWarCanvas.projectileCount < 50 ) 
				NuggetWarCanvas.projectiles[ NuggetWarCanvas.projectileCount++ ].setup( bulletType, ( posX + ( width >> 1 ) ), shotY, 2 );
		break;

		case 1:
		// double shot
			for ( int i = 0; i < 2; ++i )
				if ( NuggetWarCanvas.projectileCount < 50 )
					NuggetWarCanvas.projectiles[ NuggetWarCanvas.projectileCount++ ].setup( bulletType, ( posX + ( i << 4 ) - 8 ), shotY, 2 );

			break;

		case 2:
		// triple shot, side by side
		
			for ( int i = 0; i < 3; ++i ) {
				if ( NuggetWarCanvas.projectileCount >= 50 )
					return;

				NuggetWarCanvas.projectiles[ NuggetWarCanvas.projectileCount++ ].setup( bulletType, ( posX + ( ( i - 1 ) << 4 ) ), shotY, 2 );

			} // end for..fire triple shot

			break;

		case 3:
			// 3-way shot
			for ( int i = 0; i < 3; )  {
				if ( NuggetWarCanvas.projectileCount >= 50 )
					return;

				// Directions 1, 2, 3 give the down-diagonals and straight down.
				NuggetWarCanvas.projectiles[ NuggetWarCanvas.projectileCount++ ].setup( bulletType, posX, shotY, ++i );
			} // end for..fire 3-way shot

			break;

		case 4:
			// 5-way shot
			for ( int i = 0; i < 5; )  {
				if ( NuggetWarCanvas.projectileCount >= 50 )
					return;

				// Directions 0..4 fan from left through down to right.
				NuggetWarCanvas.projectiles[ NuggetWarCanvas.projectileCount++ ].setup( bulletType, posX, shotY, i++ );
			} // end for..fire 5-way shot

			break;
		} // end switch
		
	} // end fire( )



	
	/**
	 * Searches columns alternately right and left of the current spot, then further rows, until no
	 * enemy overlaps; returns at the original spot if every row on both sides runs off screen.
	 */
	private void placeAtFreeSpot() {
		int origX = posX;
		int origY = posY;

		int stepX = 1, stepY = 1;
		boolean clearLeft = true, clearRight = true, clearBelow = true, clearAbove = true;
		for ( ; ; ) {
			// try columns alternately on both sides of the original position
			posX = origX + stepX * width;

			// if there is no more space to the left
			if ( posX < NuggetWarCanvas.scrollX ) {
				clearLeft = false;
				if ( clearRight ) {
					// now just keep moving right
					--stepX;
					// Turns the step into the next positive offset past the ones already tried,
					// e.g. -2 becomes 3.
					stepX = -stepX;
					continue;
				} // end if
			// else, if there is no more space to the right
			} else if ( posX + width > NuggetWarCanvas.scrollX + NuggetWarCanvas.screenWidth ) {
				clearRight = false;
				if ( clearLeft ) {
					// now just keep moving left
					stepX = -stepX;
					continue;
				} // end if

			// we're within the screen's x boundaries
			} else {
				// alternate values of stepX
				if ( clearLeft && clearRight ) {
					// Alternation gives offsets 1, -1, 2, -2, 3 and so on, in widths.
					if ( stepX < 0 )
						--stepX;

					stepX = -stepX;

				} else if ( clearRight ) {
					// move to the right
					++stepX;

				} else {
					// move to the left
					--stepX;
				}
				System.out.println("set position out");

				// A -2 result from findEnemyAt means no enemy at this spot.
				if ( NuggetWarCanvas.findEnemyAt( posX, posY, width, height ) == -2 )
					return;

				continue;
			} // end if-else

			// both sides are exhausted: go back to the original column and try another row
			clearLeft = clearRight = true;
			stepX = 1;
			posX = origX;

			for ( ; ; ) {
				System.out.println("set position inside");

				posY = origY + stepY * height;

				// if there is no more vertical space on this side
				if ( posY + height > NuggetWarCanvas.elapsedTicks ) {
					// both sides are exhausted
					if ( !clearAbove ) {
						posY = origY;
						return;
					} // end if
					// now, just keep trying on the other side
					clearBelow = false;
					stepY = -stepY;

					continue;

				// if there is no more vertical space on the other side
				} else if ( posY < NuggetWarCanvas.elapsedTicks - NuggetWarCanvas.screenHeight ) {
					// both sides are exhausted
					if ( !clearBelow ) {
						posY = origY;
						return;
					} // end if
					// now, just keep trying on the first side
					clearAbove = false;
					// Same step-past trick as for columns, so the search continues on the other
					// side.
					--stepY;
					stepY = -stepY;

					continue;
				} // end if-else

				// alternate values of stepY
				if ( clearBelow && clearAbove ) {
					if ( stepY < 0 )
						--stepY;

					stepY = -stepY;

				} else if ( clearBelow ) {
					++stepY;

				} else {
					--stepY;
				} // end if-else

				break;
			} // end for..next attempt

		} // end for..next set of positions

	} // end placeAtFreeSpot( )

	

	/**
	Draw Player's HUD indicators.
	 */
	void drawHud( Graphics g ) {

		// extra life icons
		byte iconWidth = EquipInfo.sheet.width;
		// One icon per spare life; the current life is not drawn.
		for ( int i = 0; i < lives - 1; ++i )
			EquipInfo.sheet.draw( g, NuggetWarCanvas.screenWidth - ( ( i + 1 ) * ( iconWidth + 1 ) ) - 1, NuggetWarCanvas.screenHeight - 1, 0 );

		// health & power bars
		g.setColor( 0xffffff );
		g.drawRect( 1 					, NuggetWarCanvas.screenHeight - 8,  32, 2 ); // 0 - 32
		g.drawRect( 1 					, NuggetWarCanvas.screenHeight - 4,  32, 2 ); // 0 - 32

		// Maps health 0..200 to 0..32 pixels, e.g. 100 gives 16.
		int len = ( health << 5 ) / MAX_HP;

		System.out.println("len:    "+len+"  mva: "+health); 
		g.setColor( 0xff0000 );
		g.drawLine( 2 					, NuggetWarCanvas.screenHeight - 7,  len, NuggetWarCanvas.screenHeight - 7 );

		// A full power bar blinks on alternate milliseconds.
		if ( power >= 100 && System.currentTimeMillis() % 2 == 0 ) {
			g.setColor( 0x0035F0 );

		} else {
			g.setColor( 0x000000 );
		} // end if

		// Maps power 0..100 to 0..32 pixels, e.g. 50 gives 16.
		len = ( power << 5 ) / 100;
		g.drawLine( 2 					, NuggetWarCanvas.screenHeight - 3,  len, NuggetWarCanvas.screenHeight - 3 );
		
		// SCORE indicators
		g.setColor( 0x0000ff );
		g.drawString( "" + score, NuggetWarCanvas.centerX, NuggetWarCanvas.screenHeight - 1, Graphics.BOTTOM | Graphics.HCENTER );
		
		
		
	} // end drawHud( Graphics )

	

	void draw( Graphics g ) {

		// Player flashes during cooldown
		if ( cooldown % 2 == 0 ) {
			// World y grows upward; the screen y is measured from elapsedTicks downward.
			sprite.draw( g, posX - NuggetWarCanvas.scrollX, NuggetWarCanvas.elapsedTicks - posY, kind );
		} // end if..

		if ( state != -1 && state != 2 && skill.active )
			skill.drawEffect( g );

	} // end draw( Graphics )

	
	/**
	 * Special attack driven by weapons[1].tier; damage lands once, when the animation ends.
	 */
	class Skill {

		Random random = new Random();

		boolean active;

		int counter, subCounter;
		byte step;

		void activate() {
			active = true;
			step = 0;
			subCounter = 0;
			counter = 0;

			switch ( weapons[ 1 ].tier ) {
				 // short, quick jumps left-right
			case 0:
				NuggetWarCanvas.scrollX += 6;
				// Tier 0 shakes the view: an offset of 6, then steps alternating in sign and
				// shrinking in size.
				counter = -12;
				break;

				// concentric circles
			case 1:
				subCounter = step = 0;
				break;
			// random blasts
			
			case 2:
				step = 0;
				break;

				// filter
			case 3:
				counter = 0;
				break;
			} // end switch..activate

		} // end activate( )

		
		/**
		Advance skill animation; Enemies inside the viewable window are affected on the last frame.
		 */
		void advance() {
			switch ( weapons[ 1 ].tier ) {
			case 0:
				// decrease step until 0, then invert and repeat
				NuggetWarCanvas.scrollX += counter;
				if ( Math.abs( counter ) > 0 )
					counter = Math.abs( counter ) - 1;

				else
					active = false;

				if ( ( counter % 2 ) == 0 )
					counter =- counter;

				break;

				//concentric circles
			case 1:
				// Tier 1: counter drives the inner ring, restarting when the outer ring reaches
				// 40; the outer ring wraps past 80 and six wraps end the effect.
				if ( ( subCounter += 8 ) == ( 20 << 1 ) )
					counter = 0;

				else 
					counter += 8;

				if ( subCounter > ( 40 << 1 ) ) {
					subCounter = 0;
					++step;
				} // end if

				if ( step > 5 ) {
					active = false;
				} // end if

				break;

				// random blasts
			case 2:
				if ( ++step > 20 )
					active = false;

				break;

				// filter
			case 3:
				// advance filter
				counter += 5;
				// Tier 3: the filter line moves 5 pixels per tick until it passes the screen
				// width.
				if ( counter > NuggetWarCanvas.screenWidth )
					active = false;

				break;
			} // end switch..advance

			if ( !active ) // last animation frame
				hitEnemies(); // apply damage to all enemies in the viewable area

		} // end advance( )

		

		
		/**
		 * Skips enemies whose x is outside the view; score drops by the damage when the enemy
		 * carries no treasure.
		 */
		void hitEnemies() {
			byte count = NuggetWarCanvas.enemyCount;
			for ( int i = 0; i < count; ++i ) {
				// don't hit enemies that are off screen
				if ( NuggetWarCanvas.enemies[ i ].posX < NuggetWarCanvas.scrollX || NuggetWarCanvas.enemies[ i ].posX > NuggetWarCanvas.scrollX + NuggetWarCanvas.screenWidth )
					continue;

				NuggetWarCanvas.enemies[ i ].health -= weapons[ 1 ].damage;
				
				if ( NuggetWarCanvas.enemies[ i ].treasure == -1 )
					score -= weapons[ 1 ].damage;
			} // end for..all enemies
			
		} // end hitEnemies( )

		

		void drawEffect( Graphics g  ) {
			int x, w;
			switch ( weapons[ 1 ].tier ) {
				case 1:
				
					// nextInt() % 55 can be negative, so components range 146..254.
					g.setColor( 200 + random.nextInt() % 55, 200 + random.nextInt() % 55, 200 + random.nextInt() % 55 );
	
						x = NuggetWarCanvas.centerX - subCounter;
						w = subCounter << 1;
	
						g.drawArc( x, x, w, w, 0, 360 );
						g.setColor( 200 + random.nextInt() % 55, 200 + random.nextInt() % 55, 200 + random.nextInt() % 55 );
	
						x = NuggetWarCanvas.centerX - counter;
						w = counter << 1;
	
						g.drawArc( x, x, w, w, 0, 360 );
					break;
				case 2:
					// new blast
					int rf = 15 + ( random.nextInt() >>> 1 ) % 20;
	
					for ( int i = 0; i < rf; ++i ) {
						w = ( random.nextInt() >>> 1 ) % 8;
						g.setColor( 100 + ( random.nextInt() >>> 1 ) % 155, 100 + ( random.nextInt() >>> 1 ) % 155, 100 + ( random.nextInt() >>> 1 ) % 155 );
						g.drawArc( ( random.nextInt() >>> 1 ) % NuggetWarCanvas.screenWidth, ( random.nextInt() >>> 1 ) % NuggetWarCanvas.screenHeight, w, w, 0, 360 );
					} // end for
				break;
				case 3:
					for ( int i = 1; i < 15; ++i ) {
						// Bands closer to the line get a lower colour minimum, e.g. i = 14 gives
						// min 16, range 239.
						int min = ( 15 - i ) << 4;
						int range = 0xff - min;
						g.setColor( min + ( random.nextInt() >>> 1 ) % range, min + ( random.nextInt() >>> 1 ) % range, min + ( random.nextInt() >>> 1 ) % range );
						g.drawLine( counter + i, 0, counter + i, NuggetWarCanvas.screenHeight );
						g.drawLine( counter - i, 0, counter - i, NuggetWarCanvas.screenHeight );
					}
					break;
			} // end switch..drawEffect

		} // end drawEffect( Graphics )

	} // end class Skill

} // end class Player
