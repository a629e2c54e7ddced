/*
 * Checks settings and help from the main menu: the sound and vibration switches, saved in
 * "aosmenu.dat" and restored on the next start; the second language, reaching menu strings,
 * command labels, help and the name form; and Back from help. The switches and language are read
 * as static fields of GameUtils through the running MIDlet's class loader.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SettingsIT extends PhoneHarness {

	@Test
	public void soundAndVibrationAreSavedOnExitAndComeBack() throws Exception {
		press(FIRE, DOWN, FIRE);
		press(DOWN, FIRE, DOWN, FIRE);
		// A value of 1 means off for both switches, as the assertion messages name them.
		assertEquals("sound off", 1, statics("GameUtils", "midiState"));
		press(DOWN, FIRE, DOWN, FIRE);
		assertEquals("vibration off", 1, statics("GameUtils", "vibrationState"));
		command("Back");
		assertEquals("the main menu", 0, get("canvas.mainScreen.mode"));
		command("Back");
		assertFalse(running());
		// The menu store holds the language index 0, then both switches at 1; StartIT stores {1,
		// 0, 0} after choosing the second language, which shows the first value is the language.
		assertArrayEquals(new int[] {0, 1, 1}, intArray("aosmenu.dat"));

		start();
		// The stored values come back on start, before any key is pressed.
		assertEquals(1, statics("GameUtils", "midiState"));
		assertEquals(1, statics("GameUtils", "vibrationState"));
		press(DOWN, FIRE, DOWN, FIRE, UP, FIRE);
		assertEquals("sound on", 0, statics("GameUtils", "midiState"));
	}

	@Test
	public void theSecondLanguageReachesMenuCommandsHelpAndScoreForms() {
		press(FIRE, DOWN, FIRE, FIRE, DOWN, FIRE);
		assertEquals(1, statics("GameUtils", "langIndex"));
		// strings is the table of the current language; index 1 is the new-game menu item.
		assertEquals("Neues Spiel", ((String[]) statics("GameUtils", "strings"))[1]);
		assertEquals(Arrays.asList("Zurück", "Auswählen"), labels(current()));

		command("Zurück");
		press(DOWN, DOWN, FIRE);
		assertEquals("Hilfe", ((Form) current()).getTitle());
		assertTrue(text((Form) current()).startsWith("Ace of Spades ist Video-Poker.\nMit Einsatz"));
		command("Zurück");

		// Three UPs return to the first item; FIRE, BACK and FIRE then end a game at once and open
		// the name form, as UploadIT.endGameWithScore does.
		press(UP, UP, UP, FIRE, BACK, FIRE);
		Form nameForm = (Form) current();
		assertEquals("Ihr Name", nameForm.getTitle());
		// Item 2 of the name form is its TextField, whose label is translated as well; the form
		// offers only OK.
		assertEquals("Ihr Name", ((TextField) nameForm.get(2)).getLabel());
		assertEquals(Arrays.asList("OK"), labels(nameForm));
	}

	@Test
	public void helpShowsTheHelpTextAndBackReturnsToTheMainMenu() {
		press(FIRE, DOWN, DOWN, DOWN, FIRE);
		Form help = (Form) current();
		assertEquals("Help", help.getTitle());
		assertTrue(text(help).startsWith("Ace of Spades is video poker.\nSelect Bet to raise"));
		command("Back");
		assertSame(get("canvas"), current());
		assertEquals("MenuController", handler());
		assertEquals(0, get("canvas.mainScreen.mode"));
	}
}
