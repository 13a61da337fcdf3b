/*
 * Edits a launcher folder in a sliding panel. showFolder wraps the folder's items (selected) and
 * the candidate items (unselected) into one sorted list, editItems, and refreshScreens splits that
 * list into pages of 16 on a multiscreen view. Selection toggles arrive through onEditingChanged
 * and are recorded in addedItems, removedItems and itemCount without touching the folder. Only the
 * finish button applies them, through the host, and then saves the title and dismisses the panel.
 * updateItem, addItem and removeItem patch editItems while the panel is shown, and reload
 * redistributes the list onto the pages.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.spirit.ShortcutIcon;
import com.vivo.launcher.spirit.ShortcutInfo;
import com.vivo.launcher.spirit.UserFolderInfo;
import com.vivo.launcher.widget.BBKCountIndicator;
import com.vivo.launcher.widget.MultiScreenView;
import com.vivo.launcher.widget.OnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Popup window holding the folder's items and the candidate items,
 * paged in a multiscreen view, so the folder content and title can be edited.
 * The window slides in when shown and slides out when dismissed.
 * */

public class UserFolderEditWindow extends FrameLayout implements
        View.OnClickListener, EditingListener, OnScrollListener {
    /**
     * Log tag for selection events that onEditingChanged drops.
     */
    private static final String TAG = "UserFolderEditWindow";

    /**
     * Holds pages of up to 16 wrappers each; screen 0 is kept even when editItems is empty.
     */
    protected MultiScreenView screenView = null;
    /**
     * Follows the scroll position of screenView through onScroll.
     */
    protected BBKCountIndicator screenIndicator = null;

    private EditText titleEdit;

    private ImageView clearButton;

    /**
     * Finish edit button
     */
    Button finishButton;

    /**
     * Finish edit button text
     */
    String editButtonText;

    /**
     * The class to query launcher
     */
    ClassicLauncherFragment host;

    /**
     * The folder being edited
     */
    UserFolderInfo folderInfo;

    /**
     * Callback method to launcher
     */
    FolderEditCallback callback;

    /**
     * If the window is on show
     */
    boolean shown = false;

    /**
     * While true, onClick ignores every click; nothing in this class sets it, and isBusy only
     * reports it.
     */
    boolean busy = false;

    /**
     * Set true at the start of showFolder's slide-in and cleared by dismiss or the finish button;
     * read through isInTransition.
     */
    private boolean inTransition = false;

    /**
     * If the task is finished or in progress
     */
    private boolean finishing = false;

    /**
     * Candidate items (container -100) the user selected, handed to the host on finish.
     */
    private List addedItems = new ArrayList();
    /**
     * Folder items the user deselected; on finish they are sorted by pageState and then removed
     * from folderInfo.
     */
    private List removedItems = new ArrayList();

    /**
     * Inflater to inflate layout
     */
    private LayoutInflater inflater = null;

    /**
     * All edit items will be added in editItems
     */
    private List editItems = new ArrayList();

    /**
     * Number of items currently selected. It starts at the folder's size in showFolder, moves by
     * one with each toggle, selected addition or selected removal, and addItem compares it with
     * folderInfo.getMaxItems().
     */
    int itemCount;

    /**
     * Sorts the removed items before they are taken out of the folder
     */
    protected AppNameComparator pageState = new AppNameComparator();

    /**
     * Receives message 1 after each change of itemCount or of the pages.
     */
    private Handler handler = new FolderTitleHandler(this);

    /**
     * Given to every screen in createScreen as its item click listener.
     */
    private ItemSelectListener screenListener = new FolderAddGuard(this);

    /**
     * Orders all wrappers in showFolder before they are split into pages.
     */
    private Comparator itemComparator = new PositionComparator(this);

    /**
     * Receives the end of the slide-in animation started in showFolder.
     */
    private Animation.AnimationListener showListener = new FolderOpenListener(this);

    /**
     * Receives the end of the slide-out animation started in dismiss.
     */
    private Animation.AnimationListener hideListener = new FolderCloseListener(this);

    public UserFolderEditWindow(Context context) {

        super(context);
    }

    public UserFolderEditWindow(Context context, AttributeSet attr) {

        super(context, attr);
    }

    public UserFolderEditWindow(Context context, AttributeSet attr, int defStyle) {

        super(context, attr, defStyle);
    }

    /**
     * Get the items in specific page
     * @param page Index of the 0-start page
     * @return An ArrayList including all wrappers in the page
     */
    private ArrayList getPageItems(int page) {
        ArrayList items = null;

        int selectedItemSize = editItems.size();
        // Returns null for an empty list or a negative page. Example: 20 items give page 0 (items
        // 0-15) and page 1 (items 16-19); page 2 passes this check but yields an empty list, and
        // page 3 gives null.
        if(selectedItemSize ==0 || page <0 || page > selectedItemSize/16+1) {
            return null;
        }

        int start = page *16;
        int end = (page+1)*16;

        items = new ArrayList();

        for(int i= start; i< end && i< selectedItemSize;i++) {
            items.add((EditableItemWrapper) editItems.get(i));
        }

        return items;
    }

    /**
     * Create a FolderEditScreen for multiscreen
     */
    private FolderEditScreen createScreen() {
        // Needs inflater from onFinishInflate. The screen is inflated without a parent, and the
        // caller adds it to screenView at the index it needs.
        FolderEditScreen screen = (FolderEditScreen) inflater.inflate(
                R.layout.folder_edit_screen_layout, null, false);



        screen.setLauncher(host);
        screen.setItemClickListener(screenListener);


        return screen;
    }

    /**
     * Divide edit items to screens
     */
    private void refreshScreens() {
        //Add a screen when there's no screen in the multiscreen view
        if (screenView.getScreenCount() == 0) {
            FolderEditScreen screen = createScreen();
            screenView.addScreen(0, screen);
        }

        int size = editItems.size();
        int count = 0;
        if (size > 0) {
            // Page count is the ceiling of size/16: 33 items give 3 pages and 32 give 2.
            count = size % 16 == 0 ? size / 16 : size / 16 + 1;
        }

        //Fill the items into screens
        int i;
        if (count > 0) {
            for (i = 0; i < count; i++) {
                ArrayList items = getPageItems(i);

                // Existing screens are reused and refilled; a missing one is created at index i,
                // so screens stay in page order.
                FolderEditScreen screen = (FolderEditScreen) screenView.getScreenContent(i);

                if (screen == null) {
                    screen = createScreen();
                    screenView.addScreen(i, screen);
                }

                screen.setItems(items);
            }
        } else {
            // With no items, screen 0 (created above if absent) is emptied rather than removed.
            i = 0;
            FolderEditScreen screen = (FolderEditScreen) screenView.getScreenContent(0);
            screen.setItems(new ArrayList());
        }

        //Remove all remaining screens
        if (i == 0) {
            // Here i equals the page count; raising 0 to 1 keeps screen 0 even when there are no
            // pages.
            i = 1;
        }
        // k is re-read after each removal, so screen j is removed until only j screens remain; for
        // example, 5 screens and 3 pages remove index 3 twice.
        for (int j = i, k = screenView.getScreenCount(); j < k; k = screenView
                .getScreenCount()) {
            screenView.removeScreen(j);
        }
    }

    public final UserFolderInfo getFolderInfo() {

        return folderInfo;
    }

    @Override
    public void onClick(View v) {
        if(busy)
            return;

        // finishing lets the finish button act once per showFolder; later taps do nothing until
        // the window is shown again.
        if (v == finishButton && !finishing) {
            finishing = true;

            inTransition = false;

            Collections.sort(removedItems, pageState);

            if(removedItems!=null && removedItems.size()!=0) {
                for (Object o: removedItems) {
                    folderInfo.removeItem((ShortcutInfo) o);
                }
            }

            // The host gets both pending lists and then commits, after which the folder's items
            // are saved; the order is add, remove, commit, save.
            host.addItemsToFolder(addedItems, folderInfo);
            host.removeItemsFromFolder(removedItems, folderInfo);
            host.commitFolderEdit();

            folderInfo.saveItems(host.getLauncher());

            boolean moved = false;

            //Remove single item folder
            if (folderInfo.items.size() <= 1) {
                // A folder left with one item or none is removed through the host, and the edited
                // title is then not applied.
                host.removeFolder(folderInfo,
                        false);
               moved = true;
            }

            if (!moved) {
                // A blank or all-space title keeps the old one; otherwise the title, the folder
                // icon's label and the database row change together.
                String newTitle = titleEdit.getEditableText().toString().trim();
                if (newTitle != null && newTitle.length() != 0) {
                    folderInfo.title = newTitle;
                    folderInfo.folderIcon.setTitle(newTitle);
                    LauncherModel.saveItemToDatabase(getContext(), folderInfo);
                }
            }

            // Slides out and passes true as saveScreen to the callback; the workspace is restored
            // only if the host is no longer editing.
            dismiss(true , true);
            if(!host.isEditing()) {
                host.restoreWorkspace();
            }
        } else if(v == clearButton){
            // The clear icon empties the title, focuses it and forces the soft keyboard open on
            // the launcher window.
            titleEdit.setText(null);
            titleEdit.setFocusableInTouchMode(true);
            titleEdit.requestFocus();

            Launcher launcher = host.getLauncher();
            launcher.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            InputMethodManager imm = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(titleEdit, 0);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();

        titleEdit = (EditText) findViewById(R.id.folder_title_edit);


        clearButton = (ImageView) findViewById(R.id.folder_title_edit_clear);
        clearButton.setOnClickListener(this);

        finishButton = (Button) findViewById(R.id.folder_finish_edit_btn);
        finishButton.setOnClickListener(this);

        editButtonText = getResources().getString(
                R.string.folder_edit_btn_text);

        screenView = (MultiScreenView) findViewById(R.id.folder_mult_screen_view);
        screenView.addScreenListener(this);

        screenIndicator = (BBKCountIndicator) findViewById(R.id.folder_screen_indicator);
        screenIndicator.setNormalDrawable(context.getResources().getDrawable(
                R.drawable.userfolder_count_indicator_normal));
        screenIndicator.setActiveDrawable(context.getResources().getDrawable(
                R.drawable.userfolder_count_indicator_active));

        inflater = LayoutInflater.from(context);

        // The status bar height is added to the top padding so the content starts below the status
        // bar.
        setPadding(getPaddingLeft(), getPaddingTop() + LauncherApplication.getStatusBarHeight(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public final void onScroll(int index, int offset) {
        screenIndicator.update(index, offset);
    }

    public final void setCallback(FolderEditCallback callback) {

        this.callback = callback;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, so touches on the panel's empty areas never reach the views
        // behind it.
        return true;
    }


    @Override
    public final void onEditingChanged(EditableItemWrapper wrapper,
                                 boolean selected) {
        // Events for items whose icon the host cannot find are dropped without touching any
        // pending list; an app of the folder has its icon in the folder, not on the pages.
        if (wrapper.container < 0 && host.findItemIcon(wrapper.delegate) == null) {
            Log.d(TAG, "onCheckedChange, but source itemicon is null");
            return;
        }

        // Only wrappers placed on a screen are counted; others change nothing.
        FolderEditScreen screen = wrapper.getScreen();

        if (screen == null) {
            return;
        }

        // -100 marks an item that is not in the folder yet
        if (wrapper.container == -100L) {
            if (selected) {
                addedItems.add(wrapper.delegate);
                itemCount++;
            } else {
                addedItems.remove(wrapper.delegate);
                itemCount--;
            }
        } else if (wrapper.container >= 0) {
            if (selected) {
                removedItems.remove(wrapper.delegate);
                itemCount++;
            } else {
                removedItems.add(wrapper.delegate);
                itemCount--;
            }
        }

        // Both go on the handler's queue, so message 1 is handled before the runnable for the
        // item's screen.
        handler.sendEmptyMessage(1);
        handler.post(new FolderEditRunnable(this,screen));


    }


    public final void setHost(ClassicLauncherFragment host) {

        this.host = host;
    }

    /**
     * Shows the window with the folder's items, selected, followed by the given candidate items.
     */
    public final void showFolder(UserFolderInfo fi, List li) {

        // The callback hears of the opening before any state here changes.
        if (callback != null){
            callback.onFolderOpened();
        }

        folderInfo = fi;

        titleEdit.requestFocus();
        // fi.title must not be null; the cursor is placed at its end.
        titleEdit.setText(fi.title);
        titleEdit.setSelection(fi.title.length());

        itemCount = fi.items.size();

        handler.sendEmptyMessage(1);

        // Pending changes from an earlier session are dropped.
        addedItems.clear();
        removedItems.clear();
        List<EditableItemWrapper> selItems = new ArrayList<EditableItemWrapper>();

        selItems.clear();
        // Items already in the folder start out selected.
        for (Object o : fi.items) {
            EditableItemWrapper w = new EditableItemWrapper((ShortcutInfo) o);
            w.setEditing(true);
            w.setListener(this);
            selItems.add(w);
        }

        List<ShortcutInfo> unSelItems = new ArrayList<ShortcutInfo>(li);

        // Candidate items start out unselected.
        for (ShortcutInfo ai : unSelItems) {
            EditableItemWrapper w = new EditableItemWrapper(ai);
            w.setListener(this);
            selItems.add(w);
        }

        Collections.sort(selItems, itemComparator);

        editItems = selItems;

        refreshScreens();

        setVisibility(View.VISIBLE);

        finishing = false;
        shown = true;
        inTransition = true;
        // Slides up from one full height of its own below its place to its place in 300 ms;
        // showListener gets the end of the animation.
        TranslateAnimation animation = (TranslateAnimation)  new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,
                TranslateAnimation.RELATIVE_TO_SELF,0,
                TranslateAnimation.RELATIVE_TO_SELF,1,
                TranslateAnimation.RELATIVE_TO_SELF,0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(showListener);
        startAnimation(animation);
    }

    /**
     * Hides the keyboard, then either animates out or hides at once. saveScreen goes to
     * callback.setEditable in both cases, and also to callback.setAnimating when there is no
     * animation.
     */
    public final void dismiss(final boolean withAnimate, final boolean saveScreen) {
        titleEdit.clearFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        inTransition = false;

        if (callback != null) {
            callback.setEditable(saveScreen);
        }

        if(withAnimate) {
            // Slides down by its own height while fading to transparent in 300 ms; hideListener
            // gets the end, and shown stays true in this method.
            AnimationSet aniSet = new AnimationSet(true);
            Animation.AnimationListener listener = hideListener;
            aniSet.setAnimationListener(listener);

            TranslateAnimation transAnimation = (TranslateAnimation) new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,
                                                                         TranslateAnimation.RELATIVE_TO_SELF,0,
                                                                         TranslateAnimation.RELATIVE_TO_SELF,0,
                                                                         TranslateAnimation.RELATIVE_TO_SELF,1);
            transAnimation.setDuration(300);
            transAnimation.setInterpolator(new DecelerateInterpolator());

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
            alphaAnimation.setDuration(300);

            aniSet.addAnimation(transAnimation);
            aniSet.addAnimation(alphaAnimation);

            this.startAnimation(aniSet);
        } else {
            // Without animation the panel is gone at once and shown is cleared here.
            setVisibility(View.GONE);
            if (callback != null) {
                callback.setAnimating(saveScreen);
            }
            shown = false;
        }
    }

    public final boolean updateItem(ShortcutInfo ai) {

        if (!shown) {
            return false;
        }

        ShortcutIcon icon = null;
        FolderEditScreen screen = null;
        EditableItemWrapper wrapper = null;
        boolean checked = false;

        int size = editItems.size();
        if (size <= 0) {
            return false;
        }

        int index = 0;
        // Items are matched by identity, not equals. checked ends as the matched wrapper's state
        // because the loop stops right after the match, and that wrapper is recycled even if false
        // is returned below.
        for (int i = 0; i < size; i++) {
            EditableItemWrapper w = (EditableItemWrapper) editItems
                    .get(i);

            checked = w.isEditing();

            if (w.delegate == ai) {
                wrapper = w;
                wrapper.recycle();
                break;
            }
            index++;
        }

        if (wrapper == null || wrapper.getScreen() == null) {
            return false;
        }
        screen = wrapper.getScreen();

        // The icon must be a child of that screen tagged with the wrapper; without it nothing is
        // replaced.
        if (screen != null) {
            int count = screen.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = screen.getChildAt(i);
                Object tag = child.getTag();
                if (tag == wrapper) {
                    icon = (ShortcutIcon) child;
                    break;
                }
            }
        }

        if (icon == null) {
            return false;
        }

        FolderEditScreen fs = wrapper.getScreen();

        if (fs == null) {
            return false;
        }

        // Page of the item: index 37 is on page 2. Only that screen is refilled.
        int pageIndex = index / 16;

        // A fresh wrapper keeps the old selection state and takes the same index.
        wrapper = new EditableItemWrapper(ai);
        wrapper.setListener(this);
        wrapper.setEditing(checked);

        editItems.remove(index);
        editItems.add(index, wrapper);

        fs.setItems(getPageItems(pageIndex));

        return true;
    }

    public final boolean addItem(ShortcutInfo ai, boolean select) {

        if (!shown) {
            return false;
        }

        int size = editItems.size();

        if (size <= 0) {
            return false;
        }

        EditableItemWrapper w = new EditableItemWrapper(ai);

        w.setEditing(select);
        w.setListener(this);

        // A selected item of this folder raises itemCount. Above getMaxItems, the first selected
        // wrapper found from the folder's last position onward is unchecked.
        if (select) {
            if (ai.container == folderInfo.itemId) {
                itemCount++;

            }
            if(itemCount > folderInfo.getMaxItems()) {
                // The scan starts at the folder's size minus one, clamped to 0; a folder of 5
                // starts at index 4.
                int end = folderInfo.items.size()-1;
                if(end <= 0) {
                    end = 0;
                }
                for(int i =end;i < size;i++) {
                    EditableItemWrapper ew = (EditableItemWrapper) editItems.get(i);
                    if (ew.isEditing()) {
                        ew.uncheck();
                        break;
                    }
                }
            }
        }

        int count;
        int index;
        // Only this folder's items and candidates (-100) are inserted; a wrapper with any other
        // container is not added, yet true is returned.
        if (w.container == folderInfo.itemId
                || w.container == -100L) {

            count = editItems.size();
            if (w.container != -100L) {

                // A folder item goes before the first candidate or before the first wrapper with a
                // larger cellX, or at the end if neither is found.
                for (index = 0; index < size; index++) {
                    EditableItemWrapper ew = (EditableItemWrapper) editItems
                            .get(index);

                    if (ew.container == -100L) {
                        editItems.add(index, w);
                        break;
                    }

                    if (w.cellX < ew.cellX
                            && w.container == folderInfo.itemId) {
                        editItems.add(index, w);
                        break;
                    }
                }

                if (index == count) {
                    editItems.add(index, w);
                }
            } else {
                // A candidate is placed among candidates by screen, then cellY, then cellX. It
                // skips each candidate that comes before it and goes before the first that does
                // not; for example, screen 1, cellY 2, cellX 0 goes before a candidate at screen
                // 1, cellY 2, cellX 3.
                for (index = folderInfo.items.size()-1; index < size; index++) {
                    EditableItemWrapper ew = (EditableItemWrapper) editItems
                            .get(index);

                    if (ew.container == -100L) {

                        if (w.screen > ew.screen) {
                            continue;
                        }

                        if (w.screen == ew.screen && w.cellY > ew.cellY) {
                            continue;
                        }

                        if (w.screen == ew.screen && w.cellY == ew.cellY && w.cellX > ew.cellX) {
                            continue;
                        }

                        editItems.add(index, w);
                        break;
                    }

                }

                // If no later candidate was found, the wrapper is appended.
                if (index >= size) {
                    editItems.add(index, w);
                }
            }
        }

        // The pages are not redrawn here; reload does that.
        return true;
    }

    public final boolean isBusy() {
        return busy;
    }

    public final boolean removeItem(ShortcutInfo ai) {

        if (!shown) {
            return false;
        }

        int size = editItems.size();
        if (size <= 0) {
            return false;
        }

        EditableItemWrapper wrapper = null;

        int index = 0;
        for (index = 0; index < size; index++) {
            EditableItemWrapper ew = (EditableItemWrapper) editItems
                    .get(index);

            // Matched by identity, as in updateItem.
            if (ew.delegate == ai) {
                wrapper = ew;
                break;
            }
        }

        if (wrapper != null) {
            // The item also leaves both pending lists, so finishing neither adds nor removes it,
            // and a selected one lowers itemCount.
            editItems.remove(index);
            addedItems.remove(ai);
            removedItems.remove(ai);

            if (wrapper.isEditing()) {
                itemCount--;
            }

        } else
            return false;

        return true;
    }

    public final boolean isInTransition() {
        return inTransition;
    }

    public final boolean isShowing() {
        return shown;
    }

    public final void reload() {
        // Redraws the pages from editItems, which addItem and removeItem change without drawing,
        // then sends message 1.
        refreshScreens();
        handler.sendEmptyMessage(1);
    }
}
