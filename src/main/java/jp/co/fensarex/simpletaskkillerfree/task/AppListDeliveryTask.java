/*
 * Runnable posted by LaunchableAppLoader that hands the loader's finished app list to its listener
 * on the Handler's thread.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

class AppListDeliveryTask implements Runnable {
	
	final LaunchableAppLoader loader;
	AppListDeliveryTask(LaunchableAppLoader loader) {
		this.loader = loader;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		loader.listener.onAppsLoaded(loader.apps);
		
	}
	
}
