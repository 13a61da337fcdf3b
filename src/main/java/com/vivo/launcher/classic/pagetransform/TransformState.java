/*
 * Mutable result of one PageTransform.applyTransform call. The caller reads the public fields
 * (matrix, bounds, flags, alpha and pivots). Subclasses write intermediate rotation, scale,
 * translation and depth into the package fields before the matrix is built.
 */
package com.vivo.launcher.classic.pagetransform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;

public final class TransformState {
    public final Rect bounds;
    public final Matrix matrix;
    public boolean useMatrix;
    public boolean alphaSet;
    public boolean clipEnabled;
    public boolean invert;
    public float alpha;
    Camera camera;
    Matrix cameraMatrix;
    float cameraRotateY;
    float cameraRotateX;
    float rotation;
    float translateX;
    float translateY;
    float cameraDepth;
    float scaleX;
    float scaleY;
    public float pivotX;
    public float pivotY;

    public TransformState() {
        this.bounds = new Rect();
        this.matrix = new Matrix();
        this.useMatrix = false;
        this.alphaSet = false;
        this.clipEnabled = false;
        this.invert = false;
        this.alpha = 1.0f;
        // camera and cameraMatrix stay null until a 3D subclass constructor creates them; the 2D
        // transforms never do.
        this.camera = null;
        this.cameraMatrix = null;
        this.cameraRotateY = 0.0f;
        this.rotation = 0.0f;
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.cameraDepth = 0.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
    }
}
