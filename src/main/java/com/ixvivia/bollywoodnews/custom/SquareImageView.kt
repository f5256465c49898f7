/*
 * Keeps an image view square: after normal measuring, the measured height is replaced by the
 * measured width.
 */
package com.ixvivia.bollywoodnews.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view as tall as it is wide.
 */
open class SquareImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // heightMeasureSpec is ignored, so a width of 300 gives 300x300.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
