/*
 * Binds live-event entries to rows of the shared product-list layout in a RecyclerView.
 * onCreateViewHolder inflates the row and the holder looks up its views once; onBindViewHolder
 * then derives each row's state from the entity's string flags, where a flag counts as set only
 * when it equals "1". The flags drive four separate decisions in turn: the purchased caption, the
 * date caption's text and style, the dimming mask, and which of the live or archive tags shows.
 * Because holders are reused, each decision sets both its on and off states, and the click
 * listener is rebound with the current entity on every bind.
 */
package selbetra.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import selbetra.R
import selbetra.model.entity.net.PremierLiveListItemEntity
import selbetra.ui.common.PremierLiveListClickListener
import selbetra.ui.util.GlideUtil

class PremierLiveListAdapter constructor(
        val context: Context,
        val list: List<PremierLiveListItemEntity>,
        private val premierLiveListItemClickListener: PremierLiveListClickListener) : RecyclerView.Adapter<PremierLiveListAdapter.PremierLiveListViewHolder>() {

    /**
     * Every flag field is compared with this string; any other value, including null or an empty
     * string, counts as not set.
     */
    private val FLAG_TRUE = "1"

    inner class PremierLiveListViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rowPremierLiveList: ConstraintLayout = itemView.findViewById(R.id.rowProductList)
        val premierLiveImage: ImageView = itemView.findViewById(R.id.productImage)
        val liveName: TextView = itemView.findViewById(R.id.productName)
        val captionArea: LinearLayout = itemView.findViewById(R.id.productCaptionArea)
        val captionPurchased: TextView = itemView.findViewById(R.id.productCaptionPurchased)
        val captionLiveDate: TextView = itemView.findViewById(R.id.productCaptionLiveDate)
        val liveTag: TextView = itemView.findViewById(R.id.liveTag)
        val archiveTag: TextView = itemView.findViewById(R.id.archiveTag)
        val imageMask: View = itemView.findViewById(R.id.productImageMask)

        /**
         * Called on every bind, replacing the previous listener so that a reused row reports the
         * entity it now shows.
         */
        fun bindClickPremierLiveList(entity: PremierLiveListItemEntity, listener: PremierLiveListClickListener) {
            rowPremierLiveList.setOnClickListener {
                listener.onClick(entity)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremierLiveListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_product_list, parent, false)
        return PremierLiveListViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
       return list[position].product_id.toLong()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: PremierLiveListViewHolder, position: Int) {
        val data = list[position]
        val glide = GlideUtil(context)

        glide.showImage(data.product_thumbnail_url, holder.premierLiveImage)
        holder.liveName.text = data.product_name

        holder.captionArea.visibility = View.VISIBLE

        if(data.purchased_flag == FLAG_TRUE) {
            holder.captionPurchased.visibility = View.VISIBLE
        } else {
            holder.captionPurchased.visibility = View.GONE
        }

        holder.captionLiveDate.visibility = View.VISIBLE
        // The layout's colour and typeface, which only the live branch changes on a reused holder.
        holder.captionLiveDate.setTextColor(context.getColor(R.color.textSub))
        holder.captionLiveDate.setTypeface(Typeface.DEFAULT)
        // Branch order matters: a row whose now_live_flag is "1" shows the live text even if other
        // flags are also set. Example: end_live "1" with now_archive "0" gives the archive-pending
        // text; end_live "1" with now_archive "1" hides the caption; all flags "0" give
        // delivery_start_datetime followed by the start suffix.
        when {
            data.now_live_flag == FLAG_TRUE -> {
                holder.captionLiveDate.visibility = View.VISIBLE
                holder.captionLiveDate.text = "ただいまライブ中！"
                holder.captionLiveDate.setTextColor(Color.WHITE)
                holder.captionLiveDate.setTypeface(Typeface.DEFAULT_BOLD)
            }
            data.end_live_flag == FLAG_TRUE && data.now_archive_flag != FLAG_TRUE -> {
                holder.captionLiveDate.visibility = View.VISIBLE
                holder.captionLiveDate.text = "アーカイブ準備中"
            }
            data.now_archive_flag == FLAG_TRUE -> {
                holder.captionLiveDate.visibility = View.GONE
            }
            else -> {
                holder.captionLiveDate.visibility = View.VISIBLE
                holder.captionLiveDate.text = data.delivery_start_datetime + "開始"
            }
        }

        // Same condition as the second branch above: rows that have ended but are not yet archived
        // are masked and their texts dimmed to 0.4, and every other row is reset to full opacity.
        if(data.end_live_flag == FLAG_TRUE && data.now_archive_flag != FLAG_TRUE) {
            holder.imageMask.visibility = View.VISIBLE
            holder.captionLiveDate.alpha = 0.4f
            holder.captionPurchased.alpha = 0.4f
            holder.liveName.alpha = 0.4f
        } else {
            holder.imageMask.visibility = View.GONE
            holder.captionLiveDate.alpha = 1.0f
            holder.captionPurchased.alpha = 1.0f
            holder.liveName.alpha = 1.0f
        }

        // The live tag shows only while neither the archive flag nor the end flag is "1";
        // otherwise the archive tag replaces it, so exactly one of the two is visible.
        if(data.now_archive_flag != FLAG_TRUE && data.end_live_flag != FLAG_TRUE) {
            holder.liveTag.visibility = View.VISIBLE
            holder.archiveTag.visibility = View.GONE
        } else {
            holder.liveTag.visibility = View.GONE
            holder.archiveTag.visibility = View.VISIBLE
        }

        holder.bindClickPremierLiveList(data, premierLiveListItemClickListener)
    }
}
