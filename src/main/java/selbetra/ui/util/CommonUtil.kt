/*
 * Groups UI helpers for several jobs. Dates are turned to and from text through one
 * SimpleDateFormat held by each CommonUtil instance. Sizes are converted between px and dp with
 * the system display density. Bitmaps are decoded from a content URI with downsampling. Dates and
 * numbers are formatted for display, views are grown or shrunk by animating their layout height,
 * and card brands are mapped to drawables. The two animations pair up: expandWrapContentAnimation
 * ends at WRAP_CONTENT, and hideAnimation ends at height 0.
 */
package selbetra.ui.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.animation.AccelerateInterpolator
import selbetra.R
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.floor

/**
 * 日付の文字列&Date 変換、
 * アニメーション処理などを機能として持つクラス
 */
class CommonUtil {

    /* 日付フォーマット */
    private var dateStringFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Brand names matched by getCardBrandLogoId; the match is exact and case-sensitive.
     */
    companion object {
        /* カードブランド */
        const val BRAND_VISA = "VISA"
        const val BRAND_MASTER = "MASTER"
        const val BRAND_AMEX = "AMEX"
        const val BRAND_JCB = "JCB"
        const val BRAND_DINERS = "DINERS"

    }

    /**
     * Dateを文字列出力
     */
    fun dateToString(date: Date): String {
        return dateStringFormat.format(date)
    }

    /**
     * 文字列⇒Date
     */
    fun dateStringToDate(dateString: String?): Date? {
        // parse throws ParseException when the text does not start with the "yyyy-MM-dd HH:mm:ss"
        // pattern; a null text gives null.
        return dateString?.let { dateStringFormat.parse(it) }
    }

    /**
     * pxをdpに変換
     */
    fun convertPxToDp(px: Int): Float {
        // Uses the system metrics rather than a context's; at density 3.0, 300 px gives 100 dp.
        val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
        return (px / displayMetrics.density)
    }

    /**
     * dpをpxに変換
     */
    fun convertDpToPx(dp: Float): Float {
        val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
        // The result is not rounded; at density 2.0, 16 dp gives 32.0 px.
        return (dp * displayMetrics.density)
    }

    /**
     * UriをBitmapに変換
     */
    @SuppressLint("Recycle")
    fun convertUriToBitmap(context: Context, uri: Uri): Bitmap? {
        // URIからInputStreamを取得
        var bitmap: Bitmap? = null

        // The first stream is read with inJustDecodeBounds, so only outWidth and outHeight are
        // filled. Because that read consumes the stream, a second stream is opened for the real
        // decode.
        val inputStream = context.contentResolver.openInputStream(uri)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(inputStream, null, options)
        inputStream?.close()
        val inputStream2 = context.contentResolver.openInputStream(uri)

        // スケールを縮小
        val w = (options.outWidth / 1000).toFloat()
        // Integer division happens before toFloat, so each side counts in whole thousands of
        // pixels; a 2999 px side gives 2.0.
        val h = (options.outHeight / 1000).toFloat()
        // Downsampling happens only when both sides are at least 3000 px. For example, 4032x3024
        // gives w=4 and h=3.
        if (w > 2 && h > 2) {
            val options2 = BitmapFactory.Options()
            val minScale = if (w > h) h else w
            var scale = 2
            // Leaves inSampleSize at the largest power of two not above minScale: 3 gives 2, and 4
            // gives 4. The 4032x3024 image is decoded at 2016x1512.
            while (scale <= floor(minScale)) {
                options2.inSampleSize = scale
                scale *= 2
            }
            bitmap = BitmapFactory.decodeStream(inputStream2, null, options2)
        } else {
            // Smaller images are decoded at full size.
            bitmap = BitmapFactory.decodeStream(inputStream2)
        }
        inputStream2?.close()

        return bitmap

    }


    /**
     * 受け取った日付と時刻の文字列を 12月04日 10時50分 のようにフォーマットする
     */
    fun dateAndTimeFormatting(dateAndTime: String): String {
        // Expects text of the form "yyyy-MM-dd HH:mm:ss". If there is no space or no separators,
        // indexing throws. Month, day, hour and minute are copied as written, zero padding
        // included, after a leading full-width space.
        val splitDateAndTime = dateAndTime.split(" ")
        val date = splitDateAndTime[0].split("-")
        val time = splitDateAndTime[1].split(":")
        val formattedString = "　${date[1]}月${date[2]}日 ${time[0]}時${time[1]}分"
        return formattedString.ifBlank { "" }
    }

    /**
     * 3桁カンマ区切りの文字列取得
     */
    fun formatStringWithSeparator(number: Int): String {
        // Grouping follows the default locale; 1234567 gives "1,234,567" in an English locale.
        return String.format("%,d", number)
    }

    /**
     *
     * wrap_contentなViewをアニメーションで表示させる処理
     * Viewの高さを計測し、表示するアニメーションを設定する
     */
    fun expandWrapContentAnimation(view: View) {
        // Measured at its parent's width with no height limit, as MATCH_PARENT x WRAP_CONTENT.
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight: Int = view.measuredHeight;
        // The height is set to 0 before the view becomes visible, so the view does not appear at
        // full height before the first frame.
        view.layoutParams.height = 0;
        view.visibility = View.VISIBLE
        val valueAnimator = ValueAnimator.ofInt(0, targetHeight)
        valueAnimator.interpolator = AccelerateInterpolator()
        valueAnimator.duration = 200;
        valueAnimator.addUpdateListener { animation ->
            val layoutParams = view.layoutParams
            layoutParams.height =
                (targetHeight * animation!!.animatedFraction).toInt()
            view.layoutParams = layoutParams
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Returning to WRAP_CONTENT lets the view resize later if its content changes.
                view.layoutParams.height = LayoutParams.WRAP_CONTENT
            }
        })
        valueAnimator.start();

    }

    /**
     *  Viewを閉じる時のアニメーション処理
     *  自身の高さを計測し、消えるアニメーションを設定する
     */
    fun hideAnimation(view: View) {
        val initialHeight = view.height
        // Pins a fixed pixel height so the per-frame changes start from the current size even when
        // the view was WRAP_CONTENT.
        view.layoutParams.height = view.height
        val valueAnimator =
            ValueAnimator.ofInt(view.measuredHeight, 0)
        valueAnimator.interpolator = AccelerateInterpolator()
        valueAnimator.duration = 200
        valueAnimator.addUpdateListener { animation ->
            val layoutParams = view.layoutParams
            layoutParams.height =
                initialHeight - (initialHeight * animation.animatedFraction).toInt()
            view.layoutParams = layoutParams
        }
        valueAnimator.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Leaves the view at height 0; its visibility is not changed.
                    view.layoutParams.height = 0
                }
            }
        )
        valueAnimator.start()
    }

    /**
     * Any other text, including a brand name in a different case, maps to the generic ic_card.
     */
    fun getCardBrandLogoId(cardBrand: String): Int {
        when (cardBrand) {
            BRAND_AMEX -> return R.drawable.ic_amex
            BRAND_VISA -> return R.drawable.ic_visa
            BRAND_DINERS -> return R.drawable.ic_diners
            BRAND_MASTER -> return R.drawable.ic_master
            BRAND_JCB -> return R.drawable.ic_jcb
            else -> return R.drawable.ic_card
        }
    }

}
