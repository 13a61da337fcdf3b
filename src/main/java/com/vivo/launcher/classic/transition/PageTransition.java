/*
 * Draws a ViewGroup's visible pages through a selectable page effect. drawPages measures each
 * page's scroll offset with PageOffsetCalculator, asks the current PageTransform which item to
 * draw for each part and how, then clips, transforms, fades and draws each child on the host's
 * canvas, optionally painting an overlay bitmap under the pages. Views whose alpha an effect
 * changed are recorded so restoreViews can give back their original alpha. setTransitionType must
 * select a registered style before drawPages draws anything.
 */
package com.vivo.launcher.classic.transition;

import android.animation.TimeInterpolator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.vivo.launcher.ReflectionUnit;
import com.vivo.launcher.classic.pagetransform.PageTransform;
import com.vivo.launcher.classic.pagetransform.FadeTransform;
import com.vivo.launcher.classic.pagetransform.CubeZoomTransform;
import com.vivo.launcher.classic.pagetransform.FlipTransform;
import com.vivo.launcher.classic.pagetransform.Rotate3DEffect;
import com.vivo.launcher.classic.pagetransform.FadeSlideEffect;
import com.vivo.launcher.classic.pagetransform.PerspectiveZoomEffect;
import com.vivo.launcher.classic.pagetransform.Rotate2DEffect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PageTransition {
    /**
     * Active effect chosen by setTransitionType; drawPages returns false while it is null.
     */
    private PageTransform style;
    private View host;
    private Paint maskPaint;
    private boolean looping = false;
    private int spacing = 0;
    ArrayList pendingChildren = new ArrayList();
    ArrayList items = new ArrayList();
    /**
     * savedViews, savedAlphas and savedLayerTypes are parallel lists: entry i of each describes
     * the same view, filled by drawPages and emptied by restoreViews.
     */
    ArrayList savedViews = new ArrayList();
    ArrayList savedAlphas = new ArrayList();
    ArrayList savedLayerTypes = new ArrayList();
    /**
     * Image drawn under pages whose effect sets invert; how much wider or taller it is than the
     * host decides how far it scrolls with the pages.
     */
    private Bitmap overlayBitmap;
    /**
     * Set once any page is drawn with View.draw instead of drawChild; nothing in this class resets
     * it.
     */
    boolean drewDirectly = false;
    private boolean useProgress = false;
    private boolean alignEdges = true;
    private float progress = 0;
    /**
     * When true, fading is done by drawing a DST_IN mask rect over the drawn page instead of
     * setting view alpha or saving an alpha layer.
     */
    boolean useLayerClip = false;
    /**
     * Left (horizontal effects) or top of the first child, subtracted when widening the first and
     * last clear rects.
     */
    private int stripOffset = 0;
    private int gap;
    private HashMap styles;
    private int transitionType;
    Paint bitmapPaint = new Paint();
    Paint clearPaint = new Paint();
    Rect clipRect = new Rect();
    Rect dstRect = new Rect();
    TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * State returned by the style for the part being drawn; overwritten for every part.
     */
    com.vivo.launcher.classic.pagetransform.TransformState currentEffect;

    private Resources resources;

    /**
     * Registers twelve effects under keys 1 to 12. Key 0 has no entry, so the closing
     * setTransitionType(0) only logs and style stays null until a caller picks a registered type.
     */
    private PageTransition(View context, char unused) {
        styles = new HashMap();
        resources = context.getContext().getResources();
        if (context != null) {
            maskPaint = new Paint();
            // DST_IN keeps existing pixels scaled by the paint's alpha, which is how useLayerClip
            // fades a page after it is drawn.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            host = context;
            if (styles.size() == 0) {
                styles.put(3, new com.vivo.launcher.classic.pagetransform.ScaleTransform());
                styles.put(5, new Rotate2DEffect());
                styles.put(1, new FadeSlideEffect());
                styles.put(6, new com.vivo.launcher.classic.pagetransform.AccordionTransform());
                styles.put(8, new CubeZoomTransform());
                styles.put(2, new FlipTransform());
                styles.put(9, new Rotate3DEffect());
                styles.put(4, new com.vivo.launcher.classic.pagetransform.CarouselTransform());
                styles.put(10, new com.vivo.launcher.classic.pagetransform.CubeTransform());
                styles.put(11, new FadeTransform());
                styles.put(12, new PerspectiveZoomEffect());
                styles.put(7, new com.vivo.launcher.classic.pagetransform.ZoomRotateTransform());
            }
            setTransitionType(0);
            gap = 0;
        }
    }

    /**
     * Delegates through the byte and char overloads to the constructor that does the work.
     */
    public PageTransition(View context) {
        this(context, (byte) 0);
    }

    private PageTransition(View view, byte unused) {
        this(view, '\0');
    }

    public final void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * Takes effect only when the current style is reversed: a non-null bitmap disables the style
     * and null enables it again; otherwise the bitmap is ignored.
     */
    public final void setOverlayBitmap(Bitmap bitmap) {
        if (style.reversed) {
            overlayBitmap = bitmap;
            PageTransform pageTransform = style;
            if (overlayBitmap == null) {
                pageTransform.setEnabled(true);
            } else {
                pageTransform.setEnabled(false);
            }
        }
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
    }

    public final boolean isReady() {
        return style != null ? style.isTransformed() : false;
    }

    /**
     * Draws pages firstPage..lastPage of the host and returns true, or false when the host is not
     * a ViewGroup or no style is set. reverse and mirrored go to the style as settled and
     * overscroll flags, and scaleFactor is passed to every applyTransform call. The style may
     * split the frame into several parts; for each item and part it picks the item to draw.
     */
    public final boolean drawPages(Canvas canvas, int scrollX, boolean reverse, int firstPage, int lastPage, boolean mirrored, float scaleFactor) {
        if (host == null || style == null || !(host instanceof ViewGroup)) {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) host;
        int childCount = viewGroup.getChildCount();
        TransitionFrame transitionFrame = new TransitionFrame();
        transitionFrame.drawingTime = viewGroup.getDrawingTime();
        transitionFrame.reverse = reverse;
        transitionFrame.mirrored = mirrored;
        transitionFrame.scaleFactor = scaleFactor;
        // The first child fixes stripOffset, so the host needs at least one child here.
        View childAt = viewGroup.getChildAt(0);
        if (style.isHorizontal()) {
            stripOffset = childAt.getLeft();
        } else {
            stripOffset = childAt.getTop();
        }
        int page = firstPage;
        // Without looping the range stops at the last child; with looping, indices past either end
        // wrap onto existing children.
        while (page <= lastPage && (looping || page < childCount)) {
            View pageView = viewGroup.getChildAt(wrapIndex(page, childCount));
            ChildItem childItem = new ChildItem(pageView);
            // The offset is truncated to five decimals, e.g. 0.1234567 becomes 0.12345.
            childItem.offset = ((float) ((int) (PageOffsetCalculator.computeChildOffset(viewGroup, scrollX, pageView, page, gap, looping, spacing) * 100000.0f))) / 100000.0f;
            childItem.index = page;
            transitionFrame.items.add(childItem);
            page++;
        }
        int pageCount = style.getPageCount();
        int width = host.getWidth();
        int height = host.getHeight();
        int size = transitionFrame.items.size();
        int hostChildCount = ((ViewGroup) host).getChildCount();
        // Set once per frame, before any applyTransform call in the loop below.
        style.setSettled(transitionFrame.reverse);
        style.setOverscroll(transitionFrame.mirrored);
        for (int itemIndex = 0; itemIndex < size; itemIndex++) {
            int part = 0;
            while (part < pageCount) {
                float itemOffset = ((ChildItem) transitionFrame.items.get(itemIndex)).offset;
                // The style may choose a different item than itemIndex for this part, which lets
                // it change the order pages are drawn in.
                int targetIndex = style.mapTargetIndex(size, itemIndex, part, itemOffset);
                ChildItem item = (ChildItem) transitionFrame.items.get(targetIndex);
                childAt = item.view;
                int x = (int) childAt.getX();
                int y = (int) childAt.getY();
                // If the host itself is the drawn view, its own position is not added to the
                // canvas offsets.
                if (host == childAt) {
                    x = 0;
                    y = 0;
                }
                itemOffset = item.offset;
                // mapIndex marks the first (0) and last (pageCount - 1) parts, whose clear rect is
                // widened to the strip edge below.
                int mapIndex = style.mapIndex(part, itemOffset);
                PageTransform transform = style;
                boolean atStart = item.atStart;
                boolean atEnd = item.atEnd;
                float offset = item.offset;
                View view = host;
                int pageGap = gap;
                float frameScale = transitionFrame.scaleFactor;
                currentEffect = transform.applyTransform(mapIndex, atStart, atEnd, offset, childAt, pageGap, frameScale);

                // A null state means the style skips this part; a set alpha below 0.001 also skips
                // it as invisible.
                if (currentEffect != null) {
                    if (!currentEffect.alphaSet || currentEffect.alpha >= 0.001f) {
                        float bitmapScroll;
                        // Everything saved below is unwound by restoreToCount(save) at the end,
                        // including an alpha layer left open when alpha is at least 0.999.
                        int save = canvas.save();
                        // Without the effect's own clip, bounds become the child's rect scaled
                        // about its pivot, then moved to the child's position.
                        if (!currentEffect.clipEnabled) {
                            ViewTransforms.getVisualBounds(childAt, currentEffect.bounds);
                        }
                        currentEffect.bounds.offset(x, y);
                        // Clears the page's strip to transparent before the overlay is drawn,
                        // spanning the host's full height (or width for vertical effects); only
                        // items flagged atStart or atEnd are cleared.
                        if (overlayBitmap != null && currentEffect.invert) {
                            clearPaint.setColor(0x00ffffff);
                            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            clipRect.set(currentEffect.bounds);
                            if (style.isHorizontal()) {
                                clipRect.top = 0;
                                clipRect.bottom = height;
                                if (mapIndex == 0) {
                                    clipRect.left = x - stripOffset;
                                } else if (mapIndex == pageCount - 1) {
                                    clipRect.right = (x + width) - stripOffset;
                                }
                            } else {
                                clipRect.left = 0;
                                clipRect.right = width;
                                if (mapIndex == 0) {
                                    clipRect.top = y - stripOffset;
                                } else if (mapIndex == pageCount - 1) {
                                    clipRect.bottom = (y + height) - stripOffset;
                                }
                            }
                            if (item.atStart || item.atEnd) {
                                canvas.save();
                                canvas.clipRect(clipRect);
                                canvas.drawPaint(clearPaint);
                                canvas.restore();
                            }
                        }
                        // Number of full wraps around the page list, used to shift looped pages
                        int loopCount = (item.index - wrapIndex(item.index, hostChildCount)) / hostChildCount;
                        // Example: with 3 children, item index 5 wraps to 2, loopCount is 1 and
                        // the page shifts by one spacing; index -1 gives loopCount -1.
                        int loopShift = loopCount * spacing;

                        // The matrix acts in the child's local coordinates by translating to its
                        // origin around the concat; the loop shift is folded into the matrix here,
                        // which is why the drawChild path only translates when no matrix is used.
                        if (currentEffect.useMatrix) {
                            canvas.translate((float) x, (float) y);
                            currentEffect.matrix.postTranslate((float) loopShift, 0.0f);
                            canvas.concat(currentEffect.matrix);
                            canvas.translate((float) (0 - x), (float) (0 - y));
                        }
                        // The overlay lands in clipRect on the canvas; dstRect is passed as the
                        // source rectangle inside the bitmap.
                        if (overlayBitmap != null && currentEffect.invert) {
                            int overlayChildCount = ((ViewGroup) host).getChildCount();
                            if (style.isHorizontal()) {
                                // The overlay scrolls across its extra width either by progress or
                                // in equal steps per page, e.g. a 1600px bitmap, 1000px host and 4
                                // children give 200px per page, so index 2 reads from 400px.
                                if (useProgress) {
                                    bitmapScroll = ((float) (overlayBitmap.getWidth() - width)) * progress;
                                } else if (overlayChildCount > 1) {
                                    bitmapScroll = (((float) (overlayBitmap.getWidth() - width)) / ((float) (overlayChildCount - 1))) * ((float) item.index);
                                } else {
                                    bitmapScroll = 0.0f;
                                }
                                if (looping) {
                                    bitmapScroll = 0.0f;
                                }
                                // Looping ignores scroll and samples at the bitmap's horizontal
                                // centre: even parts take a strip ending at the centre, odd parts
                                // one starting there, each as wide as clipRect.
                                if (looping) {
                                    int srcLeft;
                                    int srcRight;
                                    if (part % 2 == 0) {
                                        srcLeft = (int) ((((float) overlayBitmap.getWidth()) * 0.5f) - ((float) (clipRect.right - clipRect.left)));
                                        srcRight = (int) (((float) overlayBitmap.getWidth()) * 0.5f);
                                    } else {
                                        srcLeft = (int) (((float) overlayBitmap.getWidth()) * 0.5f);
                                        srcRight = (clipRect.right - clipRect.left) + srcLeft;
                                    }
                                    dstRect.set(srcLeft, 0, srcRight, overlayBitmap.getHeight());
                                } else {
                                    // The non-looping source is clipRect relative to the child
                                    // plus the scroll, rounded to the nearest pixel.
                                    dstRect.set((int) (0.5f + ((((float) clipRect.left) + bitmapScroll) - ((float) x))), 0, (int) (((bitmapScroll + ((float) clipRect.right)) - ((float) x)) + 0.5f), overlayBitmap.getHeight());
                                }
                                // Shifts the source down by the amount its height exceeds the
                                // clip's height.
                                if (alignEdges) {
                                    dstRect.offset(0, dstRect.height() - clipRect.height());
                                }
                            } else {
                                // Vertical effects mirror the horizontal case on the y axis, using
                                // the bitmap's extra height.
                                if (useProgress) {
                                    bitmapScroll = ((float) (overlayBitmap.getHeight() - height)) * progress;
                                } else {
                                    bitmapScroll = 0.0f;
                                    if (overlayChildCount > 1) {
                                        bitmapScroll = (((float) (overlayBitmap.getHeight() - height)) / ((float) (overlayChildCount - 1))) * ((float) item.index);
                                    }
                                }
                                if (looping) {
                                    bitmapScroll = 0.0f;
                                }
                                dstRect.set(0, (int) (0.5f + ((((float) clipRect.top) + bitmapScroll) - ((float) y))), overlayBitmap.getWidth(), (int) (((bitmapScroll + ((float) clipRect.bottom)) - ((float) y)) + 0.5f));
                                if (alignEdges) {
                                    // Shifts the source right by the amount its width exceeds the
                                    // clip's width.
                                    dstRect.offset(dstRect.width() - clipRect.width(), 0);
                                }
                            }
                            canvas.drawBitmap(overlayBitmap, dstRect, clipRect, bitmapPaint);
                        }
                        if (currentEffect.clipEnabled) {
                            canvas.clipRect(currentEffect.bounds);
                        }
                        // With one part, the snapshot's or view's alpha is set directly, keeping
                        // the view's first original alpha in savedAlpha; with several parts, an
                        // alpha layer over the bounds fades just this part.
                        if (currentEffect.alphaSet && !useLayerClip) {
                            if (pageCount == 1) {
                                if (item.snapshotView != null) {
                                    item.snapshotView.setAlpha(currentEffect.alpha);
                                } else {
                                    // -1 is the not-yet-saved value, so later parts keep the alpha
                                    // from before any fade.
                                    if (item.savedAlpha == -1.0f) {
                                        item.savedAlpha = childAt.getAlpha();
                                    }
                                    childAt.setAlpha(currentEffect.alpha);
                                }
                            } else {
                                canvas.saveLayerAlpha((float) currentEffect.bounds.left, (float) currentEffect.bounds.top, (float) currentEffect.bounds.right, (float) currentEffect.bounds.bottom, (int) (255.0f * currentEffect.alpha), 4);
                            }
                        }
                        // drawMode 1 draws the snapshot bitmap or the view itself; any other mode
                        // goes through ReflectionUnit.drawChild with the frame's drawing time, and
                        // the frame constructor sets 0.
                        if (transitionFrame.drawMode == 1) {
                            if (item.snapshotView != null) {
                                item.snapshotView.draw(canvas);
                            } else {
                                drewDirectly = true;
                                childAt.draw(canvas);
                            }
                        } else {
                            canvas.save();
                            if (looping) {
                                if (!currentEffect.useMatrix && loopShift != 0) {
                                    canvas.translate((float) loopShift, 0.0f);
                                }
                            }
                            ReflectionUnit.drawChild(((ViewGroup) host), canvas, childAt, transitionFrame.drawingTime);
                            canvas.restore();
                        }
                        // Pops the alpha layer saved above when there are several parts; with
                        // useLayerClip, the DST_IN rect instead scales the just-drawn pixels,
                        // widened by 1px on each side.
                        if (currentEffect.alphaSet && currentEffect.alpha < 0.999f) {
                            if (useLayerClip) {
                                maskPaint.setAlpha((int) (255.0f * currentEffect.alpha));
                                currentEffect.bounds.inset(-1, 0);
                                canvas.drawRect(currentEffect.bounds, maskPaint);
                            } else if (pageCount != 1) {
                                canvas.restore();
                            }
                        }
                        canvas.restoreToCount(save);
                    }
                }
                part++;
            }
        }
        // Records each faded view once; a view already listed keeps its first saved alpha, so
        // restoreViews brings back the value from before the transition began.
        Iterator it = transitionFrame.items.iterator();
        while (it.hasNext()) {
            ChildItem item = (ChildItem) it.next();
            if (item.savedAlpha != -1.0f && !savedViews.contains(item.view)) {
                savedViews.add(item.view);
                savedAlphas.add(Float.valueOf(item.savedAlpha));
                savedLayerTypes.add(Integer.valueOf(item.layerType));
            }
        }
        // Releases snapshot bitmaps and view references so the frame holds nothing after drawing.
        Iterator it2 = transitionFrame.items.iterator();
        while (it2.hasNext()) {
            ChildItem item = (ChildItem) it2.next();
            if (item.snapshotView != null) {
                item.snapshotView.recycle();
                item.snapshotView = null;
            }
            item.view = null;
        }
        transitionFrame.items.clear();
        transitionFrame.items = null;
        return true;
    }

    /**
     * The pages rest again: the views an effect faded get back the alpha recorded before it.
     */
    public final void restoreViews() {
        for (int i = 0; i < savedViews.size(); i++) {
            ((View) savedViews.get(i)).setAlpha(((Float) savedAlphas.get(i)).floatValue());
        }
        savedViews.clear();
        savedAlphas.clear();
        savedLayerTypes.clear();
    }

    /**
     * An unknown type logs an error and keeps the previous style; a known one also has its custom
     * depth turned off each time it is selected.
     */
    public final void setTransitionType(int type) {
        PageTransform pageTransform = (PageTransform) styles.get(type);
        if (pageTransform != null) {
            style = pageTransform;
            style.disableCustomDepth();
            transitionType = type;
            return;
        }
        Log.e("Launcher.VivoTransition", "setTransitionType failed, no such type : " + type);
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Same non-negative modulo as in PageOffsetCalculator.
     */
    private static int wrapIndex(int index, int count) {
        if (count == 0) {
            return 0;
        }
        return ((index % count) + count) % count;
    }
}
