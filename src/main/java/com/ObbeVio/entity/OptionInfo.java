package com.ObbeVio.entity;

/**
 * The saved options; a missing file or key keeps the default.
 */
public class OptionInfo {
	/** Cells on one page of the live-view grid. */
	public int muti_screen = 4;
}
