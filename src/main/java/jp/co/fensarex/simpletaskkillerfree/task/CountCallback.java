/*
 * Callback that receives the CPU usage value KillTask measured, as an int.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

public interface CountCallback {
	public void onCountReady(int count);
}
