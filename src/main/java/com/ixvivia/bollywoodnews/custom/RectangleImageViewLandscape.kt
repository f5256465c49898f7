package com.ixvivia.bollywoodnews.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A landscape image view: its height is 9/16 of its width.
 */
class RectangleImageViewLandscape(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height ignores heightMeasureSpec. A width of 320 gives 180; integer division rounds
        // down.
        setMeasuredDimension(measuredWidth, measuredWidth * 9 / 16)
    }
}
