/*
 * Runs the timed steps of a hand through one repeating DelayedActionTask on GameUtils.timer. The
 * steps are: dealing five cards one per tick, revealing cards whose flag is unset, rolling a
 * random number of hover moves before resolveGamble, and blinking a prompt. scheduleTask cancels
 * any running task first, so at most one is pending. index counts steps across ticks and
 * cancelTask resets it to zero. phase 6 and 7 decide what FIRE does and what paint draws.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TutorialController implements InputHandler {
	private GameLogic owner;
	private DelayedActionTask pendingTask;
	private Random random;
	private int phase;
	private int index;
	private int targetSteps;
	private boolean hintVisible;
	private boolean exitRequested;
	private boolean[] doneFlags;

	public TutorialController(GameLogic owner) {
		this.owner = owner;
		doneFlags = new boolean[5];
		random = new Random();
	}

	public final void onKeyReleased(int keyCode) {
	}

	public final void onKeyRepeated(int keyCode) {
	}

	public final void start() {
		// First tick after 100 ms, then every 100 ms.
		scheduleTask(0, 100, 100);
	}

	public final void beginWithFlags(boolean[] flags) {
		doneFlags = flags;
		scheduleTask(2, 100, 100);
	}

	public final void beginSequence() {
		scheduleTask(4, 100, 100);
	}

	public final void beginDelay() {
		// Waits two seconds before the first tick.
		scheduleTask(5, 2000, 100);
	}

	public final void beginFinal() {
		phase = 6;
		// Ticks every 500 ms, which sets the prompt's blink rate.
		scheduleTask(6, 0, 500);
	}

	public final void showBankBroken() {
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		phase = 7;
		owner.paint();
	}

	private void scheduleTask(int phase, int delay, int period) {
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		pendingTask = new DelayedActionTask(this, phase);
		GameUtils.timer.schedule(pendingTask, delay, period);
	}

	private void cancelTask() {
		index = 0;
		// pendingTask must be non-null here.
		pendingTask.cancel();
		pendingTask = null;
	}

	public final void advanceStep() {
		owner.showCard(index++);
		// After the fifth card the task stops and play begins.
		if (index == 5) {
			cancelTask();
			owner.enterPlay();
		}
	}

	/**
	 * Shows at most one unflagged card per call; e.g. flags {true,false,true,true,false} show card
	 * 1 on the first call and card 4 on the second, which leaves index at 5 and evaluates the
	 * hand.
	 */
	public final void advanceUntilEmpty() {
		while (index < 5) {
			if (!doneFlags[index]) {
				owner.showCard(index);
				++index;
				break;
			}
			++index;
		}
		if (index >= 5) {
			cancelTask();
			owner.evaluateHand();
		}
	}

	public final void rollStep() {
		if (index == 0) {
			owner.lockStartingCards();
			// targetSteps is 1 to 10; with 3, hover moves happen at index 1, 2 and 3, and the
			// gamble resolves on that third move.
			targetSteps = Math.abs(random.nextInt()) % 10 + 1;
		} else {
			// The remainder ranges from -4 to 4, so the absolute value is a hover index from 0 to
			// 4.
			int n = random.nextInt() % 5;
			owner.setHoverIndex(Math.abs(n));
		}
		if (index == targetSteps) {
			cancelTask();
			targetSteps = 0;
			owner.resolveGamble();
		} else {
			++index;
		}
	}

	public final void abort() {
		cancelTask();
		owner.endGamble();
	}

	public final void handleTimeout() {
		if (!exitRequested) {
			// Each tick flips the prompt until FIRE sets exitRequested; the next tick then stops
			// the task and shows the main menu.
			hintVisible = !hintVisible;
			owner.paintChoices();
		} else {
			cancelTask();
			hintVisible = false;
			exitRequested = false;
			phase = 8;
			owner.showMainMenu();
		}
	}

	public final void onKeyPressed(int keyCode) {
		// FIRE acts only in phase 6, where it requests exit, and phase 7, where it ends the
		// bank-broken state.
		if (keyCode == Canvas.FIRE) {
			if (phase == 6) {
				exitRequested = true;
			} else if (phase == 7) {
				phase = 8;
				owner.endBankBroken();
			}
		}
	}

	public final void paint(Graphics g) {
		// Draws only in phase 6; the prompt text appears on alternate ticks.
		if (phase == 6) {
			g.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
			g.drawImage(GameImages.background, 0, 0, Graphics.TOP | Graphics.LEFT);
			if (hintVisible) {
				g.setFont(ScreenLayout.labelFont);
				g.setColor(0xffffff);
				g.drawString(GameUtils.strings[21], ScreenLayout.halfWidth, ScreenLayout.scoreY, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}
}
