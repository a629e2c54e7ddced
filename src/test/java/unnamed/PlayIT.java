/*
 * Plays whole rounds on the emulated phone: the tests drive the game with key presses and check
 * its state by reading fields through the harness. Helpers start a new game, deal, and stack the
 * deck by writing into the dealer's card array from its nextCard index. Gamble outcomes are forced
 * by overwriting the cards shown. The tests cover betting, hold and draw, collecting, gambling,
 * and running out of credits.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PlayIT extends PhoneHarness {

	/** First start: English, then New game. */
	static void newGame() {
		// On a fresh phone the first FIRE picks the first language and the second picks the first
		// main-menu item, which must leave OptionItem handling the keys.
		press(FIRE, FIRE);
		assertEquals("OptionItem", handler());
	}

	static void deal() {
		press(FIRE);
		// MenuInputHandler takes the keys only once all five cards are out, as betAndDeal shows,
		// so callers wait for it before changing cards.
		waitFor(() -> handler().equals("MenuInputHandler"));
	}

	static int credits() {
		return (Integer) get("canvas.model.deck.counter");
	}

	/** Puts these cards, suit and rank in turn, on top of the deck for the next draw or gamble. */
	static void nextCards(int... suitRank) {
		// Writes into the dealer's array in place, so the game takes these cards before any
		// others; each suit-rank pair goes to the next slot, e.g. with nextCard 5 the args
		// (0,5,1,5) fill cards[5] and cards[6].
		Object[] cards = (Object[]) get("canvas.model.dealer.cards");
		int next = (Integer) get("canvas.model.dealer.nextCard");
		for (int i = 0; i < suitRank.length; i += 2) {
			cards[next + i / 2] = card(suitRank[i], suitRank[i + 1]);
		}
	}

	/** Deals, then draws five new cards: two pair, which pays 2 × bet. */
	static void winTwoPair() {
		deal();
		// Ranks 5, 5, 9, 9 and king in four suits make two pair.
		nextCards(0, 5, 1, 5, 2, 9, 3, 9, 0, 13);
		press(FIRE);
		waitFor(() -> handler().equals("OptionToggleScreen"));
	}

	/**
	 * Gives the player three cards of playerRank and the dealer five of dealerRank, so a higher
	 * playerRank wins the gamble and a lower one loses it, before LEFT and FIRE play it.
	 */
	static void gamble(int playerRank, int dealerRank) {
		press(FIRE);
		assertEquals("ActionKeyListener", handler());
		Object[] hand = (Object[]) get("canvas.model.hand");
		Object[] dealer = (Object[]) get("canvas.model.drawSlots");
		for (int i = 0; i < 5; i++) {
			dealer[i] = card(1, dealerRank);
			if (i < 3) {
				hand[i] = card(0, playerRank);
			}
		}
		press(LEFT, FIRE);
	}

	@Test
	public void betAndDeal() {
		newGame();
		assertEquals(100, credits());
		assertEquals(1, get("canvas.model.deck.slotIndex"));

		press(RIGHT);
		assertEquals("Bet", 1, get("canvas.model.betScreen.toggleState"));
		int[] bets = new int[6];
		for (int i = 0; i < bets.length; i++) {
			press(FIRE);
			bets[i] = (Integer) get("canvas.model.deck.slotIndex");
		}
		// Each FIRE on Bet raises the bet by one and wraps from 5 back to 1: starting at 1 it
		// reads 2, 3, 4, 5, 1, 2.
		assertArrayEquals(new int[] {2, 3, 4, 5, 1, 2}, bets);
		press(DOWN, DOWN);
		assertEquals(2, get("canvas.model.payTable.cursor"));
		press(UP);
		assertEquals(1, get("canvas.model.payTable.cursor"));

		press(LEFT);
		assertEquals("Deal", 0, get("canvas.model.betScreen.toggleState"));
		press(FIRE);
		// The deal takes the bet of 2 from the starting 100 credits.
		assertEquals(98, credits());
		Set<Integer> shown = new HashSet<>();
		// Counts the face-up cards while dealing; seeing at least three different counts shows the
		// cards turn over one by one.
		while (!handler().equals("MenuInputHandler")) {
			int count = 0;
			for (boolean faceShown : (boolean[]) get("canvas.model.shown")) {
				count += faceShown ? 1 : 0;
			}
			shown.add(count);
			pause(10);
		}
		assertTrue("cards come one by one: " + shown, shown.size() >= 3);
		for (boolean faceShown : (boolean[]) get("canvas.model.shown")) {
			assertTrue(faceShown);
		}
	}

	@Test
	public void betAboveTheCreditsStartsAgainAtOne() {
		newGame();
		set("canvas.model.deck.counter", 3);
		set("canvas.model.betScreen.count", 3);
		press(RIGHT, FIRE, FIRE, FIRE);
		assertEquals(1, get("canvas.model.deck.slotIndex"));
	}

	@Test
	public void holdAndDraw() {
		newGame();
		press(RIGHT, FIRE, LEFT);
		deal();
		// deck.slots holds the cards on the table: two kings and a two are planted, and the three
		// stacked replacements are a king and two nines.
		Object[] slots = (Object[]) get("canvas.model.deck.slots");
		Object king = card(0, 13), kingToo = card(1, 13), two = card(0, 2);
		slots[0] = king;
		slots[1] = kingToo;
		slots[2] = two;
		nextCards(2, 13, 0, 9, 1, 9);
		// UP marks the card under the cursor as held and RIGHT moves on; the last DOWN releases
		// the third card again, so slots 0 and 1 stay and slots 2 to 4 become K, 9, 9, a full
		// house.
		press(UP, RIGHT, UP, RIGHT, UP, DOWN);
		press(FIRE);
		waitFor(() -> handler().equals("OptionToggleScreen"));
		assertSame(king, slots[0]);
		assertSame(kingToo, slots[1]);
		assertNotSame(two, slots[2]);
		assertEquals("full house, 9 × bet 2", 18, get("canvas.model.pendingWin"));

		// RIGHT then FIRE collects, adding the pending 18 to the 98 left after the bet.
		press(RIGHT, FIRE);
		assertEquals("OptionItem", handler());
		assertEquals(98 + 18, credits());

		deal();
		// 2, 5, 8, J and K in mixed suits pay nothing: a message shows, nothing is pending and
		// credits fall by the bet from 116 to 114.
		nextCards(0, 2, 1, 5, 2, 8, 3, 11, 0, 13);
		press(FIRE);
		waitFor(() -> handler().equals("OptionItem"));
		assertEquals(true, get("canvas.model.showingMessage"));
		assertEquals(0, get("canvas.model.pendingWin"));
		assertEquals(114, credits());
	}

	@Test
	public void gambleThenCollectOrLose() {
		newGame();
		winTwoPair();
		gamble(14, 2);
		waitFor(() -> handler().equals("OptionToggleScreen"));
		// With the default bet of 1, credits are 99 after the bet and two pair pays 2; winning the
		// gamble doubles that to 4.
		assertEquals("doubled", 4, get("canvas.model.pendingWin"));
		press(RIGHT, FIRE);
		assertEquals(99 + 4, credits());

		winTwoPair();
		gamble(2, 14);
		// A lost gamble clears the win and keeps TutorialController on screen for over a second
		// before the bet screen returns; credits end at 103 minus the bet of 1.
		waitFor(() -> get("canvas.model.pendingWin").equals(0));
		assertEquals("TutorialController", handler());
		pause(1000);
		assertEquals("still showing the lost gamble", "TutorialController", handler());
		waitFor(() -> handler().equals("OptionItem"));
		pause(500);
		assertEquals("OptionItem", handler());
		assertEquals(102, credits());
	}

	@Test
	public void outOfCreditsEndsInTheMainMenu() {
		newGame();
		set("canvas.model.deck.counter", 1);
		deal();
		nextCards(0, 2, 1, 5, 2, 8, 3, 11, 0, 13);
		press(FIRE);
		waitFor(() -> handler().equals("TutorialController") && get("canvas.model.outOfCredits").equals(true));
		Set<Object> blinks = new HashSet<>();
		// Samples hintVisible for about 1.5 s; seeing both values shows the game-over hint blinks.
		for (int i = 0; i < 30; i++) {
			blinks.add(get("canvas.model.choiceScreen.hintVisible"));
			pause(50);
		}
		assertEquals("Game over blinks", 2, blinks.size());
		press(FIRE);
		waitFor(() -> handler().equals("MenuController"));
		assertEquals(0, get("canvas.mainScreen.mode"));
	}
}
