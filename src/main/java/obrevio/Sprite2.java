/*
 * Loads one image holding frames stacked vertically, draws a chosen frame with its bottom edge at
 * y, and tests box overlap.
 */
package obrevio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite2 
{
	byte width;
	byte height;
	byte frameCount;
	Image image;

	public Sprite2(int w, int h, int frames, String fileName) 
	{
		try {
			this.width = (byte)w;
			this.height = (byte)h;
			this.frameCount = (byte)frames;
			this.image = Image.createImage("/obrevio/image/" + fileName);
		}
		catch (Exception e) {
			// The size fields are set before loading, so a failed load leaves them set and image
			// null.
			System.err.println("sprite " + fileName + " err");
		}
	}

	void draw(Graphics g, int x, int y, int frame) 
	{
        int top = y - height;
		g.setClip(x, top, width, height);
		// Clips to one frame, shifts the image up by frame times height, then restores the
		// full-screen clip.
		g.drawImage(image, x, top - frame * height, 0);
		g.setClip(0, 0, NuggetWarCanvas.screenWidth, NuggetWarCanvas.screenHeight);
	}

	/*矩形相交检测*/
	boolean overlaps(int x, int y, int otherX, int otherY, int otherWidth, int otherHeight) 
	{
		if(otherWidth<=0||otherHeight<=0||width<=0||height<=0){
			return false;
		}
		int right = x + width;
		int top = y + height;
		int otherRight = otherWidth + otherX;
		int otherTop = otherY + otherHeight;
		
		return ((otherRight<otherX||otherRight>x)&&(otherTop<otherY||otherTop>y)
				&&(right<x||right>otherX)&&(top<y||top>otherY));
	}
}
