/*
 * Adds to the app DTO a running process's memory in MB, left at -1 when not measured, and an
 * unkill-list skip flag.
 */
package jp.co.fensarex.simpletaskkillerfree.dto;

/**
 * プロセス情報を格納するDTO。<br>
 * 稼働中プロセスのプロセス情報格納用のDTO。<br>
 */
public class ProcessEntry extends AppEntry {
	
	/**
	 * プロセス分のメモリ(pss)。<br>
	 */
	public float memoryMb = -1;

	/**
	 * true=キル時にアンキルリストへ追加しない。<br>
	 */
	public boolean skipUnkillList;

	public ProcessEntry() {
	}

}
