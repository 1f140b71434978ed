/*
 * Shows a scrolling list of enemy names, each beside the name of the treasure item it holds on the
 * current level, and then a follow-up message. mode drives both input and drawing: 0 is the list
 * and 1 the message. The constructor's 2, and -1 (set by any key in mode 1), draw only the
 * background and the bottom bar. load supplies the enemy indices and enters mode 0.
 */
package obrevio;

import javax.microedition.lcdui.Graphics;

public class ShopList implements GameData {

    /**
     * Because it is static, every instance shares one cursor and each load resets it.
     */
    private static byte cursorIndex;
    byte mode;
    byte[] enemyIndices;

    ShopList() {
        mode = 2;
    }

    void load(byte[] data, int count) {
        try {
            cursorIndex = 0;
            mode = 0;
            enemyIndices = new byte[count];
            // If data holds fewer than count bytes, the copy throws and the error is printed. mode
            // stays 0 with a zero-filled array of count entries.
            System.arraycopy(data, 0, enemyIndices, 0, count);
        } catch (Exception e) {
            System.err.println("shop construct err: " + e);
        }
    }

    /**
     * In mode 0, -2 and -1 move the cursor down and up, clamped to the list, and -6 switches to
     * the message.
     */
    void handleKey(int keyCode) {
        switch (mode) {
            case 0:
                switch (keyCode) {
                    case -2:
                        if (cursorIndex < enemyIndices.length - 1) {
                            cursorIndex++;
                        }
                        break;

                    case -1:
                        if (cursorIndex > 0) {
                            cursorIndex--;
                        }
                        break;

                    case -6:
                        mode = 1;
                        break;

                    default:
                        break;
                }
                break;

            case 1:
                mode = -1;
                break;

            default:
                break;
        }
    }

    void render(Graphics gfx) {
        // For example, screenHeight 208 and a 16-pixel font give rowHeight 20, listHeight 178 and
        // 8 rows.
        int rowHeight = NuggetWarCanvas.font.getHeight() + 4;
        int right = (NuggetWarCanvas.screenWidth - 5) - 5;
        int listHeight = (NuggetWarCanvas.screenHeight - rowHeight) - 10;
        int rows = listHeight / rowHeight;
        gfx.setColor(0xe1c593);
        gfx.fillRect(5, 5, right, listHeight);
        // right changes from a fill width to the x of the panel's right edge, screenWidth - 6.
        right += 5 - 1;
        int barY;
        // The bottom bar spans the full width and is still filled with the panel colour.
        gfx.fillRect(0, barY = NuggetWarCanvas.screenHeight - rowHeight, NuggetWarCanvas.screenWidth, rowHeight);
        gfx.setColor(255, 221, 221);
        gfx.drawLine(0, barY, NuggetWarCanvas.screenWidth, barY);
        gfx.setFont(NuggetWarCanvas.font);
        gfx.setColor(119, 85, 85);
        gfx.drawString("\u6536\u597D", 2, NuggetWarCanvas.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        switch (mode) {
            case 0:
                System.out.println("ST_RUN:0");
                int nameX = NuggetWarCanvas.screenWidth >> 2;
                int valueX = nameX + NuggetWarCanvas.centerX;
                // Stops at the first row where the header plus all rows up to the cursor fit. With
                // the numbers above and cursorIndex 9, (11 - first) * 20 <= 178 gives first 3.
                int first;
                // scroll so that the cursor row stays inside the list area
                for (first = 0; (cursorIndex + 2 - first) * rowHeight > listHeight; first++) {
                }
                int top;
                int lineY;
                gfx.setColor(255, 221, 221);
                gfx.drawLine(5, 5, right, 5);
                // Leftover height below a whole number of rows is split evenly, so top is 5 + 18 /
                // 2 = 14 in the example.
                gfx.drawLine(5, top = 5 + (listHeight - rows * rowHeight >> 1), right, top);
                gfx.drawLine(5, lineY = top + rows * rowHeight, right, lineY);
                gfx.setColor(0);
                gfx.drawString("\u59D3\u540D", nameX, top + 2, Graphics.TOP | Graphics.HCENTER);
                gfx.drawString("\u8D22\u5B9D", valueX, top + 2, Graphics.TOP | Graphics.HCENTER);
                gfx.setColor(119, 85, 85);
                gfx.drawLine(5, top - 1, right, top - 1);
                gfx.drawLine(5, listHeight + 5, right, listHeight + 5);
                gfx.drawLine(5, top + rowHeight - 1, right, top + rowHeight - 1);
                int count = enemyIndices.length;
                lineY = top + rowHeight;
                for (int index = first; index < count; index++) {
                    int rowY;
                    if ((rowY = lineY + (index - first) * rowHeight) > listHeight) {
                        break;
                    }
                    // The cursor row skips its light and dark edge lines, which sets it apart from
                    // the others.
                    if (index != cursorIndex) {
                        gfx.setColor(255, 221, 221);
                        gfx.drawLine(5, rowY, right, rowY);
                        gfx.setColor(119, 85, 85);
                        gfx.drawLine(5, (rowY + rowHeight) - 1, right, (rowY + rowHeight) - 1);
                    }
                    // Each enemy index picks both the name and, per level, the treasure.
                    String name = names[enemyIndices[index]];
                    gfx.drawString(name, nameX, rowY + 2, Graphics.TOP | Graphics.HCENTER);
                    gfx.drawString(GameData.items[treasures[NuggetWarCanvas.level][enemyIndices[index]]].itemName, valueX, rowY + 2 + 1, Graphics.TOP | Graphics.HCENTER);
                }

                break;

            case 1:
                gfx.drawString("\u6309*\u952E\u518D\u6B21\u67E5\u9605\u672C\u56FE", NuggetWarCanvas.centerX, listHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
                break;

            default:
                break;
        }
    }
}
