/*
 * Runnable posted by KillTask that passes its CPU usage value to the owner's callback on the
 * Handler's thread.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

class DeliverCountTask implements Runnable {
	private final int count;
	DeliverCountTask(KillTask owner, int count) {
		this.owner = owner;
		this.count = count;
	}
	public void run() {
		owner.callback.onCountReady(count);
		
	}
	
final KillTask owner;

}
