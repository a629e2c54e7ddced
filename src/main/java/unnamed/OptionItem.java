/*
 * Handles keys and paints the label for a round-start screen with two choices that LEFT or RIGHT
 * toggle between. FIRE either starts a new round through the owner or steps the bet, and UP and
 * DOWN scroll the owner's pay table. Every handled key ends with owner.refresh(), while unhandled
 * keys return early and nothing is refreshed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionItem implements InputHandler {

    private GameLogic owner;
    public int selected;
    public int count;
    /**
     * Holds 0 or 1. It picks what FIRE does and which of strings 12 and 13 paintLabel shows.
     */
    public int toggleState;

    public OptionItem(GameLogic owner, MainCanvas mainCanvas) {
        this.owner = owner;
        selected = 1;
        toggleState = 0;
    }

    /**
     * Handle key press.
     */
    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case Canvas.RIGHT:
            case Canvas.LEFT:
                toggleState = toggleState == 0 ? 1 : 0;
                break;

            case Canvas.UP:
                owner.scrollPayTable(true);
                break;

            case Canvas.DOWN:
                owner.scrollPayTable(false);
                break;

            case Canvas.FIRE:
                if (toggleState == 0) {
                    owner.newRound();
                } else {
                    advance();
                }
                break;

            default:
                return;
        }

        owner.refresh();
    }

    /**
     * Handle key repeat - re-callback for certain keys.
     */
    public final void onKeyRepeated(int keyCode) {
        // Only the scrolling keys auto-repeat, so holding FIRE, LEFT or RIGHT does not keep
        // toggling or starting rounds.
        if (keyCode == Canvas.UP || keyCode == Canvas.DOWN) {
            onKeyPressed(keyCode);
        }
    }

    public final void onKeyReleased(int keyCode) {
    }

    /**
     * Paint the label for the current toggle state.
     */
    public final void paintLabel(Graphics g) {
        g.setColor(0xFFFFFF);
        g.drawString(GameUtils.strings[12 + toggleState], ScreenLayout.halfWidth,
            ScreenLayout.progressWidth, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0);
    }

    /**
     * Advance to next bet.
     */
    private void advance() {
        // Cycles selected from 1 up to the smaller of 5 and count when count is at least 1. For
        // example, with count 3 it goes 1, 2, 3, 1, and each new value is passed to the owner.
        if (selected == 5 || selected == count) {
            selected = 1;
        } else {
            selected++;
        }

        owner.setBet(selected);
    }
}
