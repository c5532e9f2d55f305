/*
 * Shows a ranking list in a RecyclerView, one row per entry of data.list, with the rank, a
 * circular profile image and a display name. Each row's app_customer_id serves as its item id.
 * onBindViewHolder reads that id back through getItemId so that a tap on the profile image reports
 * it to the listener. A null list gives zero rows and binds nothing.
 */
package selbetra.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import selbetra.R
import selbetra.model.entity.net.ContributionRankingListEntity
import selbetra.ui.common.ContributionRankingListItemClickListener
import selbetra.ui.util.GlideUtil

class ContributionRankingListAdapter(
    val context: Context,
    val data: ContributionRankingListEntity,
    private val listener: ContributionRankingListItemClickListener
) :
    RecyclerView.Adapter<ContributionRankingListAdapter.ContributionRankingListViewHolder>() {

    /**
     * With a null list this falls back to the RecyclerView default id; otherwise the id is the
     * entry's app_customer_id, which onBindViewHolder also passes to the click listener.
     */
    override fun getItemId(position: Int): Long {
        if (data.list == null) return super.getItemId(position)
        return data.list?.get(position)?.app_customer_id!!.toLong()
    }

    override fun getItemCount(): Int {
        return data.list?.size ?: 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContributionRankingListViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the row's layout params from row_ranking_list apply.
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_ranking_list, parent, false)
        return ContributionRankingListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContributionRankingListViewHolder, position: Int) {
        if (data.list != null) {
            val ranking = data.list!![position].ranking
            // Only ranks 1 to 3 get bold text and their own colour. Other ranks get the layout's
            // plain typeface and colour back, since holders are reused.
            when (ranking.toInt()) {
                1 -> {
                    holder.rank.typeface = Typeface.DEFAULT_BOLD
                    holder.rank.setTextColor(Color.rgb(229, 194, 48))
                }
                2 -> {
                    holder.rank.typeface = Typeface.DEFAULT_BOLD
                    holder.rank.setTextColor(Color.rgb(147, 148, 159))
                }
                3 -> {
                    holder.rank.typeface = Typeface.DEFAULT_BOLD
                    holder.rank.setTextColor(Color.rgb(141, 86, 39))
                }
                else -> {
                    holder.rank.typeface = Typeface.DEFAULT
                    holder.rank.setTextColor(context.getColor(R.color.accent))
                }
            }
            // The rank is shown with the 位 suffix, so ranking 12 reads as 12位.
            holder.rank.text = "${ranking}位"
            val url = data.list!![position].profile_img_url
            // A null or blank URL shows the bundled default profile drawable instead of a remote
            // image.
            if (url.isNullOrBlank()) {
                GlideUtil(context).showImageCircle(R.drawable.ic_default_profile_image, holder.rankerImage)
            } else {
                GlideUtil(context).showImageCircle(url, holder.rankerImage)
            }
            holder.rankerName.text = data.list!![position].display_name

            // The Long id from getItemId is narrowed to Int, the type the listener takes.
            val customerId = getItemId(position).toInt()
            holder.bindClickRankerImage(customerId, listener)
        }
    }

    inner class ContributionRankingListViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val rank: TextView = itemView.findViewById(R.id.rank)
        val rankerImage: ImageView = itemView.findViewById(R.id.rankerImage)
        val rankerName: TextView = itemView.findViewById(R.id.rankerName)

        /**
         * Each bind replaces the image's previous click listener, so a reused holder reports the
         * id of the row it now shows.
         */
        fun bindClickRankerImage(id: Int, listener: ContributionRankingListItemClickListener) {
            rankerImage.setOnClickListener {
                listener.onItemClick(id)
            }
        }
    }
}
