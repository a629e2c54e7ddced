/*
 * Turns canvas key codes into game actions: LEFT and RIGHT move the choice, FIRE locks the gamble
 * card, and the frame is repainted after each press.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class ActionKeyListener
	implements InputHandler
{
	private GameLogic
		owner;

	
	public ActionKeyListener( GameLogic logic, MainCanvas controller ){
		owner = logic;
	}
	
	public final void onKeyPressed(int key){
		
		switch(key){
			case Canvas.LEFT:
				owner.moveChoiceLeft();
			break;
			
			case Canvas.RIGHT:
				owner.moveChoiceRight();
			break;
			
			case Canvas.FIRE:
				
				owner.lockGambleCard();

			break;
			
			default:
			break;
		}
		// Runs after every pressed key, including keys no case handles.
		owner.paintFrame();
	}
	
	public final void onKeyRepeated(int key){
	}
	
	public final void onKeyReleased(int key){}
}
