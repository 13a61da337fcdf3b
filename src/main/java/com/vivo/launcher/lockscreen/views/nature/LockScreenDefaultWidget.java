/*
 * Builds two stacked faces in code: a front column holding the circular head portrait, the name
 * and the signature, and a back holding the item tiles spread over MultiScreenView screens with an
 * indicator below. bind chooses the visible face and keeps the listener that onItemSelected
 * reports to. Attaching registers the time callback and starts a load thread and an update thread.
 * getSynValues and prepareUpdate fill fields off the main thread, and updateState and
 * updateContainer apply them to the views; prepareUpdate sends message 1 to handler once the
 * bitmaps are filled. Detaching unregisters the time callback.
 */
package com.vivo.launcher.lockscreen.views.nature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.lockscreen.BackgroundHelper;
import com.vivo.launcher.lockscreen.common.LockScreenSettings;
import com.vivo.launcher.lockscreen.views.GifView;
import com.vivo.launcher.lockscreen.views.MultiScreenView;
import com.vivo.launcher.lockscreen.views.ScreenChangeListener;
import com.vivo.launcher.lockscreen.views.callback.CallbackManager;
import com.vivo.launcher.lockscreen.views.callback.IntListener;
import com.vivo.launcher.lockscreen.views.callback.ItemCallback;
import com.vivo.launcher.lockscreen.views.callback.TimeChangeCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The nature unlock style's content: the head portrait with its name and signature, and on its
 * back the built-in portraits to choose from, two screens with an indicator; the last item opens
 * the head-portrait editor.
 */
public final class LockScreenDefaultWidget extends FrameLayout implements ItemCallback {
    final Context context;
    final Handler handler;
    final NatureSkin skin;
    final View iconIndicator;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow.
     */
    boolean registered;

    private final GifView headIcon;
    private final TextView nameView;
    private final TextView signatureView;
    private final View front;
    private final View back;
    /**
     * Index i of itemViews, itemBitmaps and NatureResources.itemIcons names the same item, and an
     * icon id of 0 marks the editor tile.
     */
    private final TextView[] itemViews = new TextView[NatureResources.itemIcons.length];
    private final Bitmap[] itemBitmaps = new Bitmap[NatureResources.itemIcons.length];
    private final ScreenChangeListener indicatorLoader;
    private final TimeChangeCallback timeCallback;
    private boolean flipped;
    /**
     * Index of the back face's current screen, updated by the screen listener added in the
     * constructor and replayed to indicatorLoader by updateContainer.
     */
    private int screen;
    private IntListener itemListener;

    // Read by getSynValues on the load thread, shown by updateState.
    private int iconIndex;
    private String headName;
    private String signature;
    private String signatureColor;
    private String signatureFont;

    public LockScreenDefaultWidget(Context context, NatureSkin skin) {
        super(context);
        this.context = context;
        this.skin = skin;
        handler = new LockScreenDefaultWidgetHandler(this);
        timeCallback = new LockScreenDefaultWidgetCallback(this);
        // One unit is 8 dp in pixels. The portrait is 12 units, tiles are 8 units with one-unit
        // side margins, the pager is 10 units tall and the indicator 4 by 1 units; at density 2
        // the unit is 16 px and the portrait 192 px.
        int unit = (int) (context.getResources().getDisplayMetrics().density * 8);

        LinearLayout frontLayout = new LinearLayout(context);
        frontLayout.setOrientation(LinearLayout.VERTICAL);
        frontLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headIcon = new GifView(context, null);
        headIcon.setCircleClip();
        headIcon.setOnClickListener(new LockScreenDefaultWidgetClickListener(this));
        frontLayout.addView(headIcon, new LinearLayout.LayoutParams(unit * 12, unit * 12));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(18);
        frontLayout.addView(nameView);
        signatureView = new TextView(context);
        frontLayout.addView(signatureView);
        front = frontLayout;
        addView(front, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setOrientation(LinearLayout.VERTICAL);
        backLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        MultiScreenView screens = new MultiScreenView(context, null);
        // perScreen is half the item count rounded up, so the tiles fill at most two screens. With
        // 7 items perScreen is 4: screen 0 holds items 0 to 3, screen 1 holds items 4 to 6, and s
        // = 2 stops the loop because 8 is not below 7.
        int perScreen = (itemViews.length + 1) / 2;
        for (int s = 0; s * perScreen < itemViews.length; s++) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            for (int i = s * perScreen; i < Math.min(itemViews.length, (s + 1) * perScreen); i++) {
                TextView item = new TextView(context);
                item.setTag(i);
                item.setGravity(Gravity.CENTER);
                item.setTextColor(Color.WHITE);
                item.setOnClickListener(new ItemClickListener(this));
                // A zero icon id turns the tile into a text tile labelled lk_icon_set on
                // half-transparent black; updateContainer changes its background only when the
                // skin supplies a bitmap for it.
                if (NatureResources.itemIcons[i] == 0) {
                    item.setText(R.string.lk_icon_set);
                    item.setBackgroundColor(0x80000000);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unit * 8, unit * 8);
                params.setMargins(unit, 0, unit, 0);
                row.addView(item, params);
                itemViews[i] = item;
            }
            screens.addScreen(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, unit * 8));
        }
        backLayout.addView(screens, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, unit * 10));
        iconIndicator = new View(context);
        backLayout.addView(iconIndicator, new LinearLayout.LayoutParams(unit * 4, unit));
        indicatorLoader = new WidgetBackgroundLoader(this);
        screens.addScreenListener(indicatorLoader);
        screens.addScreenListener(new ScreenChangeListener() {
            @Override
            public void onScreenChanged(int index) {
                screen = index;
            }
        });
        back = backLayout;
        // The back starts hidden, so the front shows until bind is called with mode 1.
        back.setVisibility(View.GONE);
        addView(back, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registered = true;
        CallbackManager.getInstance().registerTimeCallback(timeCallback);
        // Both threads start on every attach, so a re-attached widget reads the settings and the
        // skin bitmaps again.
        new LockScreenDefaultWidgetLoadThread(this).start();
        new LockScreenDefaultWidgetUpdateThread(this).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registered = false;
        CallbackManager.getInstance().unregisterTimeCallback(timeCallback);
    }

    /** Reads the portrait, name and signature settings; runs on the load thread. */
    final void getSynValues() {
        // Default index 0 is the first built-in portrait, and showPortrait treats a negative index
        // as the custom portrait file.
        iconIndex = Settings.System.getInt(context.getContentResolver(), "lock_screen_nature_icon_launcher_id", 0);
        headName = LockScreenSettings.getValue(LockScreenSettings.getHeadNameKey(context), "", context);
        String skinSignature = skin == null ? null : skin.getHeadSignatureName();
        // Each signature value falls back in order: the stored setting, then the skin's value if
        // non-empty, then the app's default string (or "#ffffff" for the colour); the name and
        // font default to "".
        signature = LockScreenSettings.getValue(LockScreenSettings.getSignatureKey(context),
                skinSignature == null || skinSignature.length() == 0
                        ? context.getString(R.string.default_head_portrait_signature) : skinSignature, context);
        String skinColor = skin == null ? null : skin.getHeadSignatureNameColor();
        signatureColor = LockScreenSettings.getValue(LockScreenSettings.getSignatureColorKey(context),
                skinColor == null || skinColor.length() == 0 ? "#ffffff" : skinColor, context);
        signatureFont = LockScreenSettings.getValue(LockScreenSettings.getSignatureFontKey(context), "", context);
    }

    /** Shows what getSynValues read. */
    final void updateState() {
        showPortrait(iconIndex);
        nameView.setText(headName);
        signatureView.setText(signature);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
        // "#12", and the signature then shows in white.
        try {
            signatureView.setTextColor(Color.parseColor(signatureColor));
        } catch (IllegalArgumentException e) {
            signatureView.setTextColor(Color.WHITE);
        }
        // The font is a file path, applied only when it is non-empty and the file exists;
        // otherwise the previous typeface stays.
        if (signatureFont.length() != 0 && new File(signatureFont).exists()) {
            signatureView.setTypeface(Typeface.createFromFile(signatureFont));
        }
        setItemsStyle(iconIndex);
    }

    private void showPortrait(int index) {
        String path = LockScreenSettings.getIconPath(context);
        Bitmap bitmap = index >= 0 && index < itemBitmaps.length ? itemBitmaps[index] : null;
        // The custom file wins for a negative index. Otherwise the skin bitmap is PNG-encoded into
        // bytes for GifView, and otherwise a built-in icon is used with the index clamped to 0
        // through length − 2. With 7 items, index 9 maps to item 5 and index −1 with no file maps
        // to item 0.
        if (index < 0 && new File(path).exists()) {
            headIcon.setImagePath(path);
        } else if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            headIcon.setImageBytes(out.toByteArray());
        } else {
            headIcon.setImageResource(NatureResources.itemIcons[Math.max(0, Math.min(index, itemBitmaps.length - 2))]);
        }
    }

    /** Takes the item pictures from the skin; runs on the update thread. */
    final void prepareUpdate() {
        for (int i = 0; i < itemBitmaps.length; i++) {
            // With no skin, every slot becomes null and the tiles keep their built-in backgrounds.
            itemBitmaps[i] = skin == null ? null : skin.getBitmap(NatureKeys.getResourceKey(0, i));
        }
        // Sent only after the loop, so the handler never sees a partly filled bitmap array.
        handler.sendEmptyMessage(1);
    }

    /** Shows the item pictures and the indicator of the shown screen. */
    final void updateContainer() {
        for (int i = 0; i < itemViews.length; i++) {
            if (itemBitmaps[i] != null) {
                // A skin bitmap overrides the built-in icon, and a tile with neither keeps its
                // current background.
                BackgroundHelper.setBackground(itemViews[i], new BitmapDrawable(getResources(), itemBitmaps[i]));
            } else if (NatureResources.itemIcons[i] != 0) {
                itemViews[i].setBackgroundResource(NatureResources.itemIcons[i]);
            }
        }
        // Replays the current screen so the indicator matches the refreshed tiles.
        indicatorLoader.onScreenChanged(screen);
        showPortrait(iconIndex);
    }

    final void updateBackground() {
        // Starts another update thread, as onAttachedToWindow does, to reread the skin bitmaps.
        new LockScreenDefaultWidgetUpdateThread(this).start();
    }

    final void setItemsStyle(int index) {
        for (int i = 0; i < itemViews.length; i++) {
            // Only the tile at index is selected; a negative or out-of-range index selects none.
            itemViews[i].setSelected(i == index);
        }
    }

    /** A built-in portrait becomes the head portrait; the last item opens the editor. */
    final void onItemSelected(int index) {
        // The editor tile launches the icon-set activity by class name, in a new task because
        // context need not be an activity, and returns without changing the portrait or the face.
        if (NatureResources.itemIcons[index] == 0) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.vivo.launcher.lockscreen.views.nature.iconset.LockScreenIconSet");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        iconIndex = index;
        // The index is saved on a separate thread while the choice is shown at once.
        new LauncherIdSaveThread(this, index).start();
        showPortrait(index);
        setItemsStyle(index);
        // Copied first because bind(0, null) clears itemListener; the copy is notified after the
        // front face is back.
        IntListener listener = itemListener;
        bind(0, null);
        if (listener != null) {
            listener.onInt(index);
        }
    }

    final void doFling() {
        // Toggles the face and passes the current listener on, so a flip does not drop it.
        bind(flipped ? 0 : 1, itemListener);
    }

    final boolean isFlipped() {
        return flipped;
    }

    @Override
    public void bind(int mode, IntListener listener) {
        // Each call replaces the listener, so bind(0, null) leaves no listener for a later
        // onItemSelected.
        itemListener = listener;
        flipped = mode == 1;
        front.setVisibility(flipped ? View.GONE : View.VISIBLE);
        back.setVisibility(flipped ? View.VISIBLE : View.GONE);
    }
}
