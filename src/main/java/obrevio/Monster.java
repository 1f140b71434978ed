/*
 * Runs one enemy built from a template in enemyTypes: spawn copies the template's size, speed,
 * health and fire pattern. update alternates moving and shooting, and off-screen monsters walk
 * back toward the visible columns. Shots aim at the player in one of eight directions and fill the
 * shared enemyShots array, up to 50 slots. Their parameters are read from the pattern in turn.
 */
package obrevio;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Monster extends Actor implements GameData {

    private static Random random = new Random();
    byte[] firePattern;
    private byte typeIndex;
    byte treasure;
    private byte patternPos;
    private String label;

    void spawn(int type, int x, int y, int dir, int treasureIndex, String text) {
        super.configure(x, y, dir, enemyTypes[type].getWidth(), enemyTypes[type].getHeight(), enemyTypes[type].speed, enemyTypes[type].health);
        typeIndex = (byte) type;
        int len = enemyTypes[typeIndex].firePattern.length;
        firePattern = new byte[len];
        System.arraycopy(enemyTypes[typeIndex].firePattern, 0, firePattern, 0, len);
        label = text;
        treasure = (byte) treasureIndex;
        patternPos = 0;
    }

    int getCooldown() {
        return enemyTypes[typeIndex].kind;
    }

    void update() {
        int screenX = posX - NuggetWarCanvas.scrollX;
        // Screen y is elapsedTicks - posY, so this is true once even posY + height lies below the
        // window. Example: elapsedTicks 500 and screenHeight 320 remove it at 180 or less; state
        // -1 then matches no case.
        if (NuggetWarCanvas.elapsedTicks - posY - height >= NuggetWarCanvas.screenHeight || health <= 0) {
            state = -1;
        }
        // On screen a state 0 tick moves and sets state 1, and the next tick may fire and returns
        // to 0, so the monster steps every other tick. Off screen it stays in 0 and steps every
        // tick.
        switch (state) {
            case 0:
                if (screenX >= 0 && screenX < NuggetWarCanvas.screenWidth) {
                    state = 1;
                    if (speed != 0) {
                        if (checkEdge() == -2) {
                            moveForward();
                        } else {
                            // blocked: turn by a random multiple of 90 degrees
                            direction += (1 + (random.nextInt() >>> 1) % 3) << 1;
                            if (direction >= 8) {
                                direction -= 8;
                            }
                        }
                    }
                } else if (speed != 0) {
                    // off screen: walk back towards the visible area
                    byte directions[] = new byte[3];
                    if (screenX < 0) {
                        directions[0] = 4;
                    } else {
                        directions[0] = 0;
                    }
                    directions[1] = 2;
                    directions[2] = 6;
                    // Takes the first direction checkEdge allows; if none passes, direction is
                    // left at 6 and the monster stays put.
                    for (int j = 0; j < directions.length; j++) {
                        direction = directions[j];
                        if (checkEdge() == -2) {
                            moveForward();

                            break;
                        }
                    }

                }
                break;

            case 1:
                if (System.currentTimeMillis() - lastActionTime >= 3000L) {
                    lastActionTime = System.currentTimeMillis();
                    fire();
                }
                state = 0;
                break;
        }
    }

    /**
     * Odd diagonal directions match no case, so they leave the position unchanged.
     */
    private void moveForward() {
        switch (direction) {
            case 0:
                posX -= speed;
                break;

            case 2:
                posY += speed;
                break;

            case 4:
                posX += speed;
                break;

            case 6:
                posY -= speed;
                break;
        }
    }

    private void fire() {
        // The pattern alternates an equipment index with a data byte; only type 0 equipment consumes
        // the byte after it.
        switch (items[firePattern[patternPos]].type) {
            case 0:
                // i and j are the monster's offset from the player, so the shot goes the opposite
                // way, toward the player.
                int i = posX - NuggetWarCanvas.player.posX;
                int j = posY - NuggetWarCanvas.player.posY;
                byte dir;
                // Equal offsets give a diagonal: i 10 and j -10 pick 1, and i and j both 0 fall
                // through to 3.
                if (Math.abs(i) == Math.abs(j)) {
                    if (i > 0) {
                        if (j > 0) {
                            dir = 7;
                        } else {
                            dir = 1;
                        }
                    } else if (j > 0) {
                        dir = 5;
                    } else {
                        dir = 3;
                    }
                } else if (Math.abs(i) < Math.abs(j)) {
                    if (j >= 0) {
                        dir = 6;
                    } else {
                        dir = 2;
                    }
                } else if (i > 0) {
                    dir = 0;
                } else {
                    dir = 4;
                }
                direction = dir;
                // direction >> 1 pairs each axis direction with the next diagonal to pick the
                // spawn point. 0 and 1 give the left edge at mid-height, 2 and 3 give posY +
                // height, 4 and 5 give the right edge, and 6 and 7 give posX, posY.
                switch (direction >> 1) {
                    case 0:
                        i = posX;
                        j = posY + (height >> 1);
                        break;

                    case 1:
                        i = posX;
                        j = posY + height;
                        break;

                    case 2:
                        i = posX + width;
                        j = posY + (height >> 1);
                        break;

                    case 3:
                        i = posX;
                        j = posY;
                        break;
                }
                // With all 50 enemy shot slots in use the shot is dropped, but the pattern still
                // advances past its data byte.
                ++patternPos;
                if (NuggetWarCanvas.enemyShotCount < 50) {
                    // The data byte becomes the shot's first setup argument, and the
                    // post-increment leaves enemyShotCount counting the slot just filled.
                    NuggetWarCanvas.enemyShots[NuggetWarCanvas.enemyShotCount++].setup(firePattern[patternPos], i, j, dir);
                }
                break;

            default:
                break;
        }
        // The pattern position wraps to 0, so the pattern repeats.
        if (++patternPos >= firePattern.length) {
            patternPos = 0;
        }
    }

    void draw(Graphics g) {
        // direction >> 1 picks one of four frames; screen y counts down from elapsedTicks.
        enemyTypes[typeIndex].drawWithLabel(g, posX - NuggetWarCanvas.scrollX, NuggetWarCanvas.elapsedTicks - posY, direction >> 1, label);
    }

    boolean collidesWith(int x, int y, int w, int h) {
        return enemyTypes[typeIndex].overlaps(posX, posY, x, y, w, h);
    }

    /**
     * The fire pattern is copied into a new array so the two monsters advance separately.
     */
    void copyMonster(Monster monster) {
        super.copyTimed(monster);
        label = monster.label;
        treasure = monster.treasure;
        patternPos = monster.patternPos;
        typeIndex = monster.typeIndex;
        int len = monster.firePattern.length;
        firePattern = new byte[len];
        System.arraycopy(monster.firePattern, 0, firePattern, 0, len);
    }
}
