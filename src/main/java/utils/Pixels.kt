package utils

import android.content.Context
import app.dimension.DimensionUtils

/** This many dp in pixels on [context]'s screen. */
fun Int.toPixels(context: Context): Float = DimensionUtils.dpToPx(this, context)
