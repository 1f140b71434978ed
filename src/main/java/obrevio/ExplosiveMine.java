package obrevio;

public class ExplosiveMine extends Bullet {

    private static final int triggerRadiusSq = NuggetWarCanvas.screenHeight * NuggetWarCanvas.screenHeight >> 2;

    void setup(int equipIndex, int x, int y, int dir) {
        super.setup(equipIndex, x, y, dir);
    }

    void update() {
        if (state == 0) {
            // The position before moving is kept so the player hit test covers the start of this
            // step.
            int i = posX;
            int j = posY;
            super.update();
            if (hits(i, j, NuggetWarCanvas.player)) {
                state = -1;
                NuggetWarCanvas.player.health -= GameData.items[type].damage;
            } else {
                // expire once it has travelled half a screen height from its start
                int k = posX - startX;
                i = posY - startY;
                // Squared distance is compared to skip a square root; quarter of height squared is
                // half a height.
                if (k * k + i * i >= triggerRadiusSq) {
                    state = -1;
                }
            }
        }
    }
}
