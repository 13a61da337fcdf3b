package com.vivo.launcher.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The full-screen layer over the home screen that shows an open folder: its content view, the
 * title editor with its clear button, and the open/close progress.
 */
public final class UserFolderLayer extends FrameLayout {
    private static final ArrayList openLayers = new ArrayList();
    ClassicLauncherFragment launcher;
    EditText titleEditor;
    View clearButton;
    ViewGroup folderContent;
    StateListener stateListener;
    float animationProgress;
    private boolean open;

    /**
     * Told when the open or close animation has ended (true for open).
     */
    interface StateListener {
        void onAnimationFinished(boolean opened);
    }

    public UserFolderLayer(Context context) {
        this(context, null);
    }

    public UserFolderLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        folderContent = new FrameLayout(context);
        addView(folderContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleEditor = new EditText(context);
        titleEditor.setVisibility(View.GONE);
        addView(titleEditor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        clearButton = new View(context);
        clearButton.setVisibility(View.INVISIBLE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleEditor.addTextChangedListener(new FolderTextWatcher(this));
        setVisibility(View.GONE);
    }

    /**
     * Shows a folder view in the layer.
     */
    public final void open(View folderView) {
        folderContent.removeAllViews();
        folderContent.addView(folderView);
        setVisibility(View.VISIBLE);
        open = true;
        animationProgress = 1.0f;
        if (!openLayers.contains(this)) {
            openLayers.add(this);
        }
        if (stateListener != null) {
            stateListener.onAnimationFinished(true);
        }
    }

    public final void close() {
        open = false;
        animationProgress = 0.0f;
        setVisibility(View.GONE);
        folderContent.removeAllViews();
        openLayers.remove(this);
        if (stateListener != null) {
            stateListener.onAnimationFinished(false);
        }
    }

    public final boolean isOpen() {
        return open;
    }

    /**
     * Hides or shows an open layer without closing it.
     */
    public final void setVisibleState(boolean visible) {
        if (open) {
            setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void dismissAll() {
        for (Object layer : new ArrayList(openLayers)) {
            ((UserFolderLayer) layer).close();
        }
    }
}
