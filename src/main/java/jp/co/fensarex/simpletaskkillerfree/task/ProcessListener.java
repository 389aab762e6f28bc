/*
 * Callback that receives the list of ProcessEntry items RunningProcessLoader built.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

import java.util.List;

public interface ProcessListener {
	public void onProcessesLoaded(List processes);
}
