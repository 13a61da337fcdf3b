/*
 * Lists the modules that log through AppLog. Each constant holds the log tag its messages are
 * written under, and a switch AppLog checks before writing. Both fields are public and mutable, so
 * code anywhere can silence or re-enable one module at runtime. The change is seen by every caller
 * using that constant.
 */
package com.evmerel.appstore.downloadui;

/**
 * the enum to describe the log type.
 */
public enum LogModule {

    /**
     * 调试ViewPagerAdapter.
     */
    ViewPagerAdapter("ViewPagerAdapter"),

    /**
     * SuggestionListAndroidSaxParser.
     */
    SuggestionListAndroidSaxParser("SuggestionListAndroidSaxParser"),

    /**
     * 调试SearchActivity 搜索专用.
     */
    SearchActivity("SearchActivity"),

    /**
     * CommentListView.
     */
    CommentListView("CommentListView"),

    /**
     * CategoriyListActivity 分类专用.
     */
    CategoriyListActivity("CategoriyListActivity"),

    /**
     * 调试DoubleColumnBaseListView.
     */
    DoubleColumnBaseListView("DoubleColumnBaseListView"),

    /**
     * BaseActivity.
     */
    BaseActivity("BaseActivity"),

    /**
     * HttpConnect.
     */
    HttpConnect("HttpConnect"),

    /**
     * PackageFileAndroidSaxParser.
     */
    PackageFileAndroidSaxParser("PackageFileAndroidSaxParser"),

    /**
     * 调试ImageDownloadTask.
     */
    ImageDownloadTask("ImageDownloadTask"),

    /**
     * 调试DoubleColumnListViewAdapter.
     */
    DoubleColumnListViewAdapter("DoubleColumnListViewAdapter"),

    /**
     * CategoriyListAdapter.
     */
    CategoriyListAdapter("CategoriyListAdapter"),

    /**
     * AppStoreTabActivity.
     */
    AppStoreTabActivity("AppStoreTabActivity"),

    /**
     * HomePageCache.
     */
    HomePageCache("HomePageCache");

    // 标签名
    public String tag;

    // 模块调试开关
    public boolean enabled;

    /**
     * 枚举类构造函数
     * 
     * @param tag
     *            标签名 .
     */
    private LogModule(String tag) {
        // In every constant the tag is the constant's own name.
        this.tag = tag;
        // Every module starts enabled, so all of them log until some code sets enabled to false.
        this.enabled = true;
    }
}
