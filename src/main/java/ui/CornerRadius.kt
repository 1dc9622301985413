package ui

import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

/**
 * Rounds the view's corners by [radius] px (clipping its content to the outline); [inset] px are
 * left off each side of the outline.
 */
fun ViewGroup.setCornerRadius(inset: Int, radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(inset, inset, view.width - inset, view.height - inset, radius)
        }
    }
    clipToOutline = radius > 0f
}
