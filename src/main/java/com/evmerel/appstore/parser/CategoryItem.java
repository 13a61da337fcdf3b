/*
 * Holds one parsed category: text fields, an app count, a subtype and a module id, filled in
 * through setters by the category list listeners.
 */
package com.evmerel.appstore.parser;

public final class CategoryItem extends AppItem
{
  /**
   * Stays -1 unless SubtypeListener stores 0 or 1.
   */
  private int subtype = -1;

  private int appCount = 0;
  private String appNames = null;
  private String title = null;
  private String iconUrl = null;
  private String url = null;
  private String detail = null;
  private String extra = null;
  private int moduleId = 0;

  public final String getUrl()
  {
    return this.url;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }

  /**
   * Returns the value given to setDetail; there is no separate display-name field.
   */
  public final String getDisplayName()
  {
    return this.detail;
  }

  public final void setDetail(String detail)
  {
    this.detail = detail;
  }

  public final void setExtra(String extra)
  {
    this.extra = extra;
  }

  public final int getModuleId()
  {
    return this.moduleId;
  }

  public final void setModuleId(int moduleId)
  {
    this.moduleId = moduleId;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final void setSubtype(int subtype)
  {
    this.subtype = subtype;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final String getPictureUrl()
  {
    return this.iconUrl;
  }

  public final void setAppCount(int appCount)
  {
    this.appCount = appCount;
  }

  /**
   * Stores into iconUrl, so the value passed here is what getPictureUrl returns.
   */
  public final void setName(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }

  public final void setAppNames(String appNames)
  {
    this.appNames = appNames;
  }
}
