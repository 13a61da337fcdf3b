/*
 * Turns app drawables into themed launcher icon bitmaps and serves the theme's icon, folder and
 * color-wheel settings. A lazy loader reads a theme XML config, a mask image and a background
 * image into static fields. It finds each image's opaque bounds and corner radius by scanning
 * pixels from the four corners. createThemedIcon measures the app icon the same way, scales it to
 * cover or fit a target box, cuts it with the mask through DST_IN, and layers it between the
 * background and a cover image on an output-sized bitmap. All drawing uses two shared canvases and
 * the savedBounds rectangle, guarded by the scratchCanvas monitor, and reset clears the loaded
 * state so the next call reloads it.
 */
package com.vivo.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.vivo.launcher.classic.colorwheel.ColorTheme;
import com.vivo.launcher.classic.colorwheel.ColorXmlParser;
import com.vivo.launcher.classic.colorwheel.RoundRectDrawable;
import com.vivo.launcher.theme.ThemeDrawables;
import com.vivo.launcher.theme.ThemeIconLoader;

public final class ThemedIconUtilities {

    /**
     * Set to true near the end of loading the theme; createThemedIcon checks this flag, while the
     * other lazy entry points check iconWidth == -1 instead.
     */
    private static boolean initialized = false;
    /**
     * Pixel size of the square background area, taken from the app_bg_size dimension; the masked
     * icon is built on a bitmap of this size and centered in the output.
     */
    private static int bgWidth = -1;
    private static int bgHeight = -1;
    private static int bgWidthAlt = -1;
    private static int bgHeightAlt = -1;
    /**
     * Box, in pixels after loading, that an icon is fitted into inside the background. It stays -1
     * until loaded and falls back to app_icon_size_has_bg when the config gives no usable square
     * size.
     */
    private static int themeIconWidth = -1;
    private static int themeIconHeight = -1;
    /**
     * Taken from the app_icon_size dimension; -1 means the theme has not been loaded, which
     * several public methods use as their trigger to load it.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    /**
     * Size of every bitmap that createThemedIcon returns; it is set equal to the icon size, and
     * the background area is centered inside it.
     */
    private static int outputWidth = -1;
    private static int outputHeight = -1;
    private static float iconRotate = 360.0F;
    /**
     * Shift of the theme icon box from the background center. The config value is multiplied by
     * density during loading, and getLeftOffset and getTopOffset multiply the stored value by
     * density again.
     */
    private static int leftOffset = 0;
    private static int topOffset = 0;
    /**
     * Parsed from the config "version" key; a value above zero makes the loader read the five
     * folder keys.
     */
    private static int themeVersion = -1;
    /**
     * Folder icon size in config units; 0 means "not set", and the getters then fall back to the
     * theme icon width.
     */
    private static int folderIconWidth = 0;
    private static int folderIconHeight = 0;
    /**
     * Folder preview grid. Values from the config are clamped to the range 1..3, and reset
     * restores 2.
     */
    private static int folderPreviewColumn = 2;
    private static int folderPreviewRow = 2;
    /**
     * A negative value makes getFolderPreviewPadding derive the padding from the grid size
     * instead.
     */
    private static int folderPreviewPadding = 2;
    /**
     * Display density captured at load time; it converts config units to pixels.
     */
    private static float density = 1.0F;
    private static final Paint defaultPaint = new Paint();
    /**
     * The loader sets a density-scaled blur mask filter on this paint.
     */
    private static final Paint blurPaint = new Paint();
    private static final Paint tintPaint = new Paint();
    private static final Paint shadowPaint = new Paint();
    /**
     * Set up at load time with a saturation of 0.2 and an alpha of 136.
     */
    private static final Paint dimPaint = new Paint();
    private static final Rect tempRect = new Rect();
    /**
     * Holds a drawable's own bounds while it is drawn at temporary bounds, so they can be restored
     * afterwards. It is shared, so it is only valid while the scratchCanvas lock is held.
     */
    private static final Rect savedBounds = new Rect();
    /**
     * Serves as the output canvas and also as the lock object for theme loading and all icon
     * drawing.
     */
    private static final Canvas scratchCanvas = new Canvas();
    /**
     * Draws the intermediate masked-icon layer, which is then copied onto the scratchCanvas
     * output.
     */
    private static final Canvas workCanvas = new Canvas();
    /**
     * Calendar week and month text settings are filled from the config. When the config is missing
     * or fails to parse, the density defaults apply.
     */
    private static boolean calendarWeekEnabled = true;
    private static float weekTextSize = 18.0F;
    private static int weekTextColor = -1;
    private static int weekLeftOffset = 0;
    private static int weekTopOffset = 0;
    private static boolean calendarTweekEnabled = true;
    private static float monthTextSize = 45.0F;
    private static int monthTextColor = -12698050;
    private static int monthShadowColor = -1;
    private static int monthShadowY = 1;
    private static int monthLeftOffset = 0;
    private static int monthTopOffset = 0;
    /**
     * Favorite reflection flag and margins come from the config; a margin of -1 means the key was
     * absent.
     */
    private static boolean favoriteReflection = false;
    private static int favoriteTitleMarginTop = -1;
    private static int favoriteReflectionMarginTop = -1;
    /**
     * Enabled when the config "colorwheel" value is a positive number; the fields below it are
     * read only in that case.
     */
    private static boolean colorWheelEnabled = false;
    private static float filletX = 0.0F;
    private static float filletY = 0.0F;
    private static int bubbleSize = 0;
    private static int cameraColor = 0;
    private static int colorPart = 0;
    /**
     * ColorTheme entries parsed from the theme's default color file; this stays null when the
     * color wheel is off or the file is absent.
     */
    private static ArrayList colorWheelEntries = null;
    /**
     * Color map of the current wheel, looked up by key to give an Integer color.
     */
    private static ColorTheme currentColorWheel = null;
    private static HashMap colorMap = null;
    /**
     * The wheel that was current before the last setColorWheel; it supplies the starting color of
     * the crossfade.
     */
    private static ColorTheme previousColorWheel = null;
    private static HashMap previousColorMap = null;
    /**
     * Corner radius and opaque bounds of the background image. When redrawing is enabled they are
     * rescaled to the bgWidth/bgHeight size.
     */
    private static int iconBgRadius = -1;
    private static Rect iconBgRect = new Rect();
    /**
     * Corner radius, image and opaque bounds of the icon mask. They are decoded once and kept
     * until reset sets maskBitmap back to null.
     */
    private static int maskRadius = -1;
    private static Bitmap maskBitmap = null;
    private static Rect maskRect = new Rect();
    /**
     * True only when the mask and background have the same small corner radius and the same
     * bounds; it selects the refitting path in createThemedIcon.
     */
    private static boolean needRedraw = false;
    /**
     * Folder and bottom-bar drawables filled by ThemeIconLoader during loading; a null member
     * makes its getter fall back to a bundled resource.
     */
    private static ThemeDrawables themeDrawables = new ThemeDrawables();
    static int presetColors[];
    static int presetIndex;
    private static boolean calendarEnabled;

    static {
        // PaintFlagsDrawFilter takes the bits to clear first and the bits to set second, so every
        // draw on this canvas drops dithering and gains bitmap filtering.
        scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        presetColors = (new int[] {
            0xffff0000, 0xff00ff00, 0xff0000ff
        });
        presetIndex = 0;
        calendarEnabled = false;
    }

    /**
     * Returns the shrink divisor that fits width×height into the target, but only when both
     * dimensions exceed it; otherwise it returns 1. For example, 400×300 into 100×100 gives min(4,
     * 3) = 3, while 200×50 gives 1 because the height already fits.
     */
    private static float scaleFactor(int width, int height, int targetWidth, int targetHeight)
    {
        if(width > targetWidth && height > targetHeight)
            return Math.min((width * 1.0F) / targetWidth, (height * 1.0F) / targetHeight);
        else
            return 1.0F;
    }

    /**
     * Gives -1, 0 or 1 depending on whether first is below, equal to or above second.
     */
    public static int compareInts(int first, int second)
    {
        int result;
        if(first < second)
            result = -1;
        else
        if(first == second)
            result = 0;
        else
            result = 1;
        return result;
    }

    /**
     * Same three-way result as compareInts, for longs.
     */
    public static int compareLongs(long first, long second)
    {
        int result;
        if(first < second)
            result = -1;
        else
        if(first == second)
            result = 0;
        else
            result = 1;
        return result;
    }

    /**
     * Finds the opaque bounds of the bitmap and estimates the radius of its rounded corners.
     * Returns a negative value when no consistent corner radius is found.
     */
    private static int detectIconBorder(Bitmap bitmap, Rect rect)
    {
        // Pixels are read row-major, so the pixel at (x, y) is at index y * width + x.
        // scanEdgePoint relies on this layout.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixels[] = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Allows up to four attempts. Each attempt after the first restarts every scan one row or
        // column inward from its previous hit, which skips stray opaque pixels at the edge.
        int pass = 0;
        CornerRectors corners = new CornerRectors();
        do
        {
            if(pass < 4)
            {
                int topLeftRadius = -1;
                int topRightRadius = -1;
                if(pass == 0)
                {
                    // First pass: eight scans, two per corner. One scan goes row by row to find
                    // the topmost or bottommost opaque row, and the other goes column by column to
                    // find the leftmost or rightmost opaque column.
                    corners.firstTopLeftRow = scanEdgePoint(0, 0, 1001, 1003, false, pixels, width, height);
                    corners.firstTopRightRow = scanEdgePoint(width - 1, 0, 1002, 1003, false, pixels, width, height);
                    corners.firstLeftTopColumn = scanEdgePoint(0, 0, 1001, 1003, true, pixels, width, height);
                    corners.firstLeftBottomColumn = scanEdgePoint(0, height - 1, 1001, 1004, true, pixels, width, height);
                    corners.firstRightTopColumn = scanEdgePoint(width - 1, 0, 1002, 1003, true, pixels, width, height);
                    corners.firstRightBottomColumn = scanEdgePoint(width - 1, height - 1, 1002, 1004, true, pixels, width, height);
                    corners.firstBottomLeftRow = scanEdgePoint(0, height - 1, 1001, 1004, false, pixels, width, height);
                    corners.firstBottomRightRow = scanEdgePoint(width - 1, height - 1, 1002, 1004, false, pixels, width, height);
                    // The caller's rect gets the opaque bounds from the first pass only: the
                    // smallest left hit x, the smallest top hit y, the largest right hit x and the
                    // largest bottom hit y. Later passes do not change it.
                    rect.left = Math.min(corners.firstLeftTopColumn[0], corners.firstLeftBottomColumn[0]);
                    rect.top = Math.min(corners.firstTopLeftRow[1], corners.firstTopRightRow[1]);
                    rect.right = Math.max(corners.firstRightTopColumn[0], corners.firstRightBottomColumn[0]);
                    rect.bottom = Math.max(corners.firstBottomLeftRow[1], corners.firstBottomRightRow[1]);
                    // A copy of these bounds is kept for the 30% size checks on later passes.
                    corners.bounds = new Rect(rect);
                    corners.topLeftRow = corners.firstTopLeftRow;
                    corners.topRightRow = corners.firstTopRightRow;
                    corners.leftTopColumn = corners.firstLeftTopColumn;
                    corners.leftBottomColumn = corners.firstLeftBottomColumn;
                    corners.rightTopColumn = corners.firstRightTopColumn;
                    corners.rightBottomColumn = corners.firstRightBottomColumn;
                    corners.bottomLeftRow = corners.firstBottomLeftRow;
                    corners.bottomRightRow = corners.firstBottomRightRow;
                } else
                {
                    // Later passes move each scan one step inward from its last hit. Row scans
                    // still start at the image edge in x and only advance in y.
                    corners.topLeftRow = scanEdgePoint(0, corners.topLeftRow[1] + 1, 1001, 1003, false, pixels, width, height);
                    corners.topRightRow = scanEdgePoint(width - 1, corners.topRightRow[1] + 1, 1002, 1003, false, pixels, width, height);
                    corners.leftTopColumn = scanEdgePoint(corners.leftTopColumn[0] + 1, 0, 1001, 1003, true, pixels, width, height);
                    corners.leftBottomColumn = scanEdgePoint(corners.leftBottomColumn[0] + 1, height - 1, 1001, 1004, true, pixels, width, height);
                    corners.rightTopColumn = scanEdgePoint(corners.rightTopColumn[0] - 1, 0, 1002, 1003, true, pixels, width, height);
                    corners.rightBottomColumn = scanEdgePoint(corners.rightBottomColumn[0] - 1, height - 1, 1002, 1004, true, pixels, width, height);
                    corners.bottomLeftRow = scanEdgePoint(0, corners.bottomLeftRow[1] - 1, 1001, 1004, false, pixels, width, height);
                    corners.bottomRightRow = scanEdgePoint(width - 1, corners.bottomRightRow[1] - 1, 1002, 1004, false, pixels, width, height);
                }
                // On a rounded corner, the first opaque pixel in the top row sits about one radius
                // to the right of the corner, and the first in the left column sits about one
                // radius below it. For a radius-10 corner at (0,0), the hits are (10,0) and
                // (0,10), so dx = dy = 10 and the radius is 10. A square corner gives both hits at
                // (0,0) and a radius of 0.
                int topLeftDx = Math.abs(corners.topLeftRow[0] - corners.leftTopColumn[0]);
                int topLeftDy = Math.abs(corners.leftTopColumn[1] - corners.topLeftRow[1]);
                // The two distances must agree within 6 pixels; otherwise this corner counts as
                // not found, shown by -1.
                if(Math.abs(topLeftDx - topLeftDy) <= 6)
                    topLeftRadius = Math.max(topLeftDx, topLeftDy);
                int topRightDx = Math.abs(corners.rightTopColumn[0] - corners.topRightRow[0]);
                int topRightDy = Math.abs(corners.rightTopColumn[1] - corners.topRightRow[1]);
                if(Math.abs(topRightDx - topRightDy) <= 6)
                    topRightRadius = Math.max(topRightDx, topRightDy);
                int bottomLeftRadius = -1;
                int bottomLeftDy = Math.abs(corners.bottomLeftRow[1] - corners.leftBottomColumn[1]);
                int bottomLeftDx = Math.abs(corners.bottomLeftRow[0] - corners.leftBottomColumn[0]);
                if(Math.abs(bottomLeftDy - bottomLeftDx) <= 6)
                    bottomLeftRadius = (bottomLeftDy + bottomLeftDx) / 2;
                int bottomRightRadius = -1;
                int bottomRightDx = Math.abs(corners.rightBottomColumn[0] - corners.bottomRightRow[0]);
                int bottomRightDy = Math.abs(corners.bottomRightRow[1] - corners.rightBottomColumn[1]);
                if(Math.abs(bottomRightDx - bottomRightDy) <= 6)
                    bottomRightRadius = (bottomRightDx + bottomRightDy) / 2;
                // A radius is decided only when all four corners were found. If a pass fails this
                // test, corners.radius keeps the value it held before that pass.
                if(bottomLeftRadius >= 0 && topLeftRadius >= 0 && bottomRightRadius >= 0 && topRightRadius >= 0)
                    if(Math.abs(bottomLeftRadius - topLeftRadius) <= 2 && Math.abs(bottomRightRadius - topRightRadius) <= 2 && Math.abs(bottomLeftRadius - bottomRightRadius) <= 2 && Math.abs(bottomLeftRadius - topRightRadius) <= 2 && Math.abs(bottomRightRadius - topLeftRadius) <= 2 && Math.abs(topRightRadius - topLeftRadius) <= 2)
                    {
                        int topMax = Math.max(topLeftRadius, topRightRadius);
                        int leftMax = Math.max(topMax, bottomLeftRadius);
                        corners.radius = Math.max(leftMax, bottomRightRadius);
                    } else
                    if(bottomLeftRadius >= corners.bounds.height() * 0.3F || topLeftRadius >= (double)corners.bounds.height() * 0.3D || bottomRightRadius >= corners.bounds.width() * 0.3F || topRightRadius >= corners.bounds.width() * 0.3F)
                        corners.radius = -1;
                    else
                        corners.radius = (topLeftRadius + bottomLeftRadius + bottomRightRadius + topRightRadius) / 4;
                // A negative radius continues the loop with the next pass. After four passes the
                // outer check fails and whatever radius was last stored is returned, even if it is
                // negative.
                pass++;
                if(corners.radius < 0)
                    continue;
            }
            return corners.radius;
        } while(true);
    }

    /**
     * Must be called with the scratchCanvas lock held, because it draws on workCanvas and
     * scratchCanvas and uses savedBounds. The returned output-sized bitmap belongs to the caller.
     */
    private static Bitmap composeIconWithMask(Context context, Drawable icon, Rect iconRect, Bitmap mask, Drawable background, float fillRatio)
    {
        Bitmap maskedIcon = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = workCanvas;
        canvas.setBitmap(maskedIcon);
        // These factors stretch the mask image so that it covers the background area.
        float maskScaleX = (bgWidth * 1.0F) / mask.getWidth();
        float maskScaleY = (bgWidth * 1.0F) / mask.getHeight();
        Rect target = new Rect();
        // The icon is fitted to the mask's opaque bounds. When those bounds, once scaled, exceed
        // the theme icon box in both dimensions, the icon is fitted instead to that box, centered
        // and shifted by the offsets.
        target.set(maskRect.left, maskRect.top, maskRect.right, maskRect.bottom);
        if(maskRect.width() * maskScaleX > themeIconWidth && maskRect.height() * maskScaleY > themeIconHeight)
        {
            int left = (bgWidth - themeIconWidth) / 2 + leftOffset;
            int top = (bgHeight - themeIconHeight) / 2 + topOffset;
            target.set(left, top, left + themeIconWidth, top + themeIconHeight);
        }
        // Zero, negative and NaN ratios all become 1.
        if(!(fillRatio > 0.0F))
            fillRatio = 1.0F;
        float scale;
        // A ratio of 1 uses the larger scale, so the icon's opaque rect covers the target and the
        // mask crops the excess. Other ratios use the smaller scale, so the icon fits inside that
        // fraction of the target. For example, with an 80×60 opaque rect and a 100×100 target, a
        // ratio of 1 gives max(100/60, 100/80) = 1.667, and 0.85 gives min(85/60, 85/80) = 1.0625.
        if(fillRatio == 1.0D)
            scale = Math.max((fillRatio * target.height()) / iconRect.height(), (fillRatio * target.width()) / iconRect.width());
        else
            scale = Math.min((fillRatio * target.height()) / iconRect.height(), (fillRatio * target.width()) / iconRect.width());
        // Places the drawable so that the center of its opaque rect falls on the center of the
        // target. The halvings are integer divisions.
        float left = ((target.width() / 2 + target.left) - scale * ((iconRect.width() / 2 + iconRect.left) * 1.0F));
        float top = ((target.height() / 2 + target.top) - scale * ((iconRect.height() / 2 + iconRect.top) * 1.0F));
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        // For a BitmapDrawable the bitmap's pixel size is used, because iconRect was measured on
        // that bitmap, while its intrinsic size may be density-scaled.
        if(icon instanceof BitmapDrawable)
        {
            Bitmap iconBitmap = ((BitmapDrawable)icon).getBitmap();
            width = iconBitmap.getWidth();
            height = iconBitmap.getHeight();
        }
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        savedBounds.set(icon.getBounds());
        icon.setBounds((int)left, (int)top, (int)(scaledWidth + left), (int)(scaledHeight + top));
        icon.draw(canvas);
        icon.setBounds(savedBounds);
        Matrix matrix = new Matrix();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix.postScale(maskScaleX, maskScaleY);
        // DST_IN keeps the icon only where the mask is opaque, multiplying the icon's alpha by the
        // mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, matrix, paint);
        Bitmap result = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = scratchCanvas;
        resultCanvas.setBitmap(result);
        // The background area is centered in the output, so the layers are drawn at this offset.
        int offsetX = (outputWidth - bgWidth) / 2;
        int offsetY = (outputHeight - bgHeight) / 2;
        savedBounds.set(background.getBounds());
        background.setBounds(offsetX, offsetY, bgWidth + offsetX, bgHeight + offsetY);
        background.draw(resultCanvas);
        background.setBounds(savedBounds);
        resultCanvas.drawBitmap(maskedIcon, offsetX, offsetY, null);
        // A cover image from the theme directory is preferred over the bundled icon_cover
        // resource; a null result from the file load selects the resource.
        Drawable cover = loadDrawableFromFile(context, "/data/data/com.vivo.launcher/theme/launcher/icon_cover.png");
        if(cover == null)
            cover = context.getResources().getDrawable(R.drawable.icon_cover);
        cover.setBounds(offsetX, offsetY, bgWidth + offsetX, bgHeight + offsetY);
        cover.draw(resultCanvas);
        // The intermediate layer is freed here, and only the composed output is returned.
        maskedIcon.recycle();
        return result;
    }

    /**
     * Passes a null bitmap so that createThemedIcon takes the pixels from the drawable itself, and
     * passes true so the result keeps its colors.
     */
    public static Bitmap createDefaultThemedIcon(Drawable drawable, Drawable background, Context context)
    {
        return createThemedIcon(drawable, null, background, context, true);
    }

    /**
     * Renders the drawable into a new bitmap that fits the iconWidth×iconHeight box. Larger
     * sources are scaled down with their aspect ratio kept, and the draw happens under the
     * scratchCanvas lock.
     */
    public static Bitmap createIconBitmap(Drawable drawable, Context context)
    {
        Bitmap bitmap;
        synchronized(scratchCanvas)
        {
            if(iconWidth == -1)
                loadThemeConfig(context);
            int bitmapWidth = iconWidth;
            int maxHeight = iconHeight;
            int bitmapHeight = -1;
            int sourceWidth = 0;
            // A PaintDrawable is given the box as its intrinsic size, so it fills the box.
            if(drawable instanceof PaintDrawable)
            {
                PaintDrawable paintdrawable = (PaintDrawable)drawable;
                paintdrawable.setIntrinsicWidth(bitmapWidth);
                paintdrawable.setIntrinsicHeight(maxHeight);
            } else
            if(drawable instanceof BitmapDrawable)
            {
                BitmapDrawable bitmapdrawable = (BitmapDrawable)drawable;
                Bitmap sourceBitmap = bitmapdrawable.getBitmap();
                sourceWidth = sourceBitmap.getWidth();
                bitmapHeight = sourceBitmap.getHeight();
                // A bitmap density of 0 means no density is set. Giving it the display density
                // makes the drawable report an intrinsic size scaled for the screen.
                if(sourceBitmap.getDensity() == 0)
                    bitmapdrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // When the drawable is not a usable bitmap, its intrinsic size is used as the source
            // size.
            if(bitmapHeight <= 0 || sourceWidth <= 0)
            {
                sourceWidth = intrinsicWidth;
                bitmapHeight = intrinsicHeight;
            }
            // With an unknown source size, the bitmap takes the full box size.
            if(sourceWidth <= 0 || bitmapHeight <= 0)
                bitmapHeight = maxHeight;
            else
            if(bitmapWidth < sourceWidth || maxHeight < bitmapHeight)
            {
                float ratio = (1.0F * sourceWidth) / bitmapHeight;
                if(sourceWidth > bitmapHeight)
                    bitmapHeight = (int)(bitmapWidth / ratio);
                else
                if(bitmapHeight > sourceWidth)
                {
                    bitmapWidth = (int)(maxHeight * ratio);
                    bitmapHeight = maxHeight;
                } else
                {
                    bitmapHeight = maxHeight;
                }
            } else
            if(sourceWidth < bitmapWidth && bitmapHeight < maxHeight)
                bitmapWidth = sourceWidth;
            else
                bitmapHeight = maxHeight;
            int outWidth = outputWidth;
            int outHeight = outputHeight;
            Bitmap iconBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = scratchCanvas;
            canvas.setBitmap(iconBitmap);
            // Both offsets are always 0, so the drawable fills the bitmap.
            int left = (bitmapWidth - bitmapWidth) / 2;
            int top = (bitmapHeight - bitmapHeight) / 2;
            savedBounds.set(drawable.getBounds());
            drawable.setBounds(left, top, bitmapWidth + left, bitmapHeight + top);
            drawable.draw(canvas);
            drawable.setBounds(savedBounds);
            // Detaches the new bitmap from the shared canvas before it is returned to the caller.
            canvas.setBitmap(null);
            bitmap = iconBitmap;
        }
        return bitmap;
    }

    /**
     * Builds one themed icon under the scratchCanvas lock. It measures the source's opaque rect
     * and corner radius, then chooses between refitting the icon to the background's radius and
     * composing it through composeIconWithMask. When colored is false, the result is grayscaled.
     */
    public static Bitmap createThemedIcon(Drawable drawable, Bitmap bitmap, Drawable background, Context context, boolean colored)
    {
        Bitmap result;
        synchronized(scratchCanvas)
        {
            if(!initialized)
                loadThemeConfig(context);
            Rect rect = new Rect();
            // The source pixels come from the given bitmap, else from the drawable's own bitmap,
            // else from a new rendering of the drawable at its intrinsic size.
            if(bitmap == null && (drawable instanceof BitmapDrawable))
            {
                BitmapDrawable bitmapdrawable = (BitmapDrawable)drawable;
                bitmap = bitmapdrawable.getBitmap();
            } else
            if(bitmap == null)
            {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas drawCanvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(drawCanvas);
            }
            // rect receives the opaque bounds of the source; the returned radius is negative when
            // no consistent rounded corner was found.
            int radius = detectIconBorder(bitmap, rect);
            if(needRedraw)
            {
                // A rounded icon whose radius is under a quarter of its bounds is scaled so that
                // its own corners fall outside the background's corners, and then it is masked.
                if(radius >= 0 && radius < rect.height() / 4 && radius < rect.width() / 4)
                {
                    float cornerRadius = radius;
                    Bitmap maskedIcon = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
                    Canvas maskCanvas = workCanvas;
                    maskCanvas.setBitmap(maskedIcon);
                    // This scale makes the icon's opaque rect cover the background's opaque rect.
                    float scale = Math.max((iconBgRect.height() * 1.0F) / rect.height(), (iconBgRect.width() * 1.0F) / rect.width());
                    float scaledRadius;
                    // Adds a full pixel when the scaled radius lies above its nearest integer. For
                    // example, 7.3 becomes 8.3, while 7.6, which rounds to 8, stays 7.6.
                    if(cornerRadius * scale > Math.rint(cornerRadius * scale))
                        scaledRadius = cornerRadius * scale + 1.0F;
                    else
                        scaledRadius = cornerRadius * scale;
                    float scaledRectWidth = rect.width() * scale;
                    float scaledRectHeight = rect.height() * scale;
                    float extraScale;
                    // When the icon's scaled corner is rounder than the background's, the icon
                    // grows by twice the excess, plus 5% in width, so that its curve lies outside
                    // the mask. Otherwise it grows by 10%. For example, with a 100×100 background
                    // rect, a background radius of 10, a scaled radius of 14 and a 100×100 scaled
                    // rect, the overflow is 8 and the scale is max(108×1.05/100, 108/100) = 1.134.
                    if(scaledRadius > iconBgRadius)
                    {
                        float overflow = (scaledRadius - iconBgRadius) * 2.0F;
                        extraScale = Math.max(((iconBgRect.width() + overflow) * 1.05F) / scaledRectWidth, ((overflow + iconBgRect.height()) * 1.0F) / scaledRectHeight);
                    } else
                    {
                        extraScale = Math.max((iconBgRect.height() * 1.1F) / scaledRectHeight, (iconBgRect.width() * 1.1F) / scaledRectWidth);
                    }
                    float iconScale = scale * extraScale;
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    if(drawable instanceof BitmapDrawable)
                    {
                        Bitmap iconBitmap = ((BitmapDrawable)drawable).getBitmap();
                        intrinsicWidth = iconBitmap.getWidth();
                        intrinsicHeight = iconBitmap.getHeight();
                    }
                    float scaledWidth = iconScale * intrinsicWidth;
                    float scaledHeight = iconScale * intrinsicHeight;
                    float shiftX;
                    // This shift centers the opaque rect rather than the whole bitmap. With a
                    // width of 100, rect.left = 10 and rect.right = 80, the opaque area sits 5
                    // pixels left of center, so the bitmap is moved right by 5 times the scale.
                    if(rect.left != intrinsicWidth - rect.right)
                        shiftX = ((intrinsicWidth - rect.right - rect.left) * iconScale) / 2.0F;
                    else
                        shiftX = 0.0F;
                    float shiftY;
                    if(rect.top + 1 != intrinsicHeight - rect.bottom)
                        shiftY = ((intrinsicHeight - rect.bottom - rect.top) * iconScale) / 2.0F;
                    else
                        shiftY = 0.0F;
                    float left = shiftX + (bgWidth - scaledWidth) / 2.0F;
                    float top = shiftY + (bgHeight - scaledHeight) / 2.0F;
                    // The mask is stretched to the background area, as in composeIconWithMask.
                    float maskScaleX = (bgWidth * 1.0F) / maskBitmap.getWidth();
                    float maskScaleY = (bgHeight * 1.0F) / maskBitmap.getHeight();
                    savedBounds.set(drawable.getBounds());
                    drawable.setBounds((int)left, (int)top, (int)(left + scaledWidth), (int)(top + scaledHeight));
                    drawable.draw(maskCanvas);
                    drawable.setBounds(savedBounds);
                    Matrix matrix = new Matrix();
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    matrix.postScale(maskScaleX, maskScaleY);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    maskCanvas.drawBitmap(maskBitmap, matrix, paint);
                    // Layers are drawn bottom to top: the background, then the border image, then
                    // the masked icon, then the cover. Each comes from the theme directory when
                    // present and from bundled resources otherwise.
                    result = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                    Canvas resultCanvas = scratchCanvas;
                    resultCanvas.setBitmap(result);
                    int offsetX = (outputWidth - bgWidth) / 2;
                    int offsetY = (outputHeight - bgHeight) / 2;
                    savedBounds.set(background.getBounds());
                    background.setBounds(offsetX, offsetY, bgWidth + offsetX, bgHeight + offsetY);
                    background.draw(resultCanvas);
                    background.setBounds(savedBounds);
                    Drawable border = loadDrawableFromFile(context, "/data/data/com.vivo.launcher/theme/launcher/icon_border.png");
                    if(border == null)
                        border = context.getResources().getDrawable(R.drawable.icon_border);
                    border.setBounds(offsetX, offsetY, bgWidth + offsetX, bgHeight + offsetY);
                    border.draw(resultCanvas);
                    resultCanvas.drawBitmap(maskedIcon, offsetX, offsetY, null);
                    Drawable cover = loadDrawableFromFile(context, "/data/data/com.vivo.launcher/theme/launcher/icon_cover.png");
                    if(cover == null)
                        cover = context.getResources().getDrawable(R.drawable.icon_cover);
                    cover.setBounds(offsetX, offsetY, bgWidth + offsetX, bgHeight + offsetY);
                    cover.draw(resultCanvas);
                    maskCanvas.setBitmap(null);
                } else
                if(radius >= 0)
                {
                    result = composeIconWithMask(context, drawable, rect, maskBitmap, background, 0.0F);
                } else
                {
                    result = composeIconWithMask(context, drawable, rect, maskBitmap, background, 0.85F);
                }
            } else
            {
                float fillRatio;
                if(maskRadius > 0 && radius == 0)
                    fillRatio = 1.0F;
                else
                    fillRatio = 0.0F;
                result = composeIconWithMask(context, drawable, rect, maskBitmap, background, fillRatio);
            }
            // Grayscaling takes the same monitor again, which Java monitors allow for the thread
            // that already holds them.
            if(!colored)
                result = toGrayscale(result);
        }
        return result;
    }

    /**
     * Returns a desaturated copy drawn through a saturation-0 color matrix; the input bitmap is
     * left untouched.
     */
    public static Bitmap toGrayscale(Bitmap bitmap)
    {
        Bitmap grayBitmap;
        synchronized(scratchCanvas)
        {
            grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = scratchCanvas;
            canvas.setBitmap(grayBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ColorMatrix colormatrix = new ColorMatrix();
            colormatrix.reset();
            colormatrix.setSaturation(0.0F);
            paint.setColorFilter(new ColorMatrixColorFilter(colormatrix));
            paint.setAlpha(255);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
            canvas.setBitmap(null);
        }
        return grayBitmap;
    }

    /**
     * Decodes in two passes. The first reads only the bounds to choose inSampleSize, and the
     * second decodes and then scales exactly to fit. For a 400×300 image limited to 100×100, the
     * sample size is 3, which the decoder rounds down to the power of two 2, giving 200×150. That
     * is then divided by min(2, 1.5) = 1.5 to give 133×100.
     */
    public static Bitmap decodeScaledFile(String path, int maxWidth, int maxHeight)
    {
        Bitmap scaled;
        BitmapFactory.Options options;
        int width;
        int height;
        Bitmap decoded;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = (int)scaleFactor(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        decoded = BitmapFactory.decodeFile(path, options);
        width = decoded.getWidth();
        height = decoded.getHeight();
        float factor = scaleFactor(width, height, maxWidth, maxHeight);
        scaled = Bitmap.createScaledBitmap(decoded, (int)((float)width / factor), (int)((float)height / factor), false);
        // createScaledBitmap returns the source itself when the size does not change, so the
        // decoded bitmap is freed only when a new one was made.
        if(decoded != scaled)
            decoded.recycle();
        return scaled;
    }

    /**
     * Same two-pass decode and fit as decodeScaledFile, applied to a resource.
     */
    public static Bitmap decodeScaledResource(Resources resources, int resId, int maxWidth, int maxHeight)
    {
        Bitmap scaled;
        BitmapFactory.Options options;
        int width;
        int height;
        Bitmap decoded;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = (int)scaleFactor(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        decoded = BitmapFactory.decodeResource(resources, resId, options);
        width = decoded.getWidth();
        height = decoded.getHeight();
        float factor = scaleFactor(width, height, maxWidth, maxHeight);
        scaled = Bitmap.createScaledBitmap(decoded, (int)((float)width / factor), (int)((float)height / factor), false);
        if(decoded != scaled)
            decoded.recycle();
        return scaled;
    }

    /**
     * Takes two streams because the bounds-only pass consumes the first one; both must give the
     * same image.
     */
    public static Bitmap decodeScaledStreams(InputStream boundsStream, InputStream dataStream, int maxWidth, int maxHeight)
    {
        Bitmap scaled;
        BitmapFactory.Options options;
        int width;
        int height;
        Bitmap decoded;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsStream, null, options);
        options.inSampleSize = (int)scaleFactor(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        decoded = BitmapFactory.decodeStream(dataStream, null, options);
        width = decoded.getWidth();
        height = decoded.getHeight();
        float factor = scaleFactor(width, height, maxWidth, maxHeight);
        scaled = Bitmap.createScaledBitmap(decoded, (int)((float)width / factor), (int)((float)height / factor), false);
        if(decoded != scaled)
            decoded.recycle();
        return scaled;
    }

    public static int getThemeVersion() {
        return themeVersion;
    }

    /**
     * Uses the theme's bottom bar drawable when loading supplied one, and the bundled resource
     * otherwise.
     */
    public static Drawable getBottomBarBackground(Context context) {
        if (themeDrawables.bottomBarBackground == null)
            return context.getResources().getDrawable(R.drawable.launcher_bottom_bar_bg);
        return themeDrawables.bottomBarBackground;
    }

    /**
     * Returns a crossfade from the previous wheel's color for key to the current one, as a rounded
     * rect around the bitmap centered in the icon box. It returns null when the color wheel is off
     * or the current map has no color for key.
     */
    public static Drawable createColorWheelDrawable(Bitmap bitmap, String key, Context context) {
        TransitionDrawable transition;
        synchronized (scratchCanvas) {
            if (iconWidth == -1)
                loadThemeConfig(context);
            if (colorWheelEnabled) {
                Drawable[] layers = new Drawable[2];
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                Integer color = colorMap != null ? (Integer) colorMap.get(key) : null;
                if (color == null) {
                    transition = null;
                } else {
                    Rect rect = new Rect();
                    rect.left = (iconWidth - bitmap.getWidth()) / 2;
                    rect.right = rect.left + width;
                    rect.top = (iconHeight - bitmap.getHeight()) / 2;
                    rect.bottom = rect.top + height;
                    Integer previousColor;
                    // When there is no previous wheel, or it has no entry for key, a fixed
                    // fallback color is used as the starting color.
                    if (previousColorWheel == null || previousColorMap == null
                            || (previousColor = (Integer) previousColorMap.get(key)) == null)
                        previousColor = Color.parseColor("#003399");
                    RoundRectDrawable previousDrawable = new RoundRectDrawable(previousColor.intValue());
                    previousDrawable.setOuterBounds(new RectF(0.0F, 0.0F, iconWidth, iconHeight));
                    previousDrawable.setInnerBounds(rect);
                    // Both layers use filletX as their corner radius.
                    previousDrawable.setRadius(filletX);
                    layers[0] = previousDrawable;
                    RoundRectDrawable currentDrawable = new RoundRectDrawable(color.intValue());
                    currentDrawable.setOuterBounds(new RectF(0.0F, 0.0F, iconWidth, iconHeight));
                    currentDrawable.setInnerBounds(rect);
                    currentDrawable.setRadius(filletX);
                    layers[1] = currentDrawable;
                    transition = new TransitionDrawable(layers);
                    // The crossfade starts at once and runs for 300 ms, so the returned drawable
                    // is already animating.
                    transition.setCrossFadeEnabled(true);
                    transition.startTransition(300);
                }
            } else {
                transition = null;
            }
        }
        return transition;
    }

    /**
     * Walks the loaded entries and stops at the first name match. When nothing matches, the last
     * entry examined is returned, and an empty list gives null.
     */
    public static ColorTheme findColorWheelByName(Context context, String name) {
        if (iconWidth == -1)
            loadThemeConfig(context);
        int size = colorWheelEntries.size();
        ColorTheme colortheme = null;
        for (int index = 0; index < size; index++) {
            colortheme = (ColorTheme) colorWheelEntries.get(index);
            if (colortheme.getName().equals(name))
                break;
        }
        return colortheme;
    }

    /**
     * Returns the first entry whose name equals the given name, or null when the list is null or
     * nothing matches.
     */
    private static ColorTheme findColorWheelInList(String name, ArrayList list) {
        if (list != null) {
            int size = list.size();
            for (int index = 0; index < size; index++) {
                ColorTheme colortheme = (ColorTheme) list.get(index);
                if (colortheme.getName().equals(name))
                    return colortheme;
            }
        }
        return null;
    }

    /**
     * Draws the drawable stretched to width×height at the bitmap's origin, then restores its
     * bounds; a null bitmap draws nothing.
     */
    public static void drawScaledInto(Drawable drawable, Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1.0F, 1.0F);
            Rect copyBound = drawable.copyBounds();
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            drawable.setBounds(copyBound);
            canvas.setBitmap(null);
        }
    }

    /**
     * The outgoing wheel becomes the previous one only when a wheel and its map were already set,
     * so after the first call createColorWheelDrawable still starts from its fixed fallback color.
     */
    public static void setColorWheel(ColorTheme colorTheme) {
        if ((currentColorWheel != null) && (colorMap != null)) {
            previousColorWheel = currentColorWheel;
            previousColorMap = previousColorWheel.getColorDataSet();
        }
        currentColorWheel = colorTheme;
        colorMap = colorTheme.getColorDataSet();
    }

    // A negative ARGB value has an alpha of at least 0x80.
    private static boolean isNegative(int pixel) {
        return pixel < 0;
    }

    /**
     * Returns the first pixel with a high alpha, scanning from the start point in the
     * direction given by the horizontal (1001 left, 1002 right) and vertical (1003 top,
     * 1004 bottom) edge codes, column by column or row by row.
     */
    private static int[] scanEdgePoint(int startX, int startY, int horizontalEdge, int verticalEdge, boolean byColumn, int[] pixels, int width, int height) {
        // This point stays at (0,0) when no opaque pixel is found, so a fully transparent image
        // reports the origin.
        int[] point = new int[2];
        boolean downward;
        boolean rightward;
        int rowLimit;
        int columnLimit;
        // Starting from the left with 1001 scans rightward, and starting from the top with 1003
        // scans downward. The two limits bound the inner loop for the chosen direction.
        if ((horizontalEdge == 1001) && (verticalEdge == 1003)) {
            downward = true;
            rightward = true;
            rowLimit = height;
            columnLimit = width;
        } else if ((horizontalEdge == 1001) && (verticalEdge == 1004)) {
            rightward = true;
            rowLimit = 0;
            columnLimit = width;
            downward = false;
        } else if ((horizontalEdge == 1002) && (verticalEdge == 1003)) {
            rightward = false;
            rowLimit = height;
            columnLimit = 0;
            downward = true;
        } else if ((horizontalEdge == 1002) && (verticalEdge == 1004)) {
            rowLimit = 0;
            columnLimit = 0;
            downward = false;
            rightward = false;
        } else {
            rowLimit = 0;
            columnLimit = 0;
            downward = false;
            rightward = false;
        }

        // In column mode the outer loop walks columns and the inner loop walks rows, so the hit
        // lies in the first column that has any opaque pixel. Within that column it is the first
        // such pixel from the start row.
        if (byColumn) {
            if (rightward) {
                for (int x = startX; x < width; ++x) {
                    if (downward) {
                        for (int y = startY; y < rowLimit; ++y) {
                            if (isNegative(pixels[y * width + x])) {
                                point[0] = x;
                                point[1] = y;
                                return point;
                            }
                        }
                    } else {
                        // Upward scans run down to row 0 inclusive.
                        for (int y = startY; y >= rowLimit; --y) {
                            if (isNegative(pixels[y * width + x])) {
                                point[0] = x;
                                point[1] = y;
                                return point;
                            }
                        }
                    }
                }
                return point;
            }
            for (int x = startX; x >= 0; --x) {
                if (downward) {
                    for (int y = startY; y < rowLimit; ++y) {
                        if (isNegative(pixels[y * width + x])) {
                            point[0] = x;
                            point[1] = y;
                            return point;
                        }
                    }
                } else {
                    for (int y = startY; y >= rowLimit; --y) {
                        if (isNegative(pixels[y * width + x])) {
                            point[0] = x;
                            point[1] = y;
                            return point;
                        }
                    }
                }
            }
            return point;
        }
        // In row mode the outer loop walks rows and the inner loop walks columns, so the hit lies
        // in the first row that has any opaque pixel.
        if (downward) {
            for (int y = startY; y < height; ++y) {
                if (rightward) {
                    for (int x = startX; x < columnLimit; ++x) {
                        if (isNegative(pixels[y * width + x])) {
                            point[0] = x;
                            point[1] = y;
                            return point;
                        }
                    }
                } else {
                    for (int x = startX; x >= columnLimit; --x) {
                        if (isNegative(pixels[y * width + x])) {
                            point[0] = x;
                            point[1] = y;
                            return point;
                        }
                    }
                }
            }
            return point;
        }
        for (int y = startY; y >= 0; --y) {
            if (rightward) {
                for (int x = startX; x < columnLimit; ++x) {
                    if (isNegative(pixels[y * width + x])) {
                        point[0] = x;
                        point[1] = y;
                        return point;
                    }
                }
            } else {
                for (int x = startX; x >= columnLimit; --x) {
                    if (isNegative(pixels[y * width + x])) {
                        point[0] = x;
                        point[1] = y;
                        return point;
                    }
                }
            }
        }
        return point;
    }

    /**
     * A folder width set in the config is converted by density; otherwise the theme icon width,
     * already in pixels, is used.
     */
    public static int getIconWidth()
    {
        if(folderIconWidth != 0)
            return (int)((float)folderIconWidth * density);
        else
            return themeIconWidth;
    }

    /**
     * Prefers the folder icon from ThemeIconLoader and falls back to the bundled folder_icon.
     */
    public static Drawable getFolderIcon(Context context)
    {
        ThemeIconLoader.getInstance(context);
        Drawable drawable = ThemeIconLoader.loadFolderIcon(context);
        if(drawable == null)
            drawable = context.getResources().getDrawable(R.drawable.folder_icon);
        return drawable;
    }

    /**
     * Returns null when the file cannot be opened or read. Callers treat null as "use the bundled
     * resource".
     */
    public static Drawable loadDrawableFromFile(Context context, String path)
    {
        File file;
        Drawable drawable;

        file = new File(path);
        drawable = null;
        InputStream stream;
        try
        {
            stream = new FileInputStream(file);
            TypedValue typedvalue = new TypedValue();
            BitmapFactory.Options options = new BitmapFactory.Options();
            drawable = Drawable.createFromResourceStream(context.getResources(), typedvalue, stream, null, options);
            stream.close();
        }
            catch(IOException e){}
        return drawable;
    }

    /**
     * A folder height set in the config is converted by density; otherwise it falls back to
     * getIconWidth.
     */
    public static int getFolderIconSize()
    {
        if(folderIconHeight != 0)
            return (int)((float)folderIconHeight * density);
        else
            return getIconWidth();
    }

    public static Drawable getAppFolderIcon(Context context)
    {
        if(themeDrawables.folderIcon == null)
            return context.getResources().getDrawable(R.drawable.app_folder_icon);
        else
            return themeDrawables.folderIcon;
    }

    public static int getFolderPreviewColumn()
    {
        return folderPreviewColumn;
    }

    /**
     * Uses the theme's folder cover when loading supplied one, and the bundled cover otherwise.
     */
    public static Drawable getFolderIconCover(Context context)
    {
        if(themeDrawables.folderIconCover == null)
            return context.getResources().getDrawable(R.drawable.folder_icon_cover_01);
        else
            return themeDrawables.folderIconCover;
    }

    public static int getFolderPreviewRow()
    {
        return folderPreviewRow;
    }

    public static int getColorPart(Context context)
    {
        if(iconWidth == -1)
            loadThemeConfig(context);
        return colorPart;
    }

    /**
     * A negative padding becomes 2 × density for grids under 3 in both directions, and 0
     * otherwise. At density 2, a 2×2 grid gets 4.
     */
    public static int getFolderPreviewPadding()
    {
        if(folderPreviewPadding < 0)
        {
            if(folderPreviewColumn < 3 && folderPreviewRow < 3)
                return (int)(2F * density);
            else
                return 0;
        } else
            return folderPreviewPadding;
    }

    /**
     * May return null when the color wheel is off or the theme has no color file.
     */
    public static ArrayList getColorWheelEntries(Context context)
    {
        if(iconWidth == -1)
            loadThemeConfig(context);
        return colorWheelEntries;
    }

    public static int getLeftOffset()
    {
        return (int)((float)leftOffset * density);
    }

    public static boolean isColorWheelEnabled(Context context)
    {
        if(iconWidth == -1)
            loadThemeConfig(context);
        return colorWheelEnabled;
    }

    public static int getTopOffset()
    {
        return (int)((float)topOffset * density);
    }

    /**
     * Renders the bundled default icon at its intrinsic size. An opacity of PixelFormat.OPAQUE
     * (-1) allows the alpha-less RGB_565 format.
     */
    public static Bitmap getDefaultIcon(Context context)
    {
        Drawable drawable = context.getResources().getDrawable(R.drawable.default_icon);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Java monitors are reentrant, so callers that already hold the scratchCanvas lock can call
     * this too.
     */
    private static void loadThemeConfig(Context context)
    {
        // The getters load the theme without the lock; an icon themed meanwhile would find
        // initialized set and no mask yet.
        synchronized(scratchCanvas)
        {
            loadThemeConfigLocked(context);
        }
    }

    /**
     * Loading runs in this order: base sizes from dimensions, the XML config with its color-wheel
     * and layout keys, folder drawables, density scaling of the theme box, paints, and finally the
     * mask and background, which are decoded only when none are loaded yet.
     */
    private static void loadThemeConfigLocked(Context context)
    {
        Resources resources = context.getResources();
        float screenDensity = resources.getDisplayMetrics().density;
        density = screenDensity;
        // getDimension returns pixels, so these sizes need no further density scaling.
        int bgSize = (int)resources.getDimension(R.dimen.app_bg_size);

        bgHeight = bgSize;
        bgWidth = bgSize;

        bgHeightAlt = bgSize;
        bgWidthAlt = bgSize;

        int iconSize = (int)resources.getDimension(R.dimen.app_icon_size);

        iconHeight = iconSize;
        iconWidth = iconSize;

        outputHeight = iconSize;
        outputWidth = iconSize;


        File file = new File("/data/data/com.vivo.launcher/theme/launcher/iconsize.xml");
        // Cleared first, so a missing or failing config falls back to the default icon box further
        // down.
        themeIconHeight = -1;
        themeIconWidth = -1;
        FileInputStream stream = null;
        FileInputStream colorStream = null;
        if(file.exists())
            try
            {
                stream = new FileInputStream(file);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxparser = factory.newSAXParser();
                ThemeConfigHandler handler = new ThemeConfigHandler();
                saxparser.parse(stream, handler);
                HashMap config = handler.getConfig();
                String version = (String)config.get("version");
                // Every parse failure in this block, such as NumberFormatException or a bad color
                // string, jumps to the catch below. Fields assigned before the failure keep their
                // new values.
                if(version != null)
                    themeVersion = Integer.parseInt(version);

                String colorWheel = (String)config.get("colorwheel");
                if(colorWheel != null)
                {
                    // Any positive number turns the color wheel on.
                    colorWheelEnabled = Integer.valueOf(colorWheel).intValue() > 0;
                } else
                {
                    colorWheelEnabled = false;
                }

                if(colorWheelEnabled)
                {
                    String colorPartValue = (String)config.get("colorpart");
                    if(colorPartValue != null)
                        colorPart = Integer.valueOf(colorPartValue).intValue();

                    String cameraColorValue = (String)config.get("cameracolor");
                    Log.d("HomeLauncher.Utilities", "the sCameraColorString = " + cameraColorValue);
                    if(cameraColorValue != null)
                    {
                        cameraColor = Color.parseColor(cameraColorValue);
                    }

                    String filletXValue = (String)config.get("filletX");
                    if(filletXValue != null)
                        filletX = Float.valueOf(filletXValue).floatValue();

                    String filletYValue = (String)config.get("filletY");
                    if(filletYValue != null)
                        filletY = Float.valueOf(filletYValue).floatValue();

                    String bubbleSizeValue = (String)config.get("bubblesize");
                    if(bubbleSizeValue != null)
                        bubbleSize = Integer.valueOf(bubbleSizeValue).intValue();

                    String mainColor = (String)config.get("maincolor");
                    File colorFile = new File("/data/data/com.vivo.launcher/theme/launcher/defaultcolor.xml");
                    if(colorFile.exists()) {
                        Log.d("HomeLauncher.Utilities", "the theme is support colorwheel");
                        colorStream = new FileInputStream(colorFile);
                        SAXParserFactory colorFactory = SAXParserFactory.newInstance();
                        SAXParser colorParser = colorFactory.newSAXParser();
                        ColorXmlParser colorxmlparser = new ColorXmlParser();
                        colorParser.parse(colorStream, colorxmlparser);
                        // When maincolor names no parsed entry, colorMap is null and
                        // createColorWheelDrawable returns null for every key.
                        colorWheelEntries = colorxmlparser.getThemes();

                        if (colorWheelEntries != null) {
                            ColorTheme colorTheme = findColorWheelInList(mainColor, colorWheelEntries);
                            currentColorWheel = colorTheme;
                            colorMap = colorTheme != null ? colorTheme.getColorDataSet() : null;
                            Log.d("HomeLauncher.Utilities", "find mColorMap " + colorMap);
                        }
                    } else
                    {
                        Log.e("HomeLauncher.Utilities", "the theme didn't support colorwheel");
                    }
                }

                // A config with exactly three entries uses the short layout: only width, height
                // and the calendar flag are read, and the offsets, folder size and text sizes are
                // reset to defaults. A null calendar value parses as false.
                if(config.size() == 3)
                {
                    themeIconWidth = Integer.parseInt((String)config.get("width"));
                    themeIconHeight = Integer.parseInt((String)config.get("height"));
                    leftOffset = 0;
                    topOffset = 0;
                    folderIconHeight = 0;
                    folderIconWidth = 0;
                    monthShadowY = 1;
                    // Density 1 gets the smaller text sizes; every other density gets the larger
                    // ones.
                    if(density == 1.0F)
                    {
                        weekTextSize = 12F;
                        monthTextSize = 30F;
                    } else
                    {
                        weekTextSize = 18F;
                        monthTextSize = 45F;
                    }
                    String calendar = (String)config.get("calendar");
                    calendarEnabled = Boolean.parseBoolean(calendar);
                    // A non-square theme size is dropped, which leads to the app_icon_size_has_bg
                    // fallback later.
                    if(themeIconWidth != themeIconHeight)
                    {
                        themeIconWidth = -1;
                        themeIconHeight = -1;
                    }
                    weekTopOffset = (int)(2.0F * LauncherApplication.getScreenDensity());
                } else
                {
                    // In the full layout every key read with parseInt must be present, because
                    // parseInt(null) throws and sends control to the catch.
                    themeIconWidth = Integer.parseInt((String)config.get("width"));
                    themeIconHeight = Integer.parseInt((String)config.get("height"));

                    String calendar = (String)config.get("calendar");
                    calendarEnabled = Boolean.parseBoolean(calendar);
                    leftOffset = Integer.parseInt((String)config.get("leftoffset"));
                    topOffset = Integer.parseInt((String)config.get("topoffset"));
                    if(config.get("iconrotate") != null)
                        iconRotate = Float.parseFloat((String)config.get("iconrotate"));
                    if(config.get("foldericonsize") != null)
                    {
                        // foldericonsize sets both folder dimensions; for themeVersion > 0 the
                        // width and height keys then override it.
                        int folderSize = folderIconHeight = Integer.parseInt((String)config.get("foldericonsize"));
                        folderIconWidth = folderSize;
                    }
                    if(themeVersion > 0)
                    {
                        folderIconWidth = Integer.parseInt((String)config.get("foldericonwidth"));
                        folderIconHeight = Integer.parseInt((String)config.get("foldericonheight"));
                        folderPreviewColumn = Math.max(1, Math.min(3, Integer.parseInt((String)config.get("folderpreviewcolumn"))));
                        folderPreviewRow = Math.max(1, Math.min(3, Integer.parseInt((String)config.get("folderpreviewrow"))));
                        folderPreviewPadding = Integer.parseInt((String)config.get("folderpreviewpadding"));
                    }
                    if(themeIconWidth != themeIconHeight)
                    {
                        themeIconWidth = -1;
                        themeIconHeight = -1;
                    }

                    String calendarWeek = (String)config.get("calendartweek");
                    calendarWeekEnabled = Boolean.parseBoolean(calendarWeek);
                    weekTextSize = Integer.parseInt((String)config.get("weektextsize"));
                    weekTextColor = Integer.parseInt((String)config.get("weektextcolor"));
                    weekLeftOffset = Integer.parseInt((String)config.get("weekleftoffset"));
                    weekTopOffset = Integer.parseInt((String)config.get("weektopoffset"));
                    String calendarTweek = (String)config.get("calendartweek");
                    calendarTweekEnabled = Boolean.parseBoolean(calendarTweek);
                    monthTextSize = Integer.parseInt((String)config.get("monthtextsize"));
                    monthTextColor = Integer.parseInt((String)config.get("monthtextcolor"));
                    monthShadowColor = Integer.parseInt((String)config.get("monthtextshadowcolor"));
                    monthShadowY = Integer.parseInt((String)config.get("monthtextshadowy"));
                    monthLeftOffset = Integer.parseInt((String)config.get("monthleftoffset"));
                    monthTopOffset = Integer.parseInt((String)config.get("monthtopoffset"));

                    // A text size of 0 means "not set" and takes the density default.
                    if(weekTextSize == 0.0F)
                    {
                        if(density == 1.0F)
                            weekTextSize = 12F;
                        else
                            weekTextSize = 18F;
                    }

                    if(monthTextSize == 0.0F)
                    {
                        if(density == 1.0F)
                            monthTextSize = 30F;
                        else
                            monthTextSize = 45F;
                    }

                    if(weekTextColor == 0)
                        weekTextColor = -1;
                    else if("0".equals("PD1227T"))
                        weekTextColor = 0xff000000 | weekTextColor;
                    // Zero selects the default color. Any other value has its alpha forced to
                    // opaque, so the config may give only RGB; for example, 0x336699 becomes
                    // 0xff336699.
                    if(monthTextColor == 0)
                        monthTextColor = -12698050;
                    else
                        monthTextColor = 0xff000000 | monthTextColor;
                    // In the config, 0 and -1 swap meanings: 0 becomes -1 and -1 becomes 0. Other
                    // values are made opaque.
                    if(monthShadowColor == 0)
                        monthShadowColor = -1;
                    else if(monthShadowColor == -1)
                        monthShadowColor = 0;
                    else
                        monthShadowColor = 0xff000000 | monthShadowColor;

                    // An absent reflection key means no reflection, and an absent margin key gives
                    // -1.
                    String reflection = (String)config.get("favoritereflection");
                    boolean reflectionEnabled;
                    if(reflection != null)
                        reflectionEnabled = Boolean.parseBoolean(reflection);
                    else
                        reflectionEnabled = false;
                    favoriteReflection = reflectionEnabled;
                    String titleMarginTop = (String)config.get("favoritetitlemargintop");
                    int titleMargin;
                    if(titleMarginTop != null)
                        titleMargin = Integer.parseInt(titleMarginTop);
                    else
                        titleMargin = -1;
                    favoriteTitleMarginTop = titleMargin;
                    String reflectionMarginTop = (String)config.get("favoritereflectionmargintop");
                    int reflectionMargin;
                    if(reflectionMarginTop != null)
                        reflectionMargin = Integer.parseInt(reflectionMarginTop);
                    else
                        reflectionMargin = -1;
                    favoriteReflectionMarginTop = reflectionMargin;
                }
            }
            catch(Exception exception)
            {
                // On any failure the theme box is cleared and the offsets become -1. These offsets
                // are not scaled later, because the box then falls back to the dimension value.
                Log.d("HomeLauncher.Utilities", (new StringBuilder()).append("read theme exception: ").append(exception).toString());
                themeIconWidth = -1;
                themeIconHeight = -1;
                leftOffset = -1;
                topOffset = -1;
                monthShadowY = 1;
                if(density == 1.0F)
                {
                    weekTextSize = 12F;
                    monthTextSize = 30F;
                } else
                {
                    weekTextSize = 18F;
                    monthTextSize = 45F;
                }
            }
            finally
            {
                // Runs whether parsing succeeded or not; the color stream stays null when the
                // color file was never opened.
                closeQuietly(stream);
                closeQuietly(colorStream);
            }
        ThemeIconLoader.getInstance(context);
        ThemeIconLoader.loadFolderDrawables(context, themeDrawables);
        // Valid config sizes are treated as density-independent units and converted here along
        // with the offsets; for example, 48 at density 2 becomes 96. Without them the box uses the
        // app_icon_size_has_bg dimension.
        if(themeIconWidth == -1 || themeIconHeight == -1)
        {
            themeIconWidth = themeIconHeight = (int)resources.getDimension(R.dimen.app_icon_size_has_bg);
        } else
        {
            themeIconWidth = (int)((float)themeIconWidth * screenDensity);
            themeIconHeight = (int)((float)themeIconHeight * screenDensity);
            topOffset = (int)((float)topOffset * screenDensity);
            leftOffset = (int)((float)leftOffset * screenDensity);
        }


        // The blur radius is 5 units scaled by the screen density.
        blurPaint.setMaskFilter(new BlurMaskFilter(5F * screenDensity, BlurMaskFilter.Blur.NORMAL));
        tintPaint.setColor(-15616);
        shadowPaint.setColor(-29184);
        ColorMatrix colormatrix = new ColorMatrix();
        colormatrix.setSaturation(0.2F);
        dimPaint.setColorFilter(new ColorMatrixColorFilter(colormatrix));
        dimPaint.setAlpha(136);
        initialized = true;

        // The mask and background persist across loads; only reset, by setting maskBitmap to null,
        // makes them decode again.
        if(maskBitmap == null)
        {
            // BitmapFactory returns null for an unreadable file, so the bundled resource also
            // covers a theme file that exists but is broken.
            if((new File("/data/data/com.vivo.launcher/theme/launcher/icon_mask.png")).exists())
                maskBitmap = BitmapFactory.decodeFile("/data/data/com.vivo.launcher/theme/launcher/icon_mask.png");
            if(maskBitmap == null)
                maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mask);

            Bitmap bitmap = null;
            if((new File("/data/data/com.vivo.launcher/theme/launcher/icon_bg_one.png")).exists())
                bitmap = BitmapFactory.decodeFile("/data/data/com.vivo.launcher/theme/launcher/icon_bg_one.png");
            if(bitmap == null)
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_bg_one);

            // The corner radius and opaque bounds of both images decide whether icons can be
            // refitted to the background's corners.
            maskRadius = detectIconBorder(maskBitmap, maskRect);
            iconBgRadius = detectIconBorder(bitmap, iconBgRect);
            // Refitting is enabled only when both images have a rounded corner under a third of
            // their bounds, their radii are equal, and their bounds have the same size.
            if(maskBitmap != null && maskRadius >= 0 && maskRadius < maskRect.height() / 3 && maskRadius < maskRect.width() / 3 && iconBgRadius >= 0 && iconBgRadius < iconBgRect.width() / 3 && iconBgRadius < iconBgRect.height() / 3 && maskRadius == iconBgRadius && maskRect.height() == iconBgRect.height() && maskRect.width() == iconBgRect.width())
            {
                needRedraw = true;
                // When the background image's size differs from the background area in both
                // dimensions, the radii and rectangles are scaled to that area. For example, a
                // 192-pixel image with a 144-pixel area gives 0.75, turning a radius of 20 into 15
                // and (10,10,181,181) into (7,7,135,135).
                if(bitmap.getHeight() != bgHeight && bitmap.getWidth() != bgWidth)
                {
                    float scale = Math.max((bgHeight * 1.0F) / bitmap.getHeight(), (bgWidth * 1.0F) / bitmap.getWidth());

                    maskRadius = (int)((float)maskRadius * scale);

                    int maskLeft = (int)((float)maskRect.left * scale);
                    int maskTop = (int)((float)maskRect.top * scale);
                    int maskRight = (int)((float)maskRect.right * scale);
                    int maskBottom = (int)((float)maskRect.bottom * scale);
                    maskRect.set(maskLeft, maskTop, maskRight, maskBottom);

                    iconBgRadius = (int)((float)iconBgRadius * scale);

                    int bgLeft = (int)((float)iconBgRect.left * scale);
                    int bgTop = (int)((float)iconBgRect.top * scale);
                    int bgRight = (int)((float)iconBgRect.right * scale);
                    int bgBottom = (int)(scale * (float)iconBgRect.bottom);
                    iconBgRect.set(bgLeft, bgTop, bgRight, bgBottom);
                }
            }
            Log.d("HomeLauncher.iconCheck", (new StringBuilder()).append("the sNeedRedraw ").append(needRedraw).toString());
            Log.d("HomeLauncher.iconCheck", (new StringBuilder()).append("the mask rect = ").append(maskRect).append(" sMaskRadius = ").append(maskRadius).toString());
            Log.d("HomeLauncher.iconCheck", (new StringBuilder()).append("the bg rect = ").append(iconBgRect).append(" sIconBgRadius = ").append(iconBgRadius).toString());
            Log.d("HomeLauncher.iconCheck", "the icon height = " + bgHeight + ", widht = " + bgWidth);
        }
    }

    /**
     * Closes the stream if it is present and ignores any failure on close.
     */
    private static void closeQuietly(InputStream stream)
    {
        if(stream != null)
            try
            {
                stream.close();
            }
            catch(IOException e){}
    }

    public static boolean isFavoriteReflection()
    {
        return favoriteReflection;
    }

    public static int getFavoriteTitleMarginTop()
    {
        return favoriteTitleMarginTop;
    }

    public static int getFavoriteReflectionMarginTop()
    {
        return favoriteReflectionMarginTop;
    }

    public static int getCameraColor()
    {
        return cameraColor;
    }

    /**
     * Clears the loaded theme state under the lock, so the next lazy call reloads the config and
     * decodes the mask and background again. Fields not cleared here, such as the color wheel,
     * offsets and calendar values, keep their values until a new load overwrites them.
     */
    public static void reset()
    {
        synchronized(scratchCanvas)
        {
            initialized = false;
            iconWidth = -1;
            iconHeight = -1;
            maskBitmap = null;
            maskRadius = -1;
            maskRect.setEmpty();
            iconBgRadius = -1;
            iconBgRect.setEmpty();
            themeVersion = -1;
            folderIconWidth = 0;
            folderIconHeight = 0;
            folderPreviewColumn = 2;
            folderPreviewRow = 2;
            folderPreviewPadding = 2;
            needRedraw = false;
        }
    }

}
