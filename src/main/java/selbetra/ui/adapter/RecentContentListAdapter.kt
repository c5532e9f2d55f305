/*
 * Feeds a RecyclerView with content rows built from the adapter's mutable data list: each row
 * shows a thumbnail, a duration label, a watched-progress bar, a title and a delivery date. A tap
 * on the row area goes to ContentListClickListener together with a table of contents built from
 * the whole list at tap time, while the three-point button reports to its own listener. The isOwn
 * flag, cleared only by setNotOwn, decides at bind time whether the menu button is wired or the
 * row is greyed out with the button hidden; the same flag is passed on with each row tap.
 */
package selbetra.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.round

import selbetra.R
import selbetra.model.entity.net.ContentListItemEntity
import selbetra.model.usecase.CreateTableOfContentsUseCase
import selbetra.ui.common.ContentListClickListener
import selbetra.ui.common.ContentListThreePointsLeaderClickListener
import selbetra.ui.util.GlideUtil

import java.util.Locale

class RecentContentListAdapter(
    val context: Context,
    val data: MutableList<ContentListItemEntity>,
    private val contentListClickListener: ContentListClickListener,
    private val threePointsLeaderClickListener: ContentListThreePointsLeaderClickListener
) : RecyclerView.Adapter<RecentContentListAdapter.ContentListViewHolder>() {

    /**
     * Starts true and only setNotOwn changes it; setNotOwn does not notify, so rows already on
     * screen keep their look until they are rebound.
     */
    private var isOwn = true

    /**
     * When data is empty the whole list is taken; otherwise only its last listNum entries are
     * appended, e.g. 20 rows, a 30-entry list and listNum 10 add entries 21 to 30. A negative
     * listNum makes takeLast throw.
     */
    fun addList(list: List<ContentListItemEntity>, listNum: Int) {
        if (data.size == 0) {
            data.addAll(list)
        } else {
            data.addAll(list.takeLast(listNum))
        }
        notifyDataSetChanged()
    }

    /**
     * 非購読者にするためのメソッド
     */
    fun setNotOwn() {
        isOwn = false
    }

    /**
     * Replaces every row with the entries of list and redraws them all.
     */
    fun reloadList(list: List<ContentListItemEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContentListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_recent_content_list, parent, false)
        return ContentListViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ContentListViewHolder, position: Int) {
        // This local item shadows the adapter's data list for the rest of the method.
        val data = data.get(position)
        val url = data.video_info.video_thumbnail_url.orEmpty()
        GlideUtil(context).showImage(url, holder.contentImage)
        val duration = data.video_info.video_duration
        holder.duration.text = convertDurationToText(duration)
        // Example: a position of 45 and a duration of 180 give 25. Without a positive duration the
        // bar is empty.
        val percent = round((data.playBackPosition / duration) * 100).toInt()
        holder.progress.setProgress(if (duration > 0) percent else 0)
        val title = data.contents_name
        holder.title.text = title
        holder.contentDeliveryDate.text = data.delivery_date
        val contentId = data.contents_id
        val productId = data.product_id
        // isOwn is copied at bind time, so the tap reports the flag as it was when the row was
        // bound.
        holder.bindContentListClick(contentId, productId, title, url, isOwn, contentListClickListener)
        if (isOwn) {
              holder.bindThreePointsLeaderClick(
                  contentId,
                  title,
                  productId,
                  threePointsLeaderClickListener
              )
        } else {
            // Non-owned rows get a mask over the thumbnail, grey title and date text, and a menu
            // button that is hidden but still takes its space (INVISIBLE, not GONE).
            holder.contentImageMask.visibility = View.VISIBLE
            holder.title.setTextColor(Color.rgb(104, 104, 104))
            holder.contentDeliveryDate.setTextColor(Color.rgb(104, 104, 104))
            holder.threePointsLeader.visibility = View.INVISIBLE
        }
    }

    /**
     * 秒を時系列表示(HH:MM:SS)へ変換するメソッド
     */
    private fun convertDurationToText(duration: Float): String {
        //時系列表示(HH:MM:SS)へ変換
        var duration = round(duration).toInt()
        // Example: 3725.4 rounds to 3725, giving 1 hour, 2 minutes and 5 seconds, so "01:02:05";
        // 185 gives "03:05". round sends ties to the even number, so 2.5 becomes 2.
        val hh = duration / 3600
        duration %= 3600
        val mm = duration / 60
        val ss = duration % 60
        // The hours field appears only when there is at least one hour; Locale.US keeps the digits
        // ASCII.
        return if (hh > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hh, mm, ss)
        } else {
            String.format(Locale.US, "%02d:%02d", mm, ss)
        }
    }

    /**
     * Inner so the tap handler can read the adapter's full data list; each view is looked up once
     * per holder instead of on every bind.
     */
    inner class ContentListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentImage = itemView.findViewById<ImageView>(R.id.contentImage)
        val contentImageMask = itemView.findViewById<View>(R.id.contentImageMask)
        val duration = itemView.findViewById<TextView>(R.id.duration)
        val progress = itemView.findViewById<ProgressBar>(R.id.contentProgress)
        val title = itemView.findViewById<TextView>(R.id.contentTitle)
        val contentDeliveryDate = itemView.findViewById<TextView>(R.id.contentDeliveryDate)
        val threePointsLeader = itemView.findViewById<ImageView>(R.id.threePointsLeader)
        private val contentArea = itemView.findViewById<ConstraintLayout>(R.id.contentArea)
        /**
         * Each bind replaces the listener, so a recycled row reports the item it now shows.
         */
        fun bindContentListClick(
            contentsId: Int,
            productId: Int,
            contentsName: String,
            contentsImageUrl: String,
            isOwn: Boolean,
            listener: ContentListClickListener
        ) {
            contentArea.setOnClickListener {
                // Built from the adapter's whole list as it is at the moment of the tap, not as it
                // was at bind time.
                val tableOfContents = CreateTableOfContentsUseCase(data).call()
                listener.onClick(
                    contentsId,
                    productId,
                    tableOfContents,
                    contentsName,
                    contentsImageUrl,
                    isOwn
                )
            }
        }

        /**
         * Only called for owned rows; in other rows the button is hidden instead of rewired.
         */
        fun bindThreePointsLeaderClick(
            contentsId: Int,
            contentsName: String,
            productId: Int,
            listener: ContentListThreePointsLeaderClickListener
        ) {
            threePointsLeader.setOnClickListener {
                listener.onClick(
                    contentsId,
                    contentsName,
                    productId
                )
            }
        }
    }
}
