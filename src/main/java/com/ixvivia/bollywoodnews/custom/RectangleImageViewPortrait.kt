package com.ixvivia.bollywoodnews.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A portrait image view for movie posters: its height is 4/3 of its width.
 */
class RectangleImageViewPortrait(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height ignores heightMeasureSpec. A width of 300 gives 400; integer division rounds
        // down.
        setMeasuredDimension(measuredWidth, measuredWidth * 4 / 3)
    }
}
