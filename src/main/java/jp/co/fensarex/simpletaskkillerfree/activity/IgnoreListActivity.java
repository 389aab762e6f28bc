/*
 * Lists the apps on the no-check list, lets the user tick some, and takes the ticked ones off the
 * list before reloading. The loader started in onCreate, and again after each removal, hands its
 * result to onAppsLoaded, which replaces both apps and the adapter. onClick then reads the
 * killable flags that the rows set on those same entries.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.db.NoCheckListHelper;
import jp.co.fensarex.simpletaskkillerfree.dto.AppEntry;
import jp.co.fensarex.simpletaskkillerfree.task.AppListener;
import jp.co.fensarex.simpletaskkillerfree.task.LaunchableAppLoader;
import jp.co.fensarex.simpletaskkillerfree.util.AppListAdapter;

/**
 * チェック対象外リスト画面のアクティビティです。チェックしたアプリをリストから外します。
 */
public class IgnoreListActivity extends ListActivity implements AppListener,
		View.OnClickListener {

	/**
	 * 表示中のアプリ情報リストです。
	 */
	private List apps = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_setting);
		findViewById(R.id.unkill).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		new LaunchableAppLoader(this, this).start();
	}

	@Override
	public void onAppsLoaded(List apps) {
		this.apps = apps;
		// リストが空のときだけメッセージを表示します。
		findViewById(R.id.message).setVisibility(
				apps.isEmpty() ? View.VISIBLE : View.GONE);
		setListAdapter(new AppListAdapter(this, R.layout.row, apps));
	}

	@Override
	public void onClick(View view) {
		// Only the unkill and back buttons get this listener, so any id other than back means
		// unkill.
		if (view.getId() == R.id.back) {
			finish();
			return;
		}
		NoCheckListHelper helper = new NoCheckListHelper(this);
		for (AppEntry app : (List<AppEntry>) apps) {
			if (app.killable) {
				helper.removePackage(app.packageName);
			}
		}
		// The helper is closed only after every ticked package has been removed, and before the
		// reload starts.
		helper.close();
		new LaunchableAppLoader(this, this).start();
	}
}
