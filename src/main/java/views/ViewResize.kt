package views

import android.view.ViewGroup
import app.util.ViewUtils

/** Scales the text of every TextView inside this group by [factor] ([unit] as TextView.setTextSize takes it). */
fun ViewGroup.resize(unit: Int, factor: Float) = ViewUtils.scaleTextSize(this, unit, factor)
