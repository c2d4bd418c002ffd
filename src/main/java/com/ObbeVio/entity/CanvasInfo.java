package com.ObbeVio.entity;

/**
 * The bounds of one grid cell, in the page's coordinates.
 */
public class CanvasInfo {
	public int left;
	public int right;
	public int top;
	public int bottom;
}
