/*
 * Mutable holder for an integer code, an integer count and a text label; the fields are 0, 0 and
 * null until set.
 */
package jp.co.fensarex.a.model;

public class Record {

	private int code;

	private int count;

	private String label;

	public int getCode() {
		return code;
	}

	public void setCode(final int code) {
		this.code = code;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public int getCount() {
		return count;
	}

	public void setCount(final int count) {
		this.count = count;
	}

}
