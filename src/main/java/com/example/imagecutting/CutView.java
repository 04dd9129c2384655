/*
 * An ImageView that lets the user pan and pinch-zoom a picture behind a fixed crop band, then
 * returns the part of the bitmap inside that band. onTouch feeds the scale detector and pans by
 * the average pointer movement. Both paths post to the shared imageMatrix, centerImage keeps the
 * image against the view edges or centred, and setImageMatrix applies the result. onDraw
 * recomputes the band, masks above and below it, and draws the grid and point paths built by
 * setGrid. getCropBitmap maps the band back through imageMatrix into bitmap pixels.
 */
package com.example.imagecutting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * @Description: 获取选中的图片
 */

public class CutView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {

    /**
     * Band size in view pixels, refreshed on every onDraw. setGrid uses the last values, so before
     * the first draw they are 0.
     */
    private int cropWidth = 0;
    private int cropHeight = 0;
    /**
     * Crop band spanning the full view width, inset by topOffset at top and bottom. onDraw sets it
     * and getCropBitmap reads it.
     */
    RectF cropRect = new RectF();
    /**
     * Zoom limits applied in onScale; at 1 the drawable shows at its intrinsic size.
     */
    private float maxScale = 4f;
    private float minScale = 1f;
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector = null;
    /**
     * Only uniform scales and translations are posted to this matrix, so MSCALE_X is the zoom and
     * MTRANS_X/Y are the image's top-left corner in view coordinates. It starts as identity.
     */
    private final Matrix imageMatrix = new Matrix();
    Paint borderPaint, maskPaint, pointPaint;
    Path gridPath, circlePath;
    int topOffset, pointRadius;
    /**
     * Stays true until the first onDraw builds the default two vertical lines, because that is
     * when the band size is first known.
     */
    boolean gridPending = true;
    private int maxSize = 0;
    private Context context;

    public CutView(Context context) {
        super(context);
        init(context);
    }

    public CutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        this.context = context;
        // MATRIX scale type makes the view draw the drawable through the matrix passed to
        // setImageMatrix.
        this.setScaleType(ScaleType.MATRIX);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        // The view is its own touch listener, and onTouch returns true so the view receives the
        // whole gesture.
        this.setOnTouchListener(this);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setAntiAlias(true);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(getResources().getColor(R.color.white_translucent));
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.WHITE);
        gridPath = new Path();
        circlePath = new Path();
        topOffset = ImageUtils.dpToPx(context, 22f);
        pointRadius = ImageUtils.dpToPx(context, 4f);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView draws the picture first; the mask and grid are painted over it.
        super.onDraw(canvas);
        // Example: a 1080 x 1920 view with a topOffset of 66 gives a band from y 66 to 1854, so
        // cropWidth is 1080 and cropHeight is 1788.
        cropRect.top = topOffset;
        cropRect.bottom = getHeight() - topOffset;
        cropRect.right = getWidth();
        cropRect.left = 0;
        cropWidth = (int) cropRect.width() ;
        cropHeight = (int) cropRect.height() ;
        //填充上遮罩颜色
        canvas.drawRect(0, 0, this.getWidth(), cropRect.top,
                maskPaint);
        //填充底部遮罩层颜色
        canvas.drawRect(0, cropRect.bottom, this.getWidth(),
                this.getHeight(), maskPaint);
        //设置虚线效果
        PathEffect effects = new DashPathEffect(new float[]{20, 10}, 0);
        // The same dashed paint draws every grid line.
        borderPaint.setPathEffect(effects);
        if (gridPending){
            // Vertical lines sit at thirds of the width, x 360 and 720 for a width of 1080. The
            // second is drawn bottom to top, which gives the same line.
            gridPath.moveTo((cropWidth / 3), cropRect.top);
            gridPath.lineTo((cropWidth / 3), cropRect.bottom);
            gridPath.moveTo((cropWidth *2) / 3, cropRect.bottom);
            gridPath.lineTo((2*cropWidth) / 3, cropRect.top);
            gridPending =false;
        }
        // Both paths are drawn every frame; only setGrid and the first draw change them.
        canvas.drawPath(gridPath,borderPaint);
        canvas.drawPath(circlePath,pointPaint);
    }

    /**
     * 切割线和触点绘制
     */
    void setGrid(int number) {
        // Rebuilds both paths for grids 1 to 4 from the band size of the last draw, then
        // invalidates the view; any other number leaves just the two vertical lines and no points.
        // The vertical lines are the same for every grid. The horizontal lines split the band
        // evenly into rows, and circlePath puts a point wherever a horizontal line crosses a
        // vertical one.
        gridPath.reset();
        gridPath.moveTo((cropWidth / 3), cropRect.top);
        gridPath.lineTo((cropWidth / 3), cropRect.bottom);
        gridPath.moveTo((cropWidth *2) / 3, cropRect.bottom);
        gridPath.lineTo((cropWidth*2) / 3, cropRect.top);
        circlePath.reset();
        switch (number){
            case 1:
                break;
            case 2:
                // Half the view height is also the middle of the band, since the band is inset
                // equally at top and bottom.
                gridPath.moveTo(0, getHeight() / 2 );
                gridPath.lineTo(cropWidth , getHeight()/2 );
                circlePath.addCircle(cropWidth / 3, getHeight() / 2, pointRadius, Path.Direction.CW);
                circlePath.addCircle((cropWidth*2) / 3, getHeight() / 2, pointRadius, Path.Direction.CW);
                break;
            case 3:
                // Lines at one and two thirds of the band: with cropHeight 1788 and topOffset 66
                // they fall at y 662 and 1258.
                gridPath.moveTo(0, cropHeight / 3 + topOffset);
                gridPath.lineTo(getWidth() , cropHeight / 3 + topOffset);
                gridPath.moveTo(0, (cropHeight*2) / 3 + topOffset);
                gridPath.lineTo(getWidth() , (cropHeight*2) / 3 + topOffset);
                circlePath.addCircle(cropWidth / 3, cropHeight / 3 + topOffset, pointRadius, Path.Direction.CW);
                circlePath.addCircle((cropWidth*2) / 3, cropHeight / 3 + topOffset, pointRadius, Path.Direction.CW);
                circlePath.addCircle(cropWidth / 3, (cropHeight*2) / 3 + topOffset, pointRadius, Path.Direction.CW);
                circlePath.addCircle((cropWidth*2) / 3, (2*cropHeight) / 3 + topOffset, pointRadius, Path.Direction.CW);
                break;
            case 4:
                // Lines at each quarter of the band: with cropHeight 1788 and topOffset 66 they
                // fall at y 513, 960 and 1407.
                gridPath.moveTo(0, cropHeight / 4 + topOffset);
                gridPath.lineTo(getWidth() , cropHeight / 4 + topOffset);
                gridPath.moveTo(0, (cropHeight*2) / 4 + topOffset);
                gridPath.lineTo(getWidth() , (cropHeight*2) / 4 + topOffset);
                gridPath.moveTo(0, (cropHeight*3) / 4 + topOffset);
                gridPath.lineTo(getWidth() , (cropHeight*3) / 4 + topOffset);
                circlePath.addCircle(cropWidth / 3, cropHeight / 4 + topOffset, pointRadius, Path.Direction.CW);
                circlePath.addCircle(cropWidth / 3, (cropHeight*2) / 4 + topOffset, pointRadius, Path.Direction.CW);
                circlePath.addCircle(cropWidth / 3, (cropHeight*3) / 4 + topOffset, pointRadius, Path.Direction.CW);
                circlePath.addCircle((cropWidth*2) / 3, cropHeight / 4 + topOffset, pointRadius, Path.Direction.CW);
                circlePath.addCircle((cropWidth*2) / 3, (2*cropHeight) / 4 + topOffset, pointRadius, Path.Direction.CW);
                circlePath.addCircle((2*cropWidth) / 3, (3*cropHeight) / 4 + topOffset, pointRadius, Path.Direction.CW);
                break;
        }
        invalidate();
    }

    /**
     * Zooms about the gesture focus, but only while the zoom can still move in the requested
     * direction, and clamps the factor so the result stays between minScale and maxScale. Example:
     * at scale 3.5, a factor of 1.5 would give 5.25, so the factor becomes 4 / 3.5, about 1.14,
     * and the zoom lands on 4. Returning true tells the detector the event was used, so the factor
     * is measured afresh on the next call.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = this.getScale();
        float scaleFactor = detector.getScaleFactor();
        // Nothing to zoom until the image has loaded.
        if (this.getDrawable() == null) {
            return true;
        }
        if ((scale < maxScale && scaleFactor > 1f)
                || (scale > minScale && scaleFactor < 1f)) {
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }
            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }

            imageMatrix.postScale(scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            // Zooming out about an off-centre point can uncover an edge of the view; centerImage
            // corrects that before the matrix is applied.
            centerImage();
            this.setImageMatrix(imageMatrix);
        }
        return true;
    }

    public final float getScale() {
        this.imageMatrix.getValues(this.matrixValues);
        return this.matrixValues[Matrix.MSCALE_X];
    }
    /**
     * Pan anchor: the averaged pointer position at the previous event.
     */
    float lastX, lastY;
    boolean dragging;
    /**
     * Pointer count of the previous event, set to 0 after a lift or cancel so the next touch
     * resets the anchor.
     */
    private int lastPointerCount;

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event, so a pinch zooms while the same event also pans by the
        // movement of the fingers' midpoint.
        scaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        final int pointerCount = event.getPointerCount();
        // Averages all pointers, so two fingers moving together pan by the movement of their
        // midpoint.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        // Adding or lifting a finger shifts the average; resetting the anchor here stops the image
        // from jumping by that shift.
        if (pointerCount != lastPointerCount) {
            dragging = false;
            lastX = x;
            lastY = y;
        }
        lastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (!dragging) {
                    // The distance is never negative for a finite move, so the first move after a
                    // reset already starts the drag.
                    dragging = shouldDrag(dx, dy);
                }
                if (dragging && this.getDrawable() != null) {
                    imageMatrix.postTranslate(dx, dy);
                    centerImage();
                    this.setImageMatrix(imageMatrix);
                }
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Forces an anchor reset on the next touch, even if it uses the same number of
                // pointers.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * Posts a translation that keeps the image against the view edges. An edge pulled inside the
     * view is moved back out; on an axis where the image is smaller than the view, it is centred
     * instead. Example: in a view 1080 wide, an image from x 100 to 900 is narrower, so deltaX =
     * 540 - 900 + 400 = 40 and the image moves to 140 to 940. Since the band lies inside the view,
     * an image that covers the view also covers the band. Callers apply the result with
     * setImageMatrix.
     */
    private void centerImage() {
        float deltaX = 0;
        float deltaY = 0;
        RectF rect = this.getMatrixRectF();
        int width = this.getWidth();
        int height = this.getHeight();

        if (rect.top > 0) {
            deltaY = -rect.top;
        }
        if (rect.bottom < height) {
            deltaY = height - rect.bottom;
        }
        if (rect.left > 0) {
            deltaX = -rect.left;
        }
        if (rect.right < width) {
            deltaX = width - rect.right;
        }
        if (rect.width() < width) {
            deltaX = width * 0.5f - rect.right + 0.5f * rect.width();
        }
        if (rect.height() < height) {
            deltaY = height * 0.5f - rect.bottom + 0.5f * rect.height();
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean shouldDrag(float dx, float dy) {
        float sqrt = (float) Math.sqrt(dx * dx + dy * dy);
        if (sqrt >= 0d) {
            return true;
        }
        return false;
    }

    /**
     * Image bounds in view coordinates: the drawable's intrinsic rectangle mapped through
     * imageMatrix, or an empty rectangle when there is no drawable.
     */
    private RectF getMatrixRectF() {
        RectF rectF = new RectF();
        Drawable d = this.getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(),
                    d.getIntrinsicHeight());
            imageMatrix.mapRect(rectF);
        }
        return rectF;
    }


    /**
     * Maps the crop band back into bitmap pixels: subtract the image's top-left offset, then
     * divide by the zoom converted into bitmap pixels. Example: zoom 2, translation (-100, -34),
     * band top 66, width 1080, and an intrinsic width equal to the bitmap width give a scale of 2,
     * a corner at (50, 50) and a width of 540. It needs a BitmapDrawable and a band set by an
     * earlier onDraw.
     */
    public Bitmap getCropBitmap() {
        Drawable drawable = this.getDrawable();
        Bitmap rawBitmap = ((BitmapDrawable) drawable).getBitmap();
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Intrinsic width and bitmap width can differ when BitmapDrawable scales for screen
        // density; this ratio turns view pixels into bitmap pixels.
        float scale = values[Matrix.MSCALE_X] * drawable.getIntrinsicWidth() / rawBitmap.getWidth();
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float rawX = -transX + cropRect.left;
        float rawY = -transY + cropRect.top;
        float rawWidth = cropRect.width();
        float rawHeight = cropRect.height();
        rawX = rawX / scale;
        rawY = rawY / scale;
        rawWidth = rawWidth / scale;
        rawHeight = rawHeight / scale;
        Matrix m = null;
        if (maxSize > 0) {
            if (rawWidth > maxSize) {
                float ratio = maxSize / rawWidth;
                m = new Matrix();
                m.setScale(ratio, ratio);
            }
        }
        // The float bounds are truncated to whole pixels.
        return Bitmap.createBitmap(rawBitmap, (int) rawX, (int) rawY, (int) rawWidth,
                (int) rawHeight, m, false);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
}
