/*
 * Checks saving a game and continuing it through the "aosgame.dat" record store, continuing a
 * saved game at the credit cap, and a save that fails. The store is read and written as the
 * harness's int arrays.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SavedGameIT extends PhoneHarness {

	@Test
	public void saveFromTheGameMenuAndContinueAfterARestart() throws Exception {
		PlayIT.newGame();
		// RIGHT, FIRE, FIRE raises the bet from 1 to 3 before the save, so the stored 100 and 3
		// return as deck.counter and deck.slotIndex after the restart.
		press(RIGHT, FIRE, FIRE, LEFT);
		press(BACK);
		assertEquals("MenuScreen", handler());
		press(DOWN, FIRE);
		assertEquals("MenuController", handler());
		assertArrayEquals(new int[] {1, 100, 3}, intArray("aosgame.dat"));
		assertEquals("Continue is offered", 0, get("canvas.mainScreen.cursorBase"));

		press(UP);
		command("Select");
		assertFalse(running());
		start();
		assertEquals(0, get("canvas.mainScreen.index"));
		press(FIRE);
		assertEquals("OptionItem", handler());
		assertEquals(100, get("canvas.model.deck.counter"));
		assertEquals(3, get("canvas.model.deck.slotIndex"));
	}

	@Test
	public void continuingAGameAt999999CreditsBreaksTheBank() throws Exception {
		// A saved game with 999999 credits; continuing it sets bankBroken and leads straight to
		// the name form, which shows that score.
		writeIntArray("aosgame.dat", 1, 999999, 2);
		start();
		press(FIRE, FIRE);
		assertEquals(true, get("canvas.model.bankBroken"));
		assertEquals(7, get("canvas.model.choiceScreen.phase"));
		press(FIRE);
		Form nameForm = (Form) current();
		assertEquals("Your name", nameForm.getTitle());
		assertEquals("Score\n999999\n", text(nameForm));
	}

	@Test
	public void aSaveThatCannotWriteItsRecordFails() throws Exception {
		// The store exists but holds no record, and saveRecordStore on it must return false.
		RecordStore.openRecordStore("aosgame.dat", true).closeRecordStore();
		gameClass("GameUtils").getMethod("openWriteBuffer").invoke(null);
		Method save = gameClass("GameUtils").getMethod("saveRecordStore", String.class);
		assertEquals(false, save.invoke(null, "aosgame.dat"));
	}
}
