package com.evmerel.appstore.parser;

/**
 * Category fields. subtype stays -1 unless SubtypeListener accepts 0 or 1, and appCount defaults
 * to 0.
 */
public final class CategoryItem extends AppItem
{
  private int subtype = -1;

  private int appCount = 0;
  private String appNames = null;
  private String title = null;
  private String iconUrl = null;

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

  public final String getIconUrl()
  {
    return this.iconUrl;
  }

  public final void setAppCount(int appCount)
  {
    this.appCount = appCount;
  }

  public final void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }

  public final void setAppNames(String appNames)
  {
    this.appNames = appNames;
  }
}
