/*
 * Holds one piece of equipment as type, frame, tier, damage and display name, and draws its frame
 * from the single shared sheet at a given position.
 */
package obrevio;

import javax.microedition.lcdui.Graphics;

public class EquipInfo implements GameData {
    
    byte type;
    byte frame;
    byte tier;
    short damage;
    String itemName;
    static final Sprite2 sheet = new Sprite2(10, 12, 1, "equip.png");

    EquipInfo(int newType, int newFrame, int newTier, int newDamage, String name) {
        type = (byte) newType;
        frame = (byte) newFrame;
        tier = (byte) newTier;
        damage = (short) newDamage;
        itemName = name;
    }

    void draw(Graphics gfx, int x, int y) {
        sheet.draw(gfx, x, y, frame);
    }
}
