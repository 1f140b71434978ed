/*
 * Extends the positioned sprite with a size, a per-step speed, health and a timestamp. configure
 * sets all of these at once and passes kind 0 to the sprite setup, which also zeroes state.
 * copyTimed duplicates every field of another actor. checkEdge lets subclasses test a step before
 * taking it.
 */
package obrevio;

import javax.microedition.lcdui.Graphics;

public abstract class Actor extends Sprite implements GameData {

    byte width;
    byte height;
    byte speed;
    int health;
    long lastActionTime;

    void configure(int x, int y, int dir, int w, int h, int spd, int hp) {
        super.setup(x, y, dir, 0);
        width = (byte) w;
        height = (byte) h;
        speed = (byte) spd;
        health = hp;
        // Starting the clock here means a monster's first shot, which needs 3000 ms since
        // lastActionTime, comes at least three seconds after configure.
        lastActionTime = System.currentTimeMillis();
    }

    // -2 when a step in the current direction stays inside the field, -3 otherwise
    int checkEdge() {
        int x = posX;
        int y = posY;
        // Directions 0 and 4 are the horizontal ones, bounded by 0 and 200 with width included; 2
        // and 6 move posY within elapsedTicks minus screenHeight up to elapsedTicks, and odd
        // directions always pass. Example: x 3, speed 4, direction 0 gives -1, so -3.
        if (direction % 4 == 0) {
            switch (direction) {
                case 0:
                    if (x - speed < 0) {
                        return -3;
                    }
                    break;

                case 4:
                    if (x + speed + width > 200) {
                        return -3;
                    }
                    break;

                default:
                    break;
            }
        } else {
            switch (direction) {
                case 2:
                    if (y + speed + height > NuggetWarCanvas.elapsedTicks) {
                        return -3;
                    }
                    break;

                case 6:
                    if (y - speed < NuggetWarCanvas.elapsedTicks - NuggetWarCanvas.screenHeight) {
                        return -3;
                    }
                    break;

                default:
                    break;
            }
        }
        return -2;
    }

    void copyTimed(Actor actor) {
        super.copyFrom(actor);
        width = actor.width;
        height = actor.height;
        speed = actor.speed;
        health = actor.health;
        lastActionTime = actor.lastActionTime;
    }

    abstract void update();

    abstract void draw(Graphics g);
}
