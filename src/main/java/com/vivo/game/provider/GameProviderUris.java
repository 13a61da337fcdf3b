/*
 * Holds the content URIs of the five tables under the com.vivo.launcher.game.itemInfo authority,
 * one for each table that GameDatabaseHelper creates. It also holds upper-case aliases for them.
 */
package com.vivo.game.provider;

import android.net.Uri;

/**
 * The tables of VivoGameProvider. The upper-case names are the ones the screens use for the same
 * tables.
 */
public final class GameProviderUris {
    public static final Uri logoItemUri = Uri.parse("content://com.vivo.launcher.game.itemInfo/logo_item");
    public static final Uri recommendCacheUri = Uri.parse("content://com.vivo.launcher.game.itemInfo/recommend_cache");
    public static final Uri searchHistoryUri = Uri.parse("content://com.vivo.launcher.game.itemInfo/search_history");
    public static final Uri hotListUri = Uri.parse("content://com.vivo.launcher.game.itemInfo/hot_list");
    public static final Uri gameItemUri = Uri.parse("content://com.vivo.launcher.game.itemInfo/game_item");

    public static final Uri IMAGE_CONTENT_URI = logoItemUri;
    public static final Uri RECOMMEND_URI = recommendCacheUri;
    public static final Uri SEARCH_HISTORY_URI = searchHistoryUri;
    public static final Uri HOT_WORD_URI = hotListUri;
    public static final Uri GAMES_URI = gameItemUri;
    /**
     * GAMES_URI, GAME_STATUS_URI, PACKAGE_STATUS_URI and PACKAGE_URI are the same object, so
     * writes through any of them reach the same game_item rows.
     */
    public static final Uri GAME_STATUS_URI = gameItemUri;
    public static final Uri PACKAGE_STATUS_URI = gameItemUri;
    public static final Uri PACKAGE_URI = gameItemUri;

    /**
     * Private, since the class only holds constants.
     */
    private GameProviderUris() {
    }
}
