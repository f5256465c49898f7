package com.ixvivia.bollywoodnews.cardviewshadow

import android.content.Context
import android.util.AttributeSet

/**
 * The card of the profile screen's save button (activity_profile, cvSave): a plain CardView.
 */
class CardView(context: Context, attrs: AttributeSet?) : androidx.cardview.widget.CardView(context, attrs)
