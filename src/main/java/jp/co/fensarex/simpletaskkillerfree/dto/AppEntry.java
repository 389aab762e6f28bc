package jp.co.fensarex.simpletaskkillerfree.dto;

import android.graphics.drawable.Drawable;

/**
 * アプリ情報を格納するDTO。<br>
 * ランチャー登録アプリ および キルしないリスト用の
 * 起動可能アプリ情報格納用のDTO。<br>
 */
public class AppEntry {
	/**
	 * アイコン
	 */
	public Drawable icon;
	/**
	 * PID
	 */
	public int pid;
	/**
	 * 表示名称
	 */
	public String label;
	/**
	 * パッケージ名
	 */
	public String packageName;
	/**
	 * タスクキル可否
	 */
	public boolean killable;
}
