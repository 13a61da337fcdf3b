/*
 * Plays a list of ThemeElement bitmaps as a frame animation, with a background thread pacing the
 * frames and onDraw advancing them. start sets running and launches the worker. The worker takes
 * each frame's alpha field as its display time, requests a redraw, then sleeps, while onDraw draws
 * the current frame through SceneThemeRes.rotateBitmap with scale and increments frameIndex.
 * frameIndex, running and worker are volatile because the UI thread and the worker both touch
 * them. When not running, the last frame stays on screen.
 */
package com.vivo.launcher.scene.theme.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.launcher.scene.theme.data.SceneThemeRes;
import com.vivo.launcher.scene.theme.data.ThemeElement;

import java.util.ArrayList;

public class FrameAnimationView extends View implements Runnable {
    private ArrayList frames = null;
    private boolean loop;
    private int frameDuration = 100;
    /**
     * Advanced only by onDraw; start and the worker reset it to 0, and stop parks it on the last
     * frame.
     */
    private volatile int frameIndex = 0;
    private int loopCount;
    /**
     * -1 selects the branch in run that wraps back to frame 0 without counting repeats;
     * setLoop(false) is what assigns it.
     */
    private int loopLimit;
    private volatile boolean running;
    private float scale;
    private int startDelay;
    private final String tag = "FrameAnimationView";
    private boolean threadStarted;
    /**
     * The run loop continues only while this field still refers to its own thread, so replacing or
     * clearing it ends that thread's loop.
     */
    private volatile Thread worker;

    public FrameAnimationView(Context context) {
        super(context);
        this.startDelay = 0;
        this.loop = true;
        this.running = false;
        this.loopCount = 0;
        this.loopLimit = -1;
        this.threadStarted = false;
        this.scale = 0.0f;
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.startDelay = 0;
        this.loop = true;
        this.running = false;
        this.loopCount = 0;
        this.loopLimit = -1;
        this.threadStarted = false;
        this.scale = 0.0f;
    }

    /**
     * Has no effect while already running; otherwise it rewinds to the first frame and resets the
     * repeat count.
     */
    public final void start() {
        if (!this.running) {
            this.frameIndex = 0;
            this.loopCount = 0;
            this.running = true;
            // The worker thread is started once per attachment and idles while not running
            if (!this.threadStarted) {
                this.threadStarted = true;
                this.worker = new Thread(this);
                this.worker.start();
            }
        }
    }

    public final void setScale(float s) {
        this.scale = s;
    }

    public final void setFrameDuration(int d) {
        this.frameDuration = d;
    }

    public final void setFrames(ArrayList f) {
        this.frames = f;
    }

    public final void setLoop(boolean l) {
        this.loop = l;
        if (!this.loop) {
            this.loopLimit = -1;
        }
    }

    /**
     * Parks frameIndex on the last frame so the idle branch of onDraw shows it, then posts a
     * redraw itself because the worker will not.
     */
    public final void stop() {
        if (this.running) {
            if (this.frames == null) {
                this.frameIndex = 0;
            } else {
                this.frameIndex = this.frames.size() - 1;
            }
            this.loopCount = 0;
            this.running = false;
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each draw consumes one frame, so frames advance per redraw; an invalidate from any other
        // source also moves the animation on by a frame.
        if (this.frames != null && this.running && this.frames.size() > 0 && this.frameIndex <= this.frames.size() - 1) {
            // Colour 0 is fully transparent, clearing the previous frame before the next is drawn.
            canvas.drawColor(0);
            Bitmap frame = ((ThemeElement) this.frames.get(this.frameIndex)).bitmap;
            if (frame != null) {
                canvas.drawBitmap(SceneThemeRes.rotateBitmap(frame, this.scale), 0.0f, 0.0f, null);
            }
            this.frameIndex++;
        } else if (this.frames != null && this.frames.size() > 0) {
            // Not animating: keep showing the last frame
            canvas.drawColor(0);
            Bitmap frame = ((ThemeElement) this.frames.get(this.frames.size() - 1)).bitmap;
            if (frame != null) {
                canvas.drawBitmap(SceneThemeRes.rotateBitmap(frame, this.scale), 0.0f, 0.0f, null);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching while still running needs a new worker, because detaching dropped the
        // previous one.
        if (this.running && !this.threadStarted) {
            this.threadStarted = true;
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running thread sees itself no longer referenced on its next loop check and exits
        // after its current sleep.
        this.worker = null;
        this.threadStarted = false;
    }

    @Override
    public void run() {
        try {
            Thread.sleep((long) this.startDelay);
        } catch (InterruptedException e) {
            // The interrupt flag is set again rather than swallowed; the same pattern is used for
            // every sleep in this loop.
            Thread.currentThread().interrupt();
        }
        while (this.worker == Thread.currentThread()) {
            // Read once: a draw that advances the index meanwhile cannot push the read past the end
            int index = this.frameIndex;
            // While stopped, without frames, or with the index past the end, the worker polls
            // every 200 ms instead of exiting, so a later start resumes it without a new thread.
            if (!this.running || this.frames == null || this.frames.size() <= 0 || index > this.frames.size() - 1) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                try {
                    // The frame's alpha value overwrites frameDuration and becomes this frame's
                    // sleep in milliseconds; for example alpha 80 holds the frame for 80 ms before
                    // the next check.
                    this.frameDuration = ((ThemeElement) this.frames.get(index)).alpha;
                    postInvalidate();
                    Thread.sleep((long) this.frameDuration);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
                // With loop false, the index wraps to 0 once onDraw has run past the end, and
                // because loopLimit is -1 the count is reset every step, so it repeats
                // indefinitely. With loop true, reaching the end clears running, after which
                // onDraw keeps showing the last frame.
                if (!this.loop) {
                    this.loopCount++;
                    if (this.loopLimit < 0) {
                        this.loopCount = 0;
                        if (this.frameIndex >= this.frames.size()) {
                            this.frameIndex = 0;
                        }
                    } else if (this.loopCount < this.loopLimit && this.frameIndex >= this.frames.size()) {
                        this.frameIndex = 0;
                    }
                } else {
                    if (this.frameIndex >= this.frames.size()) {
                        this.running = false;
                    }
                }
            }
        }
    }
}
