/*
 * Worker thread that reads CPU usage from CpuUsage. It then posts the value to the callback on the
 * thread that constructed it, through a Handler made at construction.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

import android.os.Handler;

import jp.co.fensarex.simpletaskkillerfree.util.CpuUsage;

public class KillTask extends Thread implements Runnable {
	private Handler handler = new Handler();
	CountCallback callback;
	
	public KillTask(CountCallback callback) {
		this.callback = callback;
	}

	/* (非 Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		super.run();
		
		int cpuUsage = CpuUsage.getCpuUsage();
		
		handler.post(new DeliverCountTask(this, cpuUsage));
		
	}

}
