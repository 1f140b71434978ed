/*
 * While state is 0 the mine moves as its parent bullet does. It ends by setting state -1, either
 * on hitting the player, when it also takes the item's damage off the player's health, or once it
 * is far enough from its start.
 */
package obrevio;

public class ExplosiveMine extends Bullet {

    /**
     * This is (screenHeight / 2) squared, up to rounding: 320 gives 25600, which is 160 squared,
     * so distances compare without a square root.
     */
    private static final int triggerRadiusSq = NuggetWarCanvas.screenHeight * NuggetWarCanvas.screenHeight >> 2;

    void setup(int equipIndex, int x, int y, int dir) {
        super.setup(equipIndex, x, y, dir);
    }

    void update() {
        if (state == 0) {
            int prevX = posX;
            int prevY = posY;
            super.update();
            if (hits(prevX, prevY, NuggetWarCanvas.player)) {
                state = -1;
                NuggetWarCanvas.player.health -= GameData.items[type].damage;
            } else {
                // expire once it has travelled half a screen height from its start
                int dx = posX - startX;
                int dy = posY - startY;
                if (dx * dx + dy * dy >= triggerRadiusSq) {
                    state = -1;
                }
            }
        }
    }
}
