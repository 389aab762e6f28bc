/*
 * TimerTask, scheduled by the kill receiver, that ends this app's own process by its own PID when
 * it runs.
 */
package jp.co.fensarex.simpletaskkillerfree.receiver;

import java.util.TimerTask;

/**
 * 一定時間後に自身のプロセスをkillする。<br>
 */
class KillProcessTask extends TimerTask{

	final private BackgroundTaskKillReceiver owner;
	KillProcessTask(BackgroundTaskKillReceiver owner) {
		this.owner = owner;
	}

    @Override
    public void run() {
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
}
