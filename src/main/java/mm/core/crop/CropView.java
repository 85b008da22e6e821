/*
 * Shows a bitmap behind a centred square viewport, with a Matrix mapping bitmap pixels to view
 * coordinates. The image is drawn only after both a bitmap and a view size exist, since
 * resetTransform needs both. One-finger drags translate the matrix and pinches scale it. After
 * every change keepViewportCovered shifts it back so the image still fills the viewport. A crop
 * inverts the same matrix to find which bitmap pixels lie under the viewport, then encodes that
 * region to a file on a new thread.
 */
package mm.core.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Shows an image behind a square viewport. The image can be moved with one finger and zoomed with
 * two, but always covers the viewport; the part inside the viewport is what a crop saves.
 */
public class CropView extends ImageView {

    /** Part of the view's shorter side that the viewport spans. */
    private static final float VIEWPORT_RATIO = 0.8f;
    /**
     * Upper zoom limit relative to minScale, so the largest allowed scale is minScale * 4.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * Holds only a uniform scale plus a translation, which is why currentScale can read MSCALE_X
     * alone.
     */
    private final Matrix transform = new Matrix();
    /**
     * Empty until onSizeChanged runs, and resetTransform treats that as not ready.
     */
    private final RectF viewport = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final CropViewExtensions extensions = new CropViewExtensions();
    private Bitmap bitmap;
    /**
     * Scale at which the image just covers the viewport; pinches can't go below it.
     */
    private float minScale;
    /**
     * Mean pointer position of the previous event; drags move the image by the difference from it.
     */
    private float lastFocusX, lastFocusY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target scale to [minScale, minScale * 4]. With minScale 0.5, current
                // 1.8 and factor 1.2, the target 2.16 becomes 2. The matrix is then scaled by 2 /
                // 1.8 around the pinch focus.
                float scale = currentScale();
                float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                transform.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // Zooming out around an off-centre focus can pull an edge inside the viewport.
                // Because the scale stays at least minScale, a shift alone can close that gap.
                keepViewportCovered();
                invalidate();
                return true;
            }
        });
    }

    public CropViewExtensions extensions() {
        return extensions;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any other drawable leaves bitmap null, which turns off touch handling and cropping.
        // onDraw then paints only the overlay, since it never calls super.onDraw.
        bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        resetTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1000 x 600 view gives side 480 and viewport (260, 60, 740, 540).
        float side = Math.min(w, h) * VIEWPORT_RATIO;
        viewport.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        // A resize throws away the user's pan and zoom and fits the image again.
        resetTransform();
    }

    /** Fits the image to just cover the viewport, centred on it. */
    private void resetTransform() {
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (bitmap == null || viewport == null || viewport.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides cover the viewport. Example: viewport 480, bitmap 960
        // x 640 gives max(0.5, 0.75) = 0.75, so the image is 720 x 480 and overflows only
        // sideways.
        minScale = Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
        transform.setScale(minScale, minScale);
        // Centres the scaled image on the viewport; the 720-wide example is shifted 120 px left of
        // the viewport's left edge.
        transform.postTranslate(viewport.centerX() - bitmap.getWidth() * minScale / 2f,
                viewport.centerY() - bitmap.getHeight() * minScale / 2f);
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the image back so that no edge of it lies inside the viewport. */
    private void keepViewportCovered() {
        // The bitmap's bounds mapped into view coordinates, compared against the viewport edges
        // below.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        transform.mapRect(image);
        float dx = 0, dy = 0;
        // A gap on the left pulls the image left; otherwise a gap on the right pushes it right.
        // Both gaps can't occur at once while the image is at least as wide as the viewport.
        // Example: left 300 with viewport left 260 gives dx = -40.
        if (image.left > viewport.left) {
            dx = viewport.left - image.left;
        } else if (image.right < viewport.right) {
            dx = viewport.right - image.right;
        }
        if (image.top > viewport.top) {
            dy = viewport.top - image.top;
        } else if (image.bottom < viewport.bottom) {
            dy = viewport.bottom - image.bottom;
        }
        transform.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so one move can both zoom and then pan by the
        // change in focus.
        scaleDetector.onTouchEvent(event);
        // The focus is the mean of the fingers that stay down, so adding or lifting a finger
        // does not make the image jump.
        int action = event.getActionMasked();
        // A POINTER_UP event still reports the lifting finger, so its index is excluded from the
        // mean.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float focusX = sumX / count, focusY = sumY / count;
        // Down and pointer down/up events only reset the stored focus, so the next move starts
        // from a zero delta.
        if (action == MotionEvent.ACTION_MOVE) {
            transform.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            keepViewportCovered();
            invalidate();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        // Consuming the DOWN is what makes the view receive the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The image is drawn from the matrix here, not by ImageView's own drawing.
            canvas.drawBitmap(bitmap, transform, bitmapPaint);
        }
        // Four dim bands surround the viewport. Top and bottom span the full width, while left and
        // right span only the viewport's height, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), viewport.top, overlayPaint);
        canvas.drawRect(0, viewport.bottom, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, viewport.top, viewport.left, viewport.bottom, overlayPaint);
        canvas.drawRect(viewport.right, viewport.top, getWidth(), viewport.bottom, overlayPaint);
        canvas.drawRect(viewport, borderPaint);
    }

    /** The part of the bitmap, in its own pixels, that lies inside the viewport. */
    private Rect visibleBitmapRect() {
        // Inverting the matrix maps the viewport back into bitmap pixels.
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        RectF area = new RectF(viewport);
        inverse.mapRect(area);
        Rect rect = new Rect();
        // Rounding to whole pixels can spill one past the bitmap, which the intersect below clips
        // off.
        area.round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    public class CropViewExtensions {

        /**
         * Each extensions object keeps one Glide loader, which delivers the loaded image to this
         * view.
         */
        private final BitmapLoader bitmapLoader = new GlideBitmapLoader();

        public void load(Uri uri) {
            bitmapLoader.load(uri, CropView.this);
        }

        /**
         * Every call starts a fresh request whose format and quality are set independently.
         */
        public CropRequest crop() {
            return new CropRequest();
        }
    }

    /**
     * Saves the viewport's part of the image. The region is taken when into is called; the
     * encoding and writing run on a background thread.
     */
    public class CropRequest {

        /**
         * Format and quality are read only when the background task runs.
         */
        private int quality;
        private Bitmap.CompressFormat format;

        public CropRequest quality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Future<Void> into(final File file) {
            // The bitmap and region are captured on the calling thread, so panning after into does
            // not change what gets saved.
            final Bitmap source = bitmap;
            final Rect region = source == null ? null : visibleBitmapRect();
            FutureTask<Void> task = new FutureTask<Void>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (source == null) {
                        // This surfaces as an ExecutionException from the returned Future's get.
                        throw new IllegalStateException("No image loaded");
                    }
                    // Copies only the visible region into a new bitmap.
                    Bitmap cropped = Bitmap.createBitmap(source, region.left, region.top,
                            region.width(), region.height());
                    OutputStream out = new FileOutputStream(file);
                    try {
                        cropped.compress(format, quality, out);
                    } finally {
                        // Closing in finally releases the file even when compress throws.
                        out.close();
                    }
                    return null;
                }
            });
            // Starts a new thread for each request; the task itself is the Future handed back for
            // waiting or cancelling.
            new Thread(task, "CropView").start();
            return task;
        }
    }
}
