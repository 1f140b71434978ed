/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the 4444 ARGB
 * pixel drawing that the game calls.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {

	int TYPE_USHORT_4444_ARGB = 4444;

	/**
	 * Draws w by h pixels of the given format at (x, y); with transparency set the alpha of each
	 * pixel is honoured. Only manipulation 0 (none) is supported.
	 */
	void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
			int width, int height, int manipulation, int format);
}
