/*
 * Draws one tile from the shared GameImages.elements sheet by clipping to a tile-sized window and
 * shifting the sheet so the wanted frame lands inside it. The frame depends on selected and
 * highlighted. Only highlighted tiles also get two variant glyphs and two state glyphs, placed by
 * ScreenLayout offsets. drawSelection adds a yellow outline.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Slot {
	public int variant;
	public int state;
	public boolean highlighted;

	public Slot() {
	}

	public Slot(int variant, int state, boolean highlighted) {
		this.variant = variant;
		this.state = state;
		this.highlighted = highlighted;
	}

	public final void draw(Graphics g, int x, int y, boolean selected) {
		g.setClip(x, y, ScreenLayout.tileWidth, ScreenLayout.tileHeight);
		// Frame table: unselected plain uses A, selected plain B, selected highlighted C,
		// unselected highlighted D.
		int[] offset = selected ? (highlighted ? ScreenLayout.srcIconC : ScreenLayout.srcIconB) : (highlighted ? ScreenLayout.srcIconD : ScreenLayout.srcIconA);
		g.drawImage(GameImages.elements, x - offset[0], y - offset[1], Graphics.TOP | Graphics.LEFT);
		if (!highlighted) {
			return;
		}
		int shadowX = x + ScreenLayout.shadowX;
		int shadowY = y + ScreenLayout.shadowY;
		// Two passes draw the same variant glyph, the first at the shadow offset and the second at
		// the pip offset set at the end of the first pass; the clip is reset to the full screen
		// after each.
		for (int i = 0; i < 2; ++i) {
			g.setClip(shadowX, shadowY, ScreenLayout.pipWidth, ScreenLayout.pipHeight);
			g.drawImage(GameImages.elements, shadowX - ScreenLayout.spriteFramesC[variant][0], shadowY - ScreenLayout.spriteFramesC[variant][1], Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
			shadowX = x + ScreenLayout.pipOffsetX;
			shadowY = y + ScreenLayout.pipOffsetY;
		}
		shadowX = x + ScreenLayout.barStartX;
		shadowY = y + ScreenLayout.barStartY;
		for (int i = 0; i < 2; ++i) {
			int adjustment = 0;
			if (state != 0xa) {
				g.setClip(shadowX, shadowY, ScreenLayout.dotWidth, ScreenLayout.dotHeight);
				// The row offset comes from table A for variants 0 and 1 and from table B
				// otherwise, while the column always comes from table A indexed by state, so state
				// must be a valid index there.
				adjustment = variant < 2 ? ScreenLayout.spriteFramesA[0][1] : ScreenLayout.spriteFramesB[0][1];
				g.drawImage(GameImages.elements, shadowX - ScreenLayout.spriteFramesA[state][0], shadowY - adjustment, Graphics.TOP | Graphics.LEFT);
			} else {
				// state 10 is drawn as two glyphs, frame 0 then frame 1 to its left
				++shadowX;
				g.setClip(shadowX, shadowY, ScreenLayout.dotWidth, ScreenLayout.dotHeight);
				adjustment = variant < 2 ? ScreenLayout.spriteFramesA[0][1] : ScreenLayout.spriteFramesB[0][1];
				g.drawImage(GameImages.elements, shadowX - ScreenLayout.spriteFramesA[0][0], shadowY - adjustment, Graphics.TOP | Graphics.LEFT);
				shadowX -= ScreenLayout.pipSpacing;
				g.setClip(shadowX, shadowY, ScreenLayout.dotWidth, ScreenLayout.dotHeight);
				g.drawImage(GameImages.elements, shadowX - ScreenLayout.spriteFramesA[1][0], shadowY - adjustment, Graphics.TOP | Graphics.LEFT);
			}
			shadowX = x + ScreenLayout.barStepX;
			shadowY = y + ScreenLayout.barStepY;
			g.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
		}
	}

	public static void drawSelection(Graphics g, int x, int y) {
		g.setColor(0xffff00);
		// The outline sits one pixel outside the tile on every side; the colour is reset to black
		// afterwards.
		g.drawRect(x - 1, y - 1, ScreenLayout.tileWidth + 1, ScreenLayout.tileHeight + 1);
		g.setColor(0);
	}
}
