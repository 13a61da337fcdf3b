package com.vivo.launcher.classic;

import android.view.View;

/** A view and the cell position it occupies. */
final class Cell {
	int spanX;
	int spanY;
	long containerId;
	View view;
	int x;
	int y;

	/**
	 * Position starts at -1, -1, outside the grid, until a cell is assigned.
	 */
	Cell() {
		this.x = -1;
		this.y = -1;
	}

	@Override
	public final String toString() {
		return "Cell["+"view="+(view==null? "null" : view.getClass())+", x="+x+", y="+y+"]";
	}
}
