package com.ixvivia.bollywoodnews.custom

import android.content.Context
import android.util.AttributeSet

/**
 * The square image of a cast row (row_review_cast); the shape is SquareImageView's.
 */
class CastSquareImageView(context: Context, attrs: AttributeSet?) : SquareImageView(context, attrs)
