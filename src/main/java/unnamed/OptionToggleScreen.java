/*
 * Two-option screen that chooses between starting a gamble and collecting the payout, then draws
 * the highlighted option's label.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionToggleScreen
	implements InputHandler
{
	private GameLogic
		owner;
	
	// 2 selects the gamble, 3 collects the payout
	private int selected;
	
	public OptionToggleScreen( GameLogic owner, MainCanvas controller ){
		this.owner = owner;
		selected = 2;
	}
	
	public final void onKeyPressed(int key){
		
		switch(key){
			
			case Canvas.LEFT:
			case Canvas.RIGHT:
				// Either arrow key toggles the choice, since there are only two options.
				selected = ( selected == 2 ) ? 3 : 2;
			break;
			
			case Canvas.FIRE:
				
				if( selected == 2 ){
					owner.startGamble();
				} else {
										
					owner.collectPayout();
					// The choice goes back to the gamble option, and the early return skips the
					// repaint.
					selected = 2;
					return;					
				}
			break;
			
			default:
			break;
		}
		
		owner.paintFrame();
	}
	
	public final void onKeyRepeated(int key){
	}
	
	public final void onKeyReleased(int key){}

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
				
		g.setColor( 0xFFFFFF );

		// The label index is 12 + selected, so 14 for the gamble option and 15 for collect.
		g.drawString(GameUtils.strings[ 12 + selected ], ScreenLayout.halfWidth, ScreenLayout.progressWidth, Graphics.HCENTER|Graphics.TOP);

		g.setColor(0);
	}
	
}
