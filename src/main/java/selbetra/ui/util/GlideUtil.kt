package selbetra.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import selbetra.R

class GlideUtil(private val context: Context) {

    private val requestOption: RequestOptions
    private val glide: RequestBuilder<Bitmap>

    /**
     * These defaults apply to every request from this builder. The same image shows while loading
     * and on error, and the disk cache stores decoded resources.
     */
    init {
        // 画像ロード中・エラー時に表示する処理の設定
        requestOption = RequestOptions()
            .placeholder(R.drawable.placeholder_image_view)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(R.drawable.placeholder_image_view) // エラー時に指定した画像を表示する
        val glideBuilder = Glide.with(context).applyDefaultRequestOptions(requestOption)
        // asBitmap makes every load decode to a Bitmap, which the BitmapImageViewTarget overrides
        // below receive.
        glide = glideBuilder.asBitmap()
    }

    // リソースIDで画像ロード
    fun showImage(resId: Int, targetImageView: ImageView?) {
        // A null ImageView makes every showImage variant do nothing.
        if (targetImageView != null)
            glide.load(resId).into(targetImageView)
    }

    // 文字列URLで画像ロード
    fun showImage(imageUrl: String?, targetImageView: ImageView?) {
        if (targetImageView != null) {
            // A null or blank URL shows the placeholder resource directly, without requesting a
            // URL.
            if (imageUrl.isNullOrBlank()) {
                glide.load(R.drawable.placeholder_image_view).into(targetImageView)
            } else {
                glide.load(imageUrl).into(targetImageView)
            }
        }
    }

    // URIで画像ロード
    fun showImage(imageUri: Uri, targetImageView: ImageView?) {
        if (targetImageView != null)
            glide.load(imageUri).into(targetImageView)
    }

    // リソースIDで画像ロード
    fun showImageCircle(resId: Int, targetImageView: ImageView?) {
        if (targetImageView != null) {
            // centerCrop fills the view first. isCircular then rounds with a radius of half the
            // smaller side, so a square view gives a full circle.
            // A copy is cropped, so the shared builder's later plain loads stay uncropped.
            glide.clone().centerCrop()
                .load(resId)
                .into(object : BitmapImageViewTarget(targetImageView) {
                    override fun setResource(resource: Bitmap?) {
                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(
                            context.resources,
                            resource
                        )
                        circularBitmapDrawable.isCircular = true
                        targetImageView.setImageDrawable(circularBitmapDrawable)
                    }
                })
        }
    }

    // 文字列URLで画像ロード
    fun showImageCircle(imageUrl: String?, targetImageView: ImageView?) {
        if (targetImageView != null) {
            // Unlike showImage, a null URL is not checked here and goes straight to Glide.
            // A copy is cropped, so the shared builder's later plain loads stay uncropped.
            glide.clone().centerCrop()
                .load(imageUrl)
                .into(object : BitmapImageViewTarget(targetImageView) {
                    override fun setResource(resource: Bitmap?) {
                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(
                            context.resources,
                            resource
                        )
                        circularBitmapDrawable.isCircular = true
                        targetImageView.setImageDrawable(circularBitmapDrawable)
                    }
                })
        }

    }

    // URIで画像ロード
    fun showImageCircle(imageUri: Uri, targetImageView: ImageView?) {
        // The if covers the whole load chain, even though the indentation suggests otherwise.
        if (targetImageView != null)
            // A copy is cropped, so the shared builder's later plain loads stay uncropped.
            glide.clone().centerCrop()
                .load(imageUri)
        .into(object : BitmapImageViewTarget(targetImageView) {
            override fun setResource(resource: Bitmap?) {
                val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(
                    context.resources,
                    resource
                )
                circularBitmapDrawable.isCircular = true
                targetImageView.setImageDrawable(circularBitmapDrawable)
            }
        })
    }

}
