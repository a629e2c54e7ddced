/*
 * Timer task that runs one tutorial action, picked by an integer code given at construction.
 */
package unnamed;

import java.util.TimerTask;

public final class DelayedActionTask
	extends TimerTask
{
	private TutorialController target;
	private int action;
	
	public DelayedActionTask(TutorialController target, int action){
		this.target = target;
		this.action = action;
	}

	public final void run(){
		switch( action ){
			case 0:
				target.advanceStep();
			break;

			case 2:
				target.advanceUntilEmpty();
			break;
			
			case 4:
				target.rollStep();
			break;
			
			case 5:
				target.abort();
			break;
			
			case 6:
				target.handleTimeout();
			break;
			
			// Codes with no case here, such as 1, 3 or -1, cancel the task.
			default:
				this.cancel();
		}
	}

	public final boolean cancel(){
		// Setting -1 makes any later run go to the default branch, which does nothing but cancel.
		action = -1;
		return super.cancel();
	}

}
