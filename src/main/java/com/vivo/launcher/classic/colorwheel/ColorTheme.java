/*
 * Value object for one colour theme: a name, which ColorMatchTask sets to the decimal raw colour,
 * and a map from flattened component names to opaque ARGB colours, plus a settable colour list.
 */
package com.vivo.launcher.classic.colorwheel;

import java.util.ArrayList;
import java.util.HashMap;

public final class ColorTheme {
    
    /**
     * The theme name.
     */ 
    private String name = null;
    /**
     * Colours keyed by flattened component name.
     */ 
    private HashMap colorDataSet = null;
    private ArrayList colorList = null;

    public final String getName() {
		return this.name;
	}

    public final void setName(String name) {
		this.name = name;
	}

	public final void setColorList(ArrayList colorList) {
		this.colorList = colorList;
	}

	public final void setColorDataSet(HashMap colorDataSet) {
		this.colorDataSet = colorDataSet;
	}

    public final HashMap getColorDataSet() {
		return this.colorDataSet;
	}

	public final String toString() {
		return "name=" + this.name + "\n" + "colorDataSet + " + this.colorDataSet;
	}
}
