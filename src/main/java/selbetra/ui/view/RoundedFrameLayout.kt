/*
 * Clips this frame and everything drawn in it to a rounded rectangle. The outline provider reports
 * the view's current width and height with a radius that CommonUtil computes from 8f once, at
 * construction.
 */
package selbetra.ui.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import selbetra.ui.util.CommonUtil

/**
 * 角丸で子ビューを切り抜くFrameLayout (corner radius 8dp).
 */
class RoundedFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        val radius = CommonUtil().convertDpToPx(8f)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        // Without this flag the outline would shape only shadows and would not clip the children.
        clipToOutline = true
    }
}
