/*
 * Holds page index, page size, total count, a limit and several strings, each with a plain getter
 * and setter and no checks.
 */
package com.evmerel.appstore.parser;

public final class PageRequest extends AppItem
{
  /**
   * Starts at 0; setPageIndex stores any value without bounds checks.
   */
  private int pageIndex = 0;
  private int totalCount = 0;
  private String keyword = null;

  /**
   * Defaults to 5 until setPageSize is called; 0 or negative values are stored unchanged.
   */
  private int pageSize = 5;
  private String name = null;
  private String url = null;
  private String coverUrl = null;
  /**
   * Defaults to -1 until setLimit is called; no range is enforced.
   */
  private int limit = -1;

  public final int getPageIndex()
  {
    return this.pageIndex;
  }

  public final void setPageIndex(int pageIndex)
  {
    this.pageIndex = pageIndex;
  }

  public final void setKeyword(String keyword)
  {
    this.keyword = keyword;
  }

  public final int getTotalCount()
  {
    return this.totalCount;
  }

  public final void setTotalCount(int totalCount)
  {
    this.totalCount = totalCount;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }

  public final void setCoverUrl(String coverUrl)
  {
    this.coverUrl = coverUrl;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final void setPageSize(int pageSize)
  {
    this.pageSize = pageSize;
  }

  public final void setLimit(int limit)
  {
    this.limit = limit;
  }

  public final String getName()
  {
    return this.name;
  }

  public final String getKeyword()
  {
    return this.keyword;
  }

  public final int getPageSize()
  {
    return this.pageSize;
  }

  public final String getUrl()
  {
    return this.url;
  }

  public final int getLimit()
  {
    return this.limit;
  }

  public final String getCoverUrl()
  {
    return this.coverUrl;
  }
}
