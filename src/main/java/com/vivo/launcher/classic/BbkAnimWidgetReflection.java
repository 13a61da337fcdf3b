/*
 * Looks up an animated widget base class by reflection under two candidate names, caches its
 * onActive(int, int) and onInactive(int) methods, and calls them on views whose class derives from
 * it. getInstance builds one shared object on first use: checkWidgetExists sets widgetClass and
 * the available flag, then the two methods are fetched. The invoke methods first ask isBbkWidget,
 * which returns false while available is false. So when the class or a method is missing, every
 * later call becomes a no-op.
 */
package com.vivo.launcher.classic;

import android.util.Log;
import android.view.View;

import com.vivo.launcher.ReflectionUnit;

import java.lang.reflect.Method;

public final class BbkAnimWidgetReflection
{
  /**
   * Set by getInstance after the first lookup, and later calls return it unchanged.
   */
  private static BbkAnimWidgetReflection instance = null;
  private boolean available = false;
  private Class widgetClass = null;
  private Method onActiveMethod = null;
  private Method onInactiveMethod = null;

  public static BbkAnimWidgetReflection getInstance() {
    BbkAnimWidgetReflection reflection = instance;
    if (reflection == null) {
      reflection = new BbkAnimWidgetReflection();
      // If neither class loads, the object is still stored with available false, so the class
      // lookup is not repeated.
      if (reflection.checkWidgetExists()) {
        if (reflection.widgetClass == null) {
          reflection.available = false;
        } else {
          try {
            if (reflection.onActiveMethod == null) {
              reflection.onActiveMethod = ReflectionUnit.getDeclaredMethodAccessible(reflection.widgetClass,
                      "onActive", int.class, int.class);
            }
            if (reflection.onInactiveMethod == null) {
              reflection.onInactiveMethod = ReflectionUnit.getDeclaredMethodAccessible(reflection.widgetClass,
                      "onInactive", int.class);
            }
          } catch (Exception ex) {
            Log.d("vivoLauncher.BBKAnimWidgetBaseReflection", "get method onActive(int, int) or onInactive(int) failed.");
            reflection.available = false;
          }
        }
      }
      instance = reflection;
    }
    return reflection;
  }

  /**
   * Sets widgetClass and available from the first name that loads, and swallows the forName
   * failures so widgetClass stays null when neither loads.
   */
  private boolean checkWidgetExists() {
    try {
      // The com.evmerel name is tried first. The com.vivo name is tried only if that fails.
      this.widgetClass = Class.forName("com.evmerel.common.widget.BBKAnimWidgetBase");
      this.available = true;
    } catch (Exception ex) {}
    if (this.widgetClass == null) {
      try {
        this.widgetClass = Class.forName("com.vivo.common.widget.BBKAnimWidgetBase");
        this.available = true;
      } catch (Exception ex) {}
    }
    Log.d("vivoLauncher.BBKAnimWidgetBaseReflection", "check bbk anim widget exist " + this.available);
    return this.available;
  }

  /**
   * Invokes the cached onInactive(int) only on matching views, and logs and drops any exception,
   * including one thrown inside the widget's own method.
   */
  public final void invokeOnInactive(View paramView, int paramInt) {
    if (isBbkWidget(paramView)) {
      try {
        this.onInactiveMethod.invoke(paramView, paramInt);
      } catch (Exception localException) {
        Log.d("vivoLauncher.BBKAnimWidgetBaseReflection", "onInactive exception, e = " + localException);
      }
    }
  }

  public final void invokeOnActive(View paramView, int paramInt1, int paramInt2) {
    if (isBbkWidget(paramView)) {
      try {
        this.onActiveMethod.invoke(paramView, paramInt1, paramInt2);
      } catch (Exception localException) {
        Log.d("vivoLauncher.BBKAnimWidgetBaseReflection", "onActive exception, e = " + localException);
      }
    }
  }

  /**
   * asSubclass throws when the view's runtime class isn't assignable to widgetClass, and that
   * catch gives false, as does the exception raised by a null view.
   */
  public final boolean isBbkWidget(View paramView) {
    boolean isBbk = false;
    if (this.available) {
      try {
        paramView.getClass().asSubclass(this.widgetClass);
        isBbk = true;
      } catch (Exception localException) {}
    }
    return isBbk;
  }
}
