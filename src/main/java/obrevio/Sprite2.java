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
	boolean overlaps(int x, int y, int w, int h, int r, int b) 
	{
		if(r<=0||b<=0||width<=0||height<=0){
			return false;
		}
		int bottom = x + width;
		int right = y + height;
		int bound = r + w;
		int side = h + b;
		
		return ((bound<w||bound>x)&&(side<h||side>y)
				&&(bottom<x||bottom>w)&&(right<y||right>h));
	}
}
