package com.synerex.data;

/**
 * One bet choice ("tiền cược") of TienCuocAdapter: its label and whether it is the chosen one.
 */
public class TienCuoc {
	private String tvTiencuoc;
	private boolean isChecked;

	public TienCuoc(String tvTiencuoc, boolean isChecked) {
		this.tvTiencuoc = tvTiencuoc;
		this.isChecked = isChecked;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public String getTvTiencuoc() {
		return tvTiencuoc;
	}
}
