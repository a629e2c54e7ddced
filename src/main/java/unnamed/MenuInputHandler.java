package unnamed;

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
			case 0x01:
			case 0x06:
				GameUtils.playMidi(1);
				owner.saveCursor();
				owner.refresh();
				break;
			case 0x02:
				owner.moveHandLeft();
				owner.refresh();
				break;
			case 0x05:
				owner.moveHandRight();
				owner.refresh();
				break;
			case 0x08:
				owner.redealHeld();
				break;
		}
	}
}
