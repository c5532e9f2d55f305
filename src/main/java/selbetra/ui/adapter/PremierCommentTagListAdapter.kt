/*
 * Shows premier comment tags as rows whose tinted background is split between two weighted parts
 * according to the tag's percent. Each row also shows a circular profile image and a formatted
 * price. The adapter keeps a mutable list that reloadList replaces in place before redrawing
 * everything. Clicking a row's container passes the bound tag entity to the listener.
 */
package selbetra.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import selbetra.R
import selbetra.model.entity.PremierCommentTagEntity
import selbetra.ui.common.PremierCommentTagClickListener
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil

class PremierCommentTagListAdapter(
        val context: Context,
        val data: MutableList<PremierCommentTagEntity>,
        val listener: PremierCommentTagClickListener
): RecyclerView.Adapter<PremierCommentTagListAdapter.PremierCommentTagListViewHolder>() {
    /**
     * The constructor's list is used by reference, so clear and addAll change the caller's list
     * too. notifyDataSetChanged then rebinds every row, because no finer change information is
     * given.
     */
    fun reloadList(list: List<PremierCommentTagEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremierCommentTagListViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.column_premier_comment_tag_list, parent, false)
        return PremierCommentTagListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holderPremierCommentTagList: PremierCommentTagListViewHolder, position: Int) {
        val premierCommentTag = data[position]

        // topColor is used as a drawable resource id, and the same drawable is applied to both the
        // background and the mask view.
        holderPremierCommentTagList.background.background = context.getDrawable(premierCommentTag.topColor)
        holderPremierCommentTagList.maskBackground.background = context.getDrawable(premierCommentTag.topColor)

        // The two weights always add up to 1, splitting the container by percent. For example,
        // percent 0.3 gives the background 0.7 and the mask container 0.3.
        val backgroundWeight = holderPremierCommentTagList.background.layoutParams as LinearLayout.LayoutParams
        backgroundWeight.weight = 1.0f - premierCommentTag.percent
        val maskWeight = holderPremierCommentTagList.maskContainer.layoutParams as LinearLayout.LayoutParams
        maskWeight.weight = premierCommentTag.percent
        // The LayoutParams objects are changed in place rather than reassigned, so no relayout
        // happens on its own. requestLayout makes the container apply the new weights.
        holderPremierCommentTagList.backgroundContainer.requestLayout()

        // A null or blank URL falls back to the default profile drawable, so a recycled row never
        // keeps another tag's picture.
        if (premierCommentTag.profileImageUrl == null || premierCommentTag.profileImageUrl.isBlank()) {
            GlideUtil(context).showImageCircle(R.drawable.ic_default_profile_image, holderPremierCommentTagList.profileImage)
        } else {
            GlideUtil(context).showImageCircle(premierCommentTag.profileImageUrl, holderPremierCommentTagList.profileImage)
        }

        // The price is converted to Int before being passed to formatStringWithSeparator.
        holderPremierCommentTagList.chatPrice.text = CommonUtil().formatStringWithSeparator(premierCommentTag.price.toInt())

        holderPremierCommentTagList.bindClickEvent(premierCommentTag, listener)
    }

    inner class PremierCommentTagListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(R.id.premierCommentTagContainer)
        val background: View = itemView.findViewById(R.id.premierCommentTagBackground)
        val backgroundContainer: LinearLayout = itemView.findViewById(R.id.backgroundContainer)
        val maskBackground: View = itemView.findViewById(R.id.maskBackground)
        val profileImage: ImageView = itemView.findViewById(R.id.profileImage)
        val chatPrice: TextView = itemView.findViewById(R.id.chatPrice)
        val maskContainer: FrameLayout = itemView.findViewById(R.id.maskContainer)

        /**
         * Each bind replaces the container's click listener, so a recycled row reports the tag it
         * currently shows.
         */
        fun bindClickEvent(premierCommentTag: PremierCommentTagEntity, listener: PremierCommentTagClickListener) {
            container.setOnClickListener {
                listener.onClick(premierCommentTag)
            }
        }
    }
}
