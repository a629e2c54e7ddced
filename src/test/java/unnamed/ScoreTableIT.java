/*
 * Checks the high-score table: a score named at the end of a game shows on the ranking screen and
 * survives a restart in "aoshs.dat", Delete empties it only after Yes, and leaving the table
 * leaves none of it on screen. topEntry reads fields of the first ranking entry, and screen copies
 * the pixels of the canvas's screen image.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScoreTableIT extends PhoneHarness {

	static Object topEntry(String field) throws ReflectiveOperationException {
		Object first = ((Vector<?>) get("canvas.rankingScreen.entries")).firstElement();
		// getField finds only public fields, so playerName and score must stay public on the entry
		// class.
		return first.getClass().getField(field).get(first);
	}

	static int[] screen() {
		Image image = (Image) get("canvas.screen");
		// getRGB writes one ARGB int per pixel, row by row, with the image width as the scan
		// length.
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	@Test
	public void theNamedScoreIsShownAndKeptAcrossARestart() throws Exception {
		UploadIT.endGameWithScore("Ann");
		assertSame(get("canvas"), current());
		assertEquals("RankingScreen", handler());
		assertEquals("Ann", topEntry("playerName"));
		assertEquals(100, topEntry("score"));

		command("Back");
		assertEquals("MenuController", handler());
		assertEquals(0, get("canvas.mainScreen.mode"));
		press(UP);
		command("Select");
		assertFalse(running());
		DataInputStream saved = record("aoshs.dat");
		// The record's first int is skipped; the score, an int of -1 and the name in modified
		// UTF-8 follow it.
		saved.readInt();
		assertArrayEquals(new Object[] {100, -1, "Ann"}, new Object[] {saved.readInt(), saved.readInt(), saved.readUTF()});

		start();
		assertEquals("Ann", topEntry("playerName"));
		assertEquals(100, topEntry("score"));
	}

	@Test
	public void deleteEmptiesTheTableOnYesAndKeepsItOnNo() throws Exception {
		UploadIT.endGameWithScore("Ann");
		command("Delete");
		command("No");
		assertEquals(100, topEntry("score"));
		command("Delete");
		command("Yes");
		// firstElement still succeeds after Yes, so the table keeps an entry with score 0 rather
		// than an empty vector.
		assertEquals(0, topEntry("score"));
		assertSame(get("canvas"), current());
	}

	@Test
	public void leavingTheTableShowsTheMainMenuAndNoMoreOfTheTable() {
		// The first FIRE picks the language and shows the main menu, whose pixels are kept; a game
		// is then ended, its name form confirmed and the table left with Back, and the screen must
		// match pixel for pixel.
		press(FIRE);
		int[] menu = screen();
		press(FIRE, BACK, FIRE);
		command("OK");
		pause(300);
		command("Back");
		pause(500);
		assertEquals("MenuController", handler());
		assertArrayEquals(menu, screen());
	}
}
