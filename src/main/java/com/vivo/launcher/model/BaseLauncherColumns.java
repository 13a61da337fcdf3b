/*
 * Marker interface adding nothing beyond the _id and _count names from BaseColumns.
 */
package com.vivo.launcher.model;

import android.provider.BaseColumns;

public abstract interface BaseLauncherColumns
  extends BaseColumns
{
}
