/*
 * Callback that receives the list of AppEntry items LaunchableAppLoader built.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

import java.util.List;

/**
 * AppListener。
 */
public interface AppListener {
	public void onAppsLoaded(List apps);
}
