/*
 * Checks the first start: the game opens on the language list with languagePending set, and
 * choosing a language shows the main menu with commands in that language. After exit the choice is
 * stored, so the next start opens the main menu in that language.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StartIT extends PhoneHarness {

	@Test
	public void firstStartAsksForTheLanguageThenLaterStartsOpenTheMainMenu() throws Exception {
		assertEquals("MenuController", handler());
		assertSame(get("canvas"), current());
		assertEquals("the language list", 2, get("canvas.mainScreen.mode"));
		assertTrue((Boolean) get("canvas.languagePending"));

		press(DOWN);
		command("Select");
		assertEquals("the main menu", 0, get("canvas.mainScreen.mode"));
		assertFalse((Boolean) get("canvas.languagePending"));
		assertEquals(Arrays.asList("Zurück", "Auswählen"), labels(current()));

		// UP then the select command leaves the game, as in the other tests; the menu store is
		// read only after the exit.
		press(UP);
		command("Auswählen");
		assertFalse(running());
		// Language 1 with both switches at 0, which SettingsIT shows means sound and vibration on.
		assertArrayEquals(new int[] {1, 0, 0}, intArray("aosmenu.dat"));

		start();
		assertEquals("the main menu", 0, get("canvas.mainScreen.mode"));
		assertEquals(1, statics("GameUtils", "langIndex"));
		assertTrue(labels(current()).contains("Auswählen"));
	}
}
