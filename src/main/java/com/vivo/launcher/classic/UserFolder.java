/*
 * A folder panel built from an inflated layout: after inflation it finds the grid with id
 * folder_content and registers itself as that grid's click callback, though its own onItemClick
 * does nothing. focusCurrentCell gives focus to the workspace's current page and needs setLauncher
 * first, because launcher is used without a null check.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.launcher.R;
import com.vivo.launcher.spirit.FlaggedItem;

public class UserFolder extends LinearLayout implements ItemClickCallback {
    protected ClassicLauncherFragment launcher;
    protected FlaggedItem folderInfo;
    protected UserFolderGridView2 gridView;

    public UserFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlwaysDrawnWithCacheEnabled(false);
    }

    final void setLauncher(ClassicLauncherFragment l) {
        this.launcher = l;
    }

    void setFolderInfo(FlaggedItem folderinfo) {
        this.folderInfo = folderinfo;
    }

    /**
     * Does nothing when the workspace has no child at the current page index.
     */
    void focusCurrentCell() {
        final Workspace ws = this.launcher.getWorkspace();
        View currentPage = ws.getChildAt(ws.getCurrentPage());
        if (currentPage != null) {
            currentPage.requestFocus();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.gridView = (UserFolderGridView2) findViewById(R.id.folder_content);
        this.gridView.setItemClickListener((ItemClickCallback)this);
    }

    final UserFolderGridView2 getGridView() {
        return this.gridView;
    }

    @Override
    public void onItemClick(View view) {
    }

    void requestContentLayout() {
        this.gridView.requestLayout();
    }
}
