/*
 * Base record for a launcher item: identity, container, screen, cell position, span and display
 * state. Positions start unset (-1, with container -102) until the item is placed, and
 * resetPosition returns the item to that state. putValues writes the persisted columns but leaves
 * placement out for gesture items. Static helpers write cell positions, encode icons as PNG bytes
 * and draw a fading mirror image of an icon on an optional background. setDragging copies the drag
 * state into selected.
 */
package com.vivo.launcher.spirit;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.animation.Animation;

import com.vivo.launcher.DragStateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ItemInfo implements DragStateListener {
    /**
     * Defaults to -102 until the item is placed; both constructors and resetPosition restore that
     * value.
     */
    public long container;
    public int[] dropPos;
    public long itemId;
    Bitmap icon;
    public int cellX;
    public int cellY;
    public CharSequence title;
    public int itemType;
    public Animation animation;
    /**
     * Set by setDragging, so it shows whether the item is being dragged.
     */
    public boolean selected;
    public boolean isHovered;
    public long screen;
    public int rank;
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;
    /**
     * When true, putValues leaves out the container, screen, cell and span columns.
     */
    boolean isGesture;
    public boolean isHidden;
    public int lastPosition;

    public ItemInfo() {
        itemId = -1;
        container = -102L;
        screen = -1;
        cellX = -1;
        cellY = -1;
        rank = -1;
        spanX = 1;
        spanY = 1;
        minSpanX = 1;
        minSpanY = 1;
        isHidden = false;
        isGesture = false;
        dropPos = null;
        icon = null;
        animation = null;
        selected = false;
        isHovered = false;
        lastPosition = -1;
    }

    /**
     * Defaults are assigned first, so the fields that are not copied match a new item. Only id,
     * cell, span, screen, type and container are copied; title, icon, rank and minimum spans keep
     * their defaults.
     */
    ItemInfo(ItemInfo itemInfo) {
        itemId = -1;
        container = -102L;
        screen = -1;
        cellX = -1;
        cellY = -1;
        rank = -1;
        spanX = 1;
        spanY = 1;
        minSpanX = 1;
        minSpanY = 1;
        isHidden = false;
        isGesture = false;
        dropPos = null;
        icon = null;
        animation = null;
        selected = false;
        isHovered = false;
        lastPosition = -1;
        itemId = itemInfo.itemId;
        cellX = itemInfo.cellX;
        cellY = itemInfo.cellY;
        spanX = itemInfo.spanX;
        spanY = itemInfo.spanY;
        screen = itemInfo.screen;
        itemType = itemInfo.itemType;
        container = itemInfo.container;
    }

    /**
     * Returns a mirrored lower half that fades downwards, or null for a null bitmap. With a
     * background, the icon is first centred on a bitmap of the background's size. Example: a 96x96
     * icon on a 120x120 background is drawn at (12,12), and the result is 120x60. When that size
     * is not positive and the background is a TransitionDrawable, its second layer's size is used.
     */
    static Bitmap createReflection(final Bitmap bitmap, Drawable background) {
        if (bitmap == null) {
            return null;
        }

        Bitmap newBitmap = bitmap;
        if (background != null) {
            int iconWidth = bitmap.getWidth();
            int iconHeight = bitmap.getHeight();
            int bgWidth = background.getIntrinsicWidth();
            int bgHeight = background.getIntrinsicHeight();
            if (bgHeight <= 0 || bgWidth <= 0) {
                if (background instanceof TransitionDrawable) {
                    bgWidth = ((TransitionDrawable) background).getDrawable(1).getIntrinsicWidth();
                    bgHeight = ((TransitionDrawable) background).getDrawable(1).getIntrinsicHeight();
                }
            }
            // for a transition, its second layer is drawn behind the icon
            if (background instanceof TransitionDrawable) {
                background = ((TransitionDrawable) background).getDrawable(1);
            }
            newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(newBitmap);
            background.setBounds(0, 0,  bgWidth, bgHeight);
            background.draw(bitmapCanvas);
            bitmapCanvas.drawBitmap(bitmap, (bgWidth - iconWidth) / 2,
                    (bgHeight - iconHeight) / 2, new Paint());
        }

        int width = newBitmap.getWidth();
        int height = newBitmap.getHeight();

        Matrix matrix = new Matrix();
        // Scale (1,-1) flips the image vertically; createBitmap applies it to rows height/2 and
        // below, so the original bottom edge becomes the reflection's top.
        matrix.setScale(1, -1);
        Bitmap reflectionImage = Bitmap.createBitmap(newBitmap, 0, height/2,
                width, height/2, matrix, true);

        Canvas canvas = new Canvas(reflectionImage);
        Paint paint = new Paint();
        // The gradient runs from alpha 0x70 at the top to 0 at the bottom, and DST_IN scales the
        // reflection's pixels by that alpha so it fades to transparent. An odd height such as 61
        // gives a 30-row reflection.
        paint.setShader(new LinearGradient(0, 0, 0, height/2, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawRect(0, 0, width, height/2, paint);
        return reflectionImage;
    }

    /**
     * Writes only cellX and cellY and leaves any other keys in the values as they are.
     */
    public static void putCellPosition(ContentValues contentValues, int pos1, int pos2) {
        contentValues.put("cellX", Integer.valueOf(pos1));
        contentValues.put("cellY", Integer.valueOf(pos2));
    }

    /**
     * For a null bitmap the icon key is left absent rather than set to null.
     */
    static void putIcon(ContentValues values, Bitmap icon) {
        if (icon != null) {
            values.put("icon", toPngBytes(icon));
        }
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. The buffer is sized to the raw ARGB
     * size, for example 48*48*4 = 9216 bytes. The method returns null if writing throws
     * IOException.
     */
    private static byte[] toPngBytes(Bitmap bitmap) {
        byte[] dataArray = null;
        int bitmapLength = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream outputStream  = new ByteArrayOutputStream(bitmapLength);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            dataArray = outputStream.toByteArray();
        } catch (IOException e) {
            Log.w("Favorite", "Could not write icon");
        }

        return dataArray;
    }

    /**
     * Returns the icon field as it is, which is null until something sets it.
     */
    public Bitmap getIcon(Context context) {
        return icon;
    }

    /**
     * Subclasses call this first and then add or replace keys, as DownloadInfo does; title is
     * written as its string form, or null.
     */
    public void putValues(Context context, ContentValues values) {
        values.put("itemType", itemType);
        values.put("title", title != null ? title.toString()
                : null);
        if (!isGesture) {
            values.put("container", container);
            values.put("screen", screen);
            values.put("cellX", cellX);
            values.put("cellY", cellY);
            values.put("spanX", spanX);
            values.put("spanY", spanY);
        }
    }
    
    @Override
    public final void setDragging(boolean dragging) {
        this.selected = dragging;
    }

    /**
     * Returns false unless a subclass overrides it; the two subclasses shown here also return
     * false.
     */
    public boolean isDraggable() {
        return false;
    }

    public void onDetach() {

    }

    /**
     * Clears placement only; itemId, spans and type are kept, so the same item can be placed
     * again.
     */
    public final void resetPosition() {
        container = -102L;
        screen = -1;
        cellX = -1;
        cellY = -1;
    }

    @Override
    public String toString() {
        return "Item(id=" + itemId + " type=" + itemType + " container=" + container
                + " screen=" + screen + " cellX=" + cellX + " cellY=" + cellY
                + " spanX=" + spanX + " spanY=" + spanY + " isGesture=" + isGesture
                + " dropPos=" + dropPos + ")";
    }

}
