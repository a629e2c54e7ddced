/*
 * Builds 52 card slots, four groups of thirteen ranks 2 to 14, reorders them by random pair swaps,
 * and deals them in order from a running position into one reused five-slot hand array.
 */
package unnamed;

import java.util.Random;

public final class Deck
{	
	private Random random;
	private Slot[] cards;
	private Slot[] hand;
	private int nextCard;
	
	
	public Deck()
	{
		random = new Random();

		// make deck: 4 suits, ranks 2 to 14
		cards = new Slot[52];

		for(int i = 0, k = 0; i < 4; i += 1 )
			for(int j = 2; j < 15; j += 1 )
				cards[k++] = new Slot( i, j, true);
			
		hand = new Slot[5];
		for( int i = 0; i < 5; i ++ )
			hand[i] = new Slot();
	}

	public final void shuffle()
	{
		// Dealing restarts from the top of the deck after every shuffle.
		nextCard = 0;
		int i, k;
					
		for(int j = 0; j < cards.length ; j ++ ){		
			// Java's remainder keeps the sign of nextInt, so Math.abs is what keeps the index
			// within 0 to 51.
			i = Math.abs( random.nextInt() % cards.length );
			k = Math.abs( random.nextInt() % cards.length );
			
			// swap i and k 
			
			Slot swap = cards[i];
			cards[i] = cards[k];
			cards[k] = swap;
		}
	}
		
	public final Slot[] deal( int count )
	{
		for(int j = 0; j < count ; j ++ ){
			// The same hand array comes back on every call, so count must not exceed 5 and only
			// its first count entries are replaced.
			hand[j] = cards[nextCard ++];
		}
			
		return hand;
	}
}
