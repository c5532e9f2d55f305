/*
 * Shows a mutable list of ContentListItemEntity videos with a thumbnail, duration text, a playback
 * progress bar and a title, and lets callers append, clear or remove items, each followed by a
 * full notifyDataSetChanged. While an item is downloading, its row is greyed, masked and shows a
 * spinner, and taps on its content area do nothing. Otherwise a tap builds a table of contents
 * from the whole current list and passes it, with the item's ids, name and image URL, to
 * ContentListClickListener. The three-point button is wired for every row, whatever its download
 * state.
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

class ContentListAdapter(val context: Context, val list: MutableList<ContentListItemEntity>, private val contentListClickListener: ContentListClickListener, private val threePointsLeaderClickListener: ContentListThreePointsLeaderClickListener) :
    RecyclerView.Adapter<ContentListAdapter.ContentListViewHolder>() {
    /**
     * Appends after the existing items rather than replacing them, then redraws every row.
     */
    fun addItem(items: List<ContentListItemEntity>) {
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    fun removeItem(contentsId: Int) {
        // the last matching item is removed
        var deleteIndex = -1
        // Scans the whole list instead of stopping at the first hit. For example, ids [3, 5, 3]
        // with contentsId 3 remove index 2, leaving [3, 5]; with no match, only the refresh below
        // happens.
        for (index in 0 until list.size) {
            val item = list[index]
            if (item.contents_id == contentsId) {
                deleteIndex = index
            }
        }
        if (deleteIndex != -1) {
            list.removeAt(deleteIndex)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_content_list, parent, false)
        return ContentListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ContentListViewHolder, position: Int) {
        val entity = list[position]

        // image
        val contentImageUrl = entity.video_info.video_thumbnail_url ?: ""
        GlideUtil(context).showImage(contentImageUrl, holder.contentImage)

        // duration
        val durationSeconds = entity.video_info.video_duration
        holder.duration.text = convertDurationToText(durationSeconds)

        // progress
        val progressPercent = round((entity.playBackPosition / durationSeconds) * 100).toInt()
        // The value above is computed even for a zero duration; this check is what makes a zero or
        // negative duration show an empty bar.
        holder.progress.progress = if (durationSeconds > 0) progressPercent else 0

        // title
        val contentsName = entity.contents_name
        holder.title.text = contentsName

        // leader
        val contentsId = entity.contents_id
        val productId = entity.product_id
        holder.bindThreePointsLeaderClick(
            contentsId, contentsName, productId, threePointsLeaderClickListener
        )

        // Both branches set the colour, mask, spinner and click handler, so a recycled holder
        // never keeps the look or behaviour of its previous item.
        if (entity.isDownLoading) {
            holder.title.setTextColor(downloadingTextColor)
            holder.contentImageMask.visibility = View.VISIBLE
            holder.downloadingCircle.visibility = View.VISIBLE
            holder.bindContentListClickNone()
        } else {
            holder.title.setTextColor(normalTextColor)
            holder.contentImageMask.visibility = View.GONE
            holder.downloadingCircle.visibility = View.GONE
            holder.bindContentListClick(
                contentsId, productId, contentsName, contentImageUrl, contentListClickListener
            )
        }
    }

    private fun convertDurationToText(duration: Float): String {
        // Rounds to whole seconds, then splits into hours, minutes and seconds. For example,
        // 3725.4 gives 01:02:05, while 125 gives 02:05 because hours are left out when zero.
        // Locale.US keeps the digits ASCII.
        val roundedDuration = round(duration).toInt()
        val h = roundedDuration / 3600
        val m = (roundedDuration - h * 3600) / 60
        val s = roundedDuration - h * 3600 - m * 60
        return if (h > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
        } else {
            String.format(Locale.US, "%02d:%02d", m, s)
        }
    }

    /**
     * Looks up every row view once, when the holder is created; the inner class reaches the
     * adapter's list for the table of contents.
     */
    inner class ContentListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val contentArea: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.contentArea)
        val contentImage: ImageView = itemView.findViewById<ImageView>(R.id.contentImage)
        val contentImageMask: View = itemView.findViewById<View>(R.id.contentImageMask)
        val downloadingCircle: ProgressBar = itemView.findViewById<ProgressBar>(R.id.downloadingCircle)
        val duration: TextView = itemView.findViewById(R.id.duration)
        val progress: ProgressBar = itemView.findViewById(R.id.contentProgress)
        val title: TextView = itemView.findViewById<TextView>(R.id.contentTitle)
        private val threePointsLeader: ImageView =
            itemView.findViewById<ImageView>(R.id.threePointsLeader)

        fun bindContentListClick(
            contentsId: Int, productId: Int, contentsName: String, contentsImageUrl: String,
            listener: ContentListClickListener
        ) {
            contentArea.setOnClickListener {
                // Built at tap time from the adapter's list as it stands then, so it includes
                // items added or removed after this row was bound.
                val tableOfContents = CreateTableOfContentsUseCase(list).call()
                listener.onClick(
                    contentsId, productId, tableOfContents, contentsName, contentsImageUrl, true
                )
            }
        }

        fun bindThreePointsLeaderClick(
            contentsId: Int,
            contentsName: String,
            productId: Int,
            listener: ContentListThreePointsLeaderClickListener
        ) {
            threePointsLeader.setOnClickListener { listener.onClick(contentsId, contentsName, productId) }
        }

        fun bindContentListClickNone() {
            // Replaces any listener left by an earlier bind with a no-op, so a downloading row
            // ignores taps even on a recycled holder.
            contentArea.setOnClickListener {}
        }
    }

    companion object {
        /**
         * Grey title for rows that are downloading; the white below is restored for all other
         * rows.
         */
        private val downloadingTextColor = Color.rgb(104, 104, 104)
        private val normalTextColor = Color.rgb(255, 255, 255)
    }
}
