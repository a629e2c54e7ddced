/*
 * Maps game actions to hand moves on GameLogic: UP or DOWN plays a sound and toggles hold, LEFT
 * and RIGHT move, each followed by refresh, and FIRE draws cards.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class MenuInputHandler implements InputHandler {
	private GameLogic owner;

	public MenuInputHandler(GameLogic owner, MainCanvas screen) {
		this.owner = owner;
	}

	public final void onKeyReleased(int keyCode) {
	}

	public final void onKeyRepeated(int keyCode) {
	}

	public final void onKeyPressed(int keyCode) {
		switch (keyCode) {
			case Canvas.UP:
			case Canvas.DOWN:
				GameUtils.playMidi(1);
				owner.toggleHold();
				owner.refresh();
				break;
			case Canvas.LEFT:
				owner.moveHandLeft();
				owner.refresh();
				break;
			case Canvas.RIGHT:
				owner.moveHandRight();
				owner.refresh();
				break;
			case Canvas.FIRE:
				owner.drawCards();
				break;
		}
	}
}
