/*
 * Runs a two-tab game management screen backed by the games content provider. Queries run
 * asynchronously through two ManagementQueryHandler instances: one selects games whose status is
 * not 0, the other those whose status is 3, ordered by ignor descending. Tab changes start the
 * matching query, and a content observer on GAMES_URI reruns both on any change. A static pending
 * tab lets other code pick which tab opens on the next resume.
 */
package com.vivo.game.ui.manage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.GridView;

import com.vivo.game.adapter.CheckFirstDataListener;
import com.vivo.game.adapter.DownloadAdapter;
import com.vivo.game.adapter.GameListAdapterSource;
import com.vivo.game.download.DownloadManagerHelper;
import com.vivo.game.provider.GameProviderUris;
import com.vivo.game.ui.ScrollListener;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.base.HorizonManagerTabView;
import com.vivo.game.ui.base.TabChangeListener;
import com.vivo.launcher.R;

/**
 * Two-tab screen. Each tab queries the games provider when it is selected, and both again
 * whenever the games change (a download, an install, a removal).
 */
public class ManagementActivity extends Activity implements CheckFirstDataListener, TabChangeListener, ScrollListener {
  /**
   * Column list passed to both game queries.
   */
  static final String[] GAME_PROJECTION = {"_id", "game_id", "game_title", "icon_url", "name", "apkurl", "comment", "download", "size", "status", "versionCode", "versionName", "patch", "downloadId", "game_icon", "patch_size", "patch_md5"};
  private static final String[] STATUS_PROJECTION = {"_id", "entity", "status", "total_bytes", "current_bytes", "lastmod", "_data", "control"};
  /**
   * Static, so a value set before the activity exists is still seen on its next resume; -1 means
   * no tab was requested.
   */
  private static int pendingTab = -1;
  HorizonManagerTabView tabView = null;
  Context context = null;
  Cursor allGameCursor = null;
  ManagementQueryHandler allGameQueryHandler = null;
  Cursor updateCursor = null;
  ManagementQueryHandler updateQueryHandler = null;
  GameListAdapterSource updateSource = null;
  DownloadAdapter allGameAdapter = null;
  DownloadManagerHelper downloadHelper = null;
  boolean pendingRefresh = false;
  private ContentResolver contentResolver = null;
  private boolean updateQueried = false;
  private boolean allGameQueried = false;
  private boolean loaded = false;
  private HeaderView header = null;
  /**
   * The Handler is built during field initialisation, so onChange is delivered on that thread;
   * each change reruns both queries, whichever row changed.
   */
  private final ContentObserver gamesObserver = new ContentObserver(new Handler()) {
    @Override
    public void onChange(boolean selfChange) {
      queryAllGames();
      queryUpdates();
    }
  };

  public static void setPendingTab(int tabId) {
    pendingTab = tabId;
  }

  @Override
  public final void onCheckFirstData(int current) {
    Log.i("ManagementActivity", "onCheckFirstData progressAmount = " + current);
    // Only the first grid item is refreshed, and only when its row's status is 1; with no adapter
    // or no rows nothing happens.
    if (allGameAdapter != null && allGameAdapter.getCount() > 0) {
      Cursor cursor = (Cursor) allGameAdapter.getItem(0);
      if (cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 1) {
        GridView grid = tabView.getAllGameGrid();
        allGameAdapter.updateFirstItemProgress(grid, current);
      }
    }
  }

  @Override
  public final void onTabSelected(boolean changed) {
    // Edit mode is left only when changed is true.
    if (changed && allGameAdapter != null && allGameAdapter.isEditMode()) {
      allGameAdapter.exitEditMode();
    }
  }

  @Override
  public final void onTabChanged(int index) {
    // Index 0 installs the all-games adapter and index 1 the update source.
    if (index == 0) {
      if (!allGameQueried) {
        allGameQueried = false;
        queryAllGames();
      } else {
        tabView.setAllGameAdapter(allGameAdapter);
        if (updateCursor.getCount() == 0)
          tabView.showAllEmpty();
        else
          tabView.showAllGame();
      }
    } else if (index == 1) {
      // Edit mode on the all-games grid is left before the updates tab is shown, so the grid is
      // not still in edit mode when the user returns.
      if (allGameAdapter != null && allGameAdapter.isEditMode()) {
        allGameAdapter.exitEditMode();
      }
      pendingRefresh = true;
      if (!updateQueried) {
        updateQueried = false;
        queryUpdates();
      } else {
        tabView.setUpdateAdapter(updateSource);
        tabView.setUpdateCount(updateSource.getCount());

        if (updateSource.getCount() == 0)
          tabView.showEmptyUpdate();
        else
          tabView.hideEmptyUpdate();
      }
    }
  }

  private void queryAllGames() {
    // Does nothing if the handler has not been created yet. Token 2 tags this query for the
    // handler's completion callback, and "0" is bound into status<>?.
    if (updateQueryHandler != null)
      updateQueryHandler.startQuery(2, null, GameProviderUris.GAMES_URI, GAME_PROJECTION, "status<>?", new String[]{String.valueOf(0)}, null);
  }

  private void queryUpdates() {
    // Token 0 tags the updates query; "3" is bound into status=?, and the rows are sorted by ignor
    // descending.
    if (allGameQueryHandler != null)
      allGameQueryHandler.startQuery(0, null, GameProviderUris.GAMES_URI, GAME_PROJECTION, "status=? ", new String[]{String.valueOf(3)}, "ignor desc");
  }

  @Override
  public void onBackPressed() {
    if (allGameAdapter != null && allGameAdapter.isEditMode()) {
      allGameAdapter.exitEditMode();
    } else {
      if (downloadHelper != null) {
        downloadHelper.clear();
      }
      if (allGameAdapter != null) {
        allGameAdapter.stopUpdates();
        allGameAdapter.release();
      }
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setContentView(R.layout.game_manage_list_activity);

    this.context = this;
    contentResolver = getContentResolver();
    downloadHelper = new DownloadManagerHelper(this);

    allGameQueryHandler = new ManagementQueryHandler(this, contentResolver);
    updateQueryHandler = new ManagementQueryHandler(this, contentResolver);

    tabView = (HorizonManagerTabView) findViewById(R.id.pager_view);
    tabView.setTabChangeListener(this);
    tabView.selectTab(0);
    // Paired with the unregister in onDestroy; passing true also matches URIs below GAMES_URI.
    contentResolver.registerContentObserver(GameProviderUris.GAMES_URI, true, gamesObserver);

    header = (HeaderView) findViewById(R.id.header);
    header.hideBack();
    header.showSearch();
    header.bindSearchClick();
    header.setTitle(R.string.game_my_game);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    contentResolver.unregisterContentObserver(gamesObserver);
    // The activity closes the cursors held in its fields; a null or already closed cursor is
    // skipped.
    if (allGameCursor != null && !allGameCursor.isClosed()) {
      allGameCursor.close();
    }
    if (updateCursor != null && !updateCursor.isClosed()) {
      updateCursor.close();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    try {
      super.onRestoreInstanceState(savedInstanceState);
    } catch (Exception e) {
      // a failed state restore is ignored
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only 0 and 1 are acted on. The reset below drops any value, so a later resume does not
    // select the tab again.
    if (pendingTab == 1) {
      pendingRefresh = true;
      tabView.selectTab(pendingTab);
    } else if (pendingTab == 0) {
      pendingRefresh = true;
      tabView.selectTab(pendingTab);
    }
    pendingTab = -1;
  }
}
