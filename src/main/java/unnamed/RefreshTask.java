/*
 * Timer task that asks the ranking screen to refresh only if it is idle.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask
	extends TimerTask 
{
	private RankingScreen target;

	public RefreshTask( RankingScreen target ) {
		this.target = target;
	}
	
	public final void run(){
		if( target != null )
			target.refreshIfIdle();
	}

	public final boolean cancel(){
		// Clearing the target makes any later run do nothing.
		target = null;
		return super.cancel();
	}
}
