/*
 * Base for positioned objects: a world position, a direction, a kind byte and a state byte. setup
 * resets state to 0, and copyFrom duplicates all five fields.
 */
package obrevio;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite implements GameData {

    int posX;
    int posY;
    byte direction;
    byte kind;
    byte state;

    void setup(int x, int y, int dir, int newKind) {
        posX = x;
        posY = y;
        direction = (byte) dir;
        kind = (byte) newKind;
        state = 0;
    }

    void copyFrom(Sprite sprite) {
        posX = sprite.posX;
        posY = sprite.posY;
        direction = sprite.direction;
        kind = sprite.kind;
        state = sprite.state;
    }

    abstract void update();

    abstract void draw(Graphics g);
}
