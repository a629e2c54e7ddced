/*
 * Shows a two-entry menu on a black screen. Up and down move the selection and wrap between the
 * entries, and fire either shows the results or suspends the game.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements InputHandler {

    private MainCanvas canvas;
    private Graphics   graphics;

    private int selected;

    public MenuScreen(MainCanvas canvas, Graphics g) {
        this.canvas = canvas;
        graphics = g;
    }

    public final void onKeyPressed(int key) {
        switch(key) {
            case Canvas.DOWN:
                // The selection wraps, so down from 1 returns to 0 and up from 0 goes to 1.
                selected = selected < 1 ? selected + 1 : 0;
                render();
            break;
            case Canvas.UP:
                selected = selected > 0 ? selected - 1 : 1;
                render();
            break;
            case Canvas.FIRE:
                // Entry 0 shows the results and entry 1 suspends the game; other keys are ignored.
                if(selected == 0)
                    canvas.showResults();
                else
                    canvas.suspendGame();
        }
    }

    public final void onKeyReleased(int key) {
        
    }

    public final void onKeyRepeated(int key) {
        
    }

    /**
     * The selected entry is drawn yellow and the other pale, one hudLabelHeight apart.
     */
    private void drawMenu(Graphics g) {
        g.setColor(0x00);
        g.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        int y = ScreenLayout.hudValueX;
        g.setFont(ScreenLayout.smallFont);
        g.setColor(selected == 0 ? 0xffff00 : 0xC1D9CD);
        g.drawString(GameUtils.strings[5], ScreenLayout.halfWidth, y, Graphics.HCENTER | Graphics.TOP);
        y += ScreenLayout.hudLabelHeight;
        g.setColor(selected == 1 ? 0xffff00 : 0xC1D9CD);
        g.drawString(GameUtils.strings[11], ScreenLayout.halfWidth, y, Graphics.HCENTER | Graphics.TOP);
    }

    public final void render() {
        drawMenu(graphics);
        canvas.flushGraphics();
    }

}
