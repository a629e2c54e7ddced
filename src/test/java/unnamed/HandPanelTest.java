/*
 * Unit-tests the poker payout of HandPanel.evaluate by building five-card hands from short text
 * codes and checking the multiplier each hand category returns, including ace-low straights and
 * hands given in scrambled order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HandPanelTest {

	/** Cards as rank and suit, e.g. "AS TD 2C": ranks 2-9, T, J, Q, K, A; suits S, H, D, C. */
	private static int evaluate(String cards) {
		// Only the first five codes are read, so fewer than five codes throws
		// ArrayIndexOutOfBoundsException.
		String[] names = cards.split(" ");
		Slot[] hand = new Slot[5];
		for (int i = 0; i < 5; i++) {
			// Suit is the position in "SHDC", from 0 to 3, and rank is the position in the rank
			// string plus 2, so "TD" gives suit 2, rank 10 and "AS" gives suit 0, rank 14; an
			// unknown character gives index -1.
			hand[i] = new Slot("SHDC".indexOf(names[i].charAt(1)), "23456789TJQKA".indexOf(names[i].charAt(0)) + 2, true);
		}
		return new HandPanel().evaluate(hand);
	}

	@Test
	public void eachHandCategoryPaysItsTableValueInAnyCardOrder() {
		assertEquals("royal flush", 1000, evaluate("TH AH QH KH JH"));
		assertEquals("straight flush", 50, evaluate("5C 9C 8C 6C 7C"));
		assertEquals("four of a kind", 25, evaluate("4D 4S 9H 4C 4H"));
		assertEquals("full house, pair high", 9, evaluate("3S KD 3H KS 3C"));
		assertEquals("full house, three high", 9, evaluate("QS QD 2H QH 2C"));
		assertEquals("flush", 6, evaluate("2S 9S JS 4S 7S"));
		assertEquals("straight", 4, evaluate("9D TS JH QC KD"));
		assertEquals("ace-high straight", 4, evaluate("AD TS JH QC KD"));
		assertEquals("ace-low straight", 4, evaluate("3D AS 5H 2C 4D"));
		// An A-2-3-4-5 run counts as a straight, so the ace can rank low; in one suit it pays the
		// straight flush 50, not the royal 1000.
		assertEquals("ace-low straight flush", 50, evaluate("3C AC 5C 2C 4C"));
		assertEquals("three of a kind", 3, evaluate("7S 2D 7H KC 7D"));
		assertEquals("two pair", 2, evaluate("5S 5D 9H 9C AD"));
		assertEquals("jacks or better", 1, evaluate("JS 4D 8H JC 2D"));
		assertEquals("pair of aces", 1, evaluate("AS 4D 8H 3C AD"));
	}

	@Test
	public void handsBelowAPairOfJacksPayNothing() {
		// A pair below jacks pays 0, so the lowest paying hand is jacks or better.
		assertEquals("pair of tens", 0, evaluate("TS 4D 8H TC 2D"));
		assertEquals("high card", 0, evaluate("AS 4D 8H JC 2D"));
		assertEquals("four to a flush", 0, evaluate("2S 9S JS 4S 7H"));
		assertEquals("four to a straight", 0, evaluate("9D TS JH QC 2D"));
	}
}
