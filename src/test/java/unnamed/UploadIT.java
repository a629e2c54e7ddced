/*
 * Tests score upload against the stub HighScoreServer, started once for the class as a separate
 * JVM on port 8765 and destroyed after it. endGameWithScore ends a game with a named score; upload
 * fills the upload form and waits out the "Sending" screen, then returns the title of the form
 * that follows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.net.Socket;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UploadIT extends PhoneHarness {
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs the single-file source with the java launcher of the JVM that runs the tests.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/HighScoreServer.java", "8765")
				.inheritIO().start();
		long end = System.currentTimeMillis() + 30000;
		// Tries to connect every 100 ms; once 30 s have passed, the last connection error is
		// thrown.
		while (true) {
			try (Socket s = new Socket("localhost", 8765)) {
				return;
			} catch (Exception notYet) {
				if (System.currentTimeMillis() > end) {
					throw notYet;
				}
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/** Ends a new game at once from the in-game menu and names the score. */
	static void endGameWithScore(String name) {
		PlayIT.newGame();
		// BACK opens the in-game menu and FIRE ends the game, which opens the name form.
		press(BACK, FIRE);
		Form nameForm = (Form) current();
		assertEquals("Your name", nameForm.getTitle());
		((TextField) nameForm.get(2)).setString(name);
		command("OK");
	}

	static String upload(String user, String password) {
		command("Upload");
		Form form = (Form) current();
		assertEquals("Upload scores", form.getTitle());
		((TextField) form.get(1)).setString(user);
		((TextField) form.get(2)).setString(password);
		command("OK");
		// The title reads "Sending" while the request runs; any other title is the result, success
		// or failure.
		waitFor(() -> !"Sending".equals(((Form) current()).getTitle()));
		return ((Form) current()).getTitle();
	}

	@Test
	public void uploadShowsThePositionThatTheServerSent() {
		endGameWithScore("Ann");
		assertEquals("Scores uploaded", upload("ann", "secret"));
		// The stub ranks a score by counting the stored scores above the best one sent, so the
		// first upload is position 1.
		assertEquals("Your position: \n1\n", text((Form) current()));
	}

	@Test
	public void anEmptyPasswordIsRefused() {
		endGameWithScore("Bob");
		// The stub answers an empty password with 401, so the game must show a title other than
		// the success one.
		assertNotEquals("Scores uploaded", upload("bob", ""));
	}
}
