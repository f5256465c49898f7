package com.ixvivia.bollywoodnews.volley

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/**
 * A full-screen image that the user can pinch to zoom (1x to 4x of the fitted size) and drag
 * while zoomed. Each new image starts fitted and centred. While the image reaches past an edge
 * canScrollHorizontally says so, so a ViewPager around it pans the image instead of turning the
 * page.
 */
class TouchImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * The one matrix every change goes into. Each change is followed by imageMatrix = drawMatrix.
     */
    private val drawMatrix = Matrix()
    /**
     * Scale relative to the fitted size, kept within MIN_ZOOM..MAX_ZOOM.
     */
    private var zoom = 1f
    private var lastX = 0f
    private var lastY = 0f
    /** False while the ImageView constructor runs: it sets android:src before these fields exist. */
    private var ready = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps first, then applies only the ratio. At zoom 3.5, a scaleFactor of 1.5 gives
            // newZoom 4 and factor 4/3.5 ≈ 1.14.
            val newZoom = (zoom * detector.scaleFactor).coerceIn(MIN_ZOOM, MAX_ZOOM)
            val factor = newZoom / zoom
            zoom = newZoom
            // Scales about the fingers' focus point, so the spot between them stays put.
            drawMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepInBounds()
            return true
        }
    })

    init {
        // MATRIX makes the view draw with imageMatrix; any other scale type would place the image
        // itself.
        scaleType = ImageView.ScaleType.MATRIX
        ready = true
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (ready) {
            // A new image drops the old zoom and pan.
            fitToView()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The fit depends on the view size, so it is redone on every size change, and any zoom is
        // lost.
        fitToView()
    }

    /** Fits the whole image into the view, centred, at zoom 1. */
    private fun fitToView() {
        zoom = 1f
        drawMatrix.reset()
        val rect = drawableRect()
        // Without an image size or a laid-out view, the matrix stays identity. onSizeChanged fits
        // again once the view has a size.
        if (rect != null && width > 0 && height > 0) {
            drawMatrix.setRectToRect(rect, RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        }
        imageMatrix = drawMatrix
    }

    /** The drawable's own bounds, or null while it has no size (no image, or a plain colour). */
    private fun drawableRect(): RectF? {
        val d = drawable ?: return null
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
            return null
        }
        return RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
    }

    /** Where the image lies on screen now. */
    private fun shownRect(): RectF? {
        val rect = drawableRect() ?: return null
        // mapRect turns the drawable bounds into view coordinates, in place.
        drawMatrix.mapRect(rect)
        return rect
    }

    /** Centres the image on an axis where it is smaller than the view, else leaves no gap. */
    private fun keepInBounds() {
        val rect = shownRect() ?: return
        drawMatrix.postTranslate(
            offset(rect.left, rect.right, width.toFloat()),
            offset(rect.top, rect.bottom, height.toFloat())
        )
        imageMatrix = drawMatrix
    }

    private fun offset(start: Float, end: Float, size: Float): Float {
        return when {
            // Centres the image. For an image spanning 100..500 in a 1000 view, (1000 - 400) / 2 -
            // 100 = 200, which moves it to 300..700.
            end - start <= size -> (size - (end - start)) / 2 - start
            // The image is larger than the view: a gap at the start or at the end is pulled back
            // to the edge.
            start > 0 -> -start
            end < size -> size - end
            else -> 0f
        }
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        val rect = shownRect() ?: return false
        // The half-pixel margin keeps float rounding at a flush edge from counting as room to
        // scroll.
        return if (direction < 0) rect.left < -0.5f else rect.right > width + 0.5f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so isInProgress is current when ACTION_MOVE is
        // handled.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A pinch belongs to this view, not to a pager around it.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Goes on from the finger that stays, so the image does not jump.
                val stays = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(stays)
                lastY = event.getY(stays)
            }
            MotionEvent.ACTION_MOVE -> {
                // Drags only while zoomed. At zoom 1 the whole image fits, canScrollHorizontally
                // is false, and the pager takes the swipe.
                if (!scaleDetector.isInProgress && zoom > MIN_ZOOM) {
                    drawMatrix.postTranslate(event.x - lastX, event.y - lastY)
                    keepInBounds()
                }
                // Updated even when not dragging, so a drag after a pinch starts from the current
                // point.
                lastX = event.x
                lastY = event.y
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    companion object {
        private const val MIN_ZOOM = 1f
        private const val MAX_ZOOM = 4f
    }
}
