/*
 * Runnable posted by RunningProcessLoader that hands the loader's finished process list to its
 * listener on the Handler's thread.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

class ProcessListDeliveryTask implements Runnable {
	
	final RunningProcessLoader loader;

	ProcessListDeliveryTask(RunningProcessLoader loader) {
		this.loader = loader;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		loader.listener.onProcessesLoaded(loader.processes);
		
	}
	
}
