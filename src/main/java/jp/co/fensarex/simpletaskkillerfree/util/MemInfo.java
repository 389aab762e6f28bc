/*
 * Total and free memory figures as parsed by SystemInfo.readMemInfo.
 */
package jp.co.fensarex.simpletaskkillerfree.util;

public class MemInfo {

	public long total;

	public long free;
}
