/*
 * Sizes a frame from its own width unless it is full screen. setScreen stores the flag and calls
 * requestLayout so that onMeasure runs again with it; in full screen, the parent's measure specs
 * pass through unchanged.
 */
package selbetra.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 動画プレイヤーの枠: 16:9 of its width, or the whole screen while the video is full screen.
 */
class DynamicHeightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var isFullScreen = false

    fun setScreen(isFullScreen: Boolean) {
        this.isFullScreen = isFullScreen
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isFullScreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // The parent's height spec is ignored here. Integer division rounds down: a width of
            // 1080 gives 1080 * 9 / 16 = 607, not 607.5.
            val height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
    }
}
