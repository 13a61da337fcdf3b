/*
 * Holds one app's label, icon, component and optional intent action for pickers;
 * SceneAppLauncher's queries build it with a label, icon and component, and the values are fixed
 * at construction since there are no setters.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * This class help to get a applications' information
 */
public final class AppEntry {
  public AppEntry()
  {
  }

  public AppEntry(CharSequence label, Drawable icon, ComponentName componentName) {
      this.icon = icon;
      this.label = label;
      this.componentName = componentName;
  }

  /**
   * This form leaves the icon null, so readers of getIcon must allow for that.
   */
  public AppEntry(CharSequence label, ComponentName componentName, String intentAction) {
	  this.icon = null;
	  this.label = label;
	  this.componentName = componentName;
	  this.intentAction = intentAction;
  }

  public final ComponentName getComponentName()
  {
    return componentName;
  }

  public final Drawable getIcon()
  {
    return icon;
  }

  public final CharSequence getLabel()
  {
    return label;
  }
  public final String getIntentAction()
  {
    return intentAction;
  }

  private ComponentName componentName;
  private Drawable icon;
  private CharSequence label;
  private String intentAction;
}
