/*
 * Scores a five-card hand and draws a scrolling payout table. evaluate copies the cards into a
 * private array and sorts them by rank from high to low, because every category check compares
 * neighbouring cards. The categories are then tested in a fixed order, and the first match picks
 * the prize from payouts. paint shows rowCount rows starting at cursor, taking the amounts from
 * the payoutTable row chosen by bet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HandPanel
{
	/**
	 * Prize per category as evaluate uses it: 0 ace-high straight flush, 1 other straight flush, 2
	 * four of a kind, 3 full house, 4 flush, 5 straight, 6 three of a kind, 7 two pair, 8 jacks or
	 * better; payoutTable row n lists these times n+1.
	 */
	private static final int[]
		payouts = new int[]{1000, 50, 25, 9, 6, 4, 3, 2, 1};
	
	private static final String[][] payoutTable = new String[][]{
		{"1000","50","25","9","6","4","3","2","1"},
		{"2000","100","50","18","12","8","6","4","2"},
		{"3000","150","75","27","18","12","9","6","3"},
		{"4000","200","100","36","24","16","12","8","4"},
		{"5000","250","125","45","30","20","15","10","5"}
	};
	
	/**
	 * Selects payoutTable row bet - 1, so it must stay between 1 and 5.
	 */
	public int bet = 1;
	private int
		cursor;
	private Slot[] hand = new Slot[5];
	
	public final void paint(Graphics g){
			
			g.setColor(0x000000);
		
			g.fillRect( ScreenLayout.panelTop,
						ScreenLayout.iconSpacing,
						ScreenLayout.smallGap,
						ScreenLayout.rowSpacing );
						
			g.setColor(0xFFFFFF);
						
			g.fillRect( ScreenLayout.sliderY,
						ScreenLayout.buttonTop + ScreenLayout.labelIndent * cursor,
						ScreenLayout.iconGap,
						ScreenLayout.titleY ); // cursor

			int yObj = ScreenLayout.labelWidth;
			
			// Row i shows label 27 + i and column i of the table, so cursor + rowCount must not
			// exceed the nine columns.
			for( int i = cursor; i < cursor + ScreenLayout.rowCount; i ++){
				g.setColor(0xFFFF00);
				// hand category names start at string 27
				g.drawString( GameUtils.strings[27 + i], ScreenLayout.labelGap, yObj, Graphics.LEFT|Graphics.TOP);	
				g.drawString( payoutTable[bet - 1][i], ScreenLayout.barY, yObj, Graphics.RIGHT|Graphics.TOP);	
				yObj += ScreenLayout.textIndent;
			}
			
			g.setColor(0);
	}
	
	public final void scrollUp(){
		// Wraps between 0 and columnCount, the largest cursor value.
		cursor = ( cursor == 0 ) ? ScreenLayout.columnCount : cursor - 1;
	}
	
	public final void scrollDown(){
		cursor = ( cursor == ScreenLayout.columnCount ) ? 0 : cursor + 1;
	}
	
	public final int evaluate( Slot[] cards ){
		int prize = 0;
		
		// The copy lets sortHand reorder cards without changing the order of the caller's array.
		System.arraycopy( cards, 0, hand, 0, 5 );
		
		sortHand();
		
		boolean isStraight = isStraight();
		boolean isFlush = isFlush();
				
		// After the descending sort, 14,13,12,11,10 has hand[1] = 13 and gets payouts[0], while
		// 9,8,7,6,5 or the ace-low 14,5,4,3,2 gets payouts[1].
		if( isStraight && isFlush ){
			// ace-high straight flush
			prize = ( hand[1].state == 13 ) ? payouts[0] : payouts[1]; 
		} else if( isFlush )
			prize = payouts[4];
		else if( isStraight )
			prize = payouts[5];
		else if( isFourOfAKind() )
			prize = payouts[2];
		else if( isFullHouse() )
			prize = payouts[3];
		else if( isThreeOfAKind() )
			prize = payouts[6];
		else if( isTwoPair() )
			prize = payouts[7];
		else if( isJacksOrBetter() )
			prize = payouts[8];
		
		return prize;		
	}
	
	// bubble sort
	private void sortHand(){
		// Sorts in descending order: each pass carries the lowest remaining rank to the end.
		for(int i = 0; i < 4; i ++)
			for(int j = 0; j < 4 - i; j ++)
				if( hand[j + 1].state > hand[j].state ){
					Slot swap = hand[j];
					hand[j] = hand[j + 1];
					hand[j + 1] = swap;
				}
	}
	
	private boolean isStraight(){
		int calc = hand[0].state;
		boolean result = true;
		
		// Sorted ace-low hand 14,5,4,3,2: calc becomes 6, so the loop expects 5,4,3,2.
		if( calc == 14 && hand[1].state == 5 ) // ace-low
			calc = 6;
		
		for(int i = 1; i < 5; i ++){
			// Example: 10,9,8,7,6 passes because hand[i] equals 10 - i for i from 1 to 4.
			if( hand[i].state != calc - i ){
				result = false;
				break;
			}
		}
					
		return result;					
	}
	
	private boolean isFlush(){
		int calc = hand[0].variant;
		boolean result = true;
		
		for(int i = 1; i < 5; i ++){
			if( hand[i].variant != calc ){
				result = false;
				break;
			}			
		}

		return result;					
	}
	
	/**
	 * In a sorted hand four equal ranks fill either cards 0 to 3 or cards 1 to 4, so only two
	 * start positions are tried.
	 */
	private boolean isFourOfAKind(){
		boolean result = true;
		
		for(int i = 0; i < 2; i ++){
			int calc = hand[i].state;
			
			result = true;
			
			for(int j = 0; j < 3; j ++)		
				if( hand[i + j + 1].state != calc ){
					result = false;
					break;
				}
				
			if( result )
				break;
		} 
	
		return result;
	}
	
	/**
	 * Three equal ranks can start at card 0, 1 or 2. Four of a kind and full house also pass this
	 * test, but evaluate checks them first.
	 */
	private boolean isThreeOfAKind(){
		boolean result = true;
		
		for(int i = 0; i < 3; i ++){
			int calc = hand[i].state;
			
			result = true;
			
			for(int j = 0; j < 2; j ++)		
				if( hand[i + j + 1].state != calc ){
					result = false;
					break;
				}
				
			if( result )
				break;
		} 
	
		return result;
	}
	
	/**
	 * A sorted full house is either two then three (9,9,4,4,4: switch at i = 2) or three then two
	 * (switch at i = 3); state 1 means the second group began, and every later card must match it.
	 */
	private boolean isFullHouse(){
		int calc = hand[0].state;
		
		boolean result = true;
		int state = 0;
		
		for(int i = 1; i < 5; i ++){
			if( state == 0 ){					
				if( hand[i].state != calc ){
					// the second group may only start at the third or fourth card
					if( ( i == 2 ) || ( i == 3 ) ){
						calc = hand[i].state;
						state = 1;
					} else {
						result = false;
						break;
					}
				}
			} else {
				if( hand[i].state != calc ){
					result = false;
					break;
				}
			}
		}
			
		return result;					
	}
	
	/**
	 * Counts neighbours with equal rank; 8,8,5,5,2 gives 2. A set of three also gives 2, but
	 * evaluate tests for it before this.
	 */
	private boolean isTwoPair(){
		int calc = hand[0].state;
		short pairs = 0;
		
		for(int i = 1; i < 5; i ++){					
			if( hand[i].state != calc )
				calc = hand[i].state;
			else
				pairs ++;
		}
			
		return pairs == 2;					
	}
	
	/**
	 * True when any neighbouring pair has rank 11 or higher, e.g. 13,13,7,4,2.
	 */
	private boolean isJacksOrBetter(){
		int calc = hand[0].state;
		boolean result = false;
		
		for(int i = 1; i < 5; i ++){					
			if( hand[i].state != calc )
				calc = hand[i].state;
			else
				if( calc > 10 ){ // Jacks or better
					result = true;
				}
		}
			
		return result;					
	}
}
