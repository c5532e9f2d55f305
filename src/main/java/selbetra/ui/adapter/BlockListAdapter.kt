/*
 * Fills a RecyclerView with customer rows from a fixed list of BlockListEntityForDisplay; each row
 * shows a circular profile image, a display name and a button. onBindViewHolder picks the image
 * source and button label from the item, then hands the item to the view holder, which wires the
 * button to the BlockListClickListener. The adapter never changes the list itself; what a tap does
 * is decided by the listener.
 */
package selbetra.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import selbetra.R
import selbetra.model.entity.BlockListEntityForDisplay
import selbetra.ui.common.BlockListClickListener
import selbetra.ui.util.GlideUtil

class BlockListAdapter(
    val context: Context,
    val list: List<BlockListEntityForDisplay>,
    private val blockListItemClickListener: BlockListClickListener
) :
    RecyclerView.Adapter<BlockListAdapter.BlockListViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_block_list, parent, false)
        return BlockListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Uses the customer id as the row id; RecyclerView consults this only when stable ids are
     * enabled on the adapter.
     */
    override fun getItemId(position: Int): Long {
        return list[position].appCustomerId.toLong()
    }


    override fun onBindViewHolder(holder: BlockListViewHolder, position: Int) {
        val item = list[position]

        // profile image
        val profileImageUrl = item.profileImageUrl
        // A null, empty or whitespace-only URL falls back to the bundled default profile drawable,
        // so a row without an image still gets a circular placeholder.
        if (profileImageUrl == null || profileImageUrl.isBlank()) {
            GlideUtil(context).showImageCircle(
                R.drawable.ic_default_profile_image,
                holder.profileImageView
            )
        } else {
            GlideUtil(context)
                .showImageCircle(item.profileImageUrl, holder.profileImageView)
        }

        // display name
        holder.displayName.text = item.displayName

        // block button
        if (item.isBlock) {
            // Both branches set the label, so a recycled holder never keeps the text of its
            // previous item: isBlock true shows the blocking string, false shows the removed
            // string.
            holder.blockTriggerButton.text = context.getString(R.string.blocking)
        } else {
            holder.blockTriggerButton.text = context.getString(R.string.removed)
        }

        // trigger button action
        holder.bindClickEvent(item, blockListItemClickListener)

    }

    /**
     * Looks up its three views once, when the holder is created, so each bind reuses these fields.
     */
    inner class BlockListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profileImageView: ImageView = itemView.findViewById<ImageView>(R.id.profileImage)
        val displayName: TextView = itemView.findViewById<TextView>(R.id.blockCustomerDisplayName)
        val blockTriggerButton: Button = itemView.findViewById<Button>(R.id.blockTriggerButton)
        fun bindClickEvent(
            entity: BlockListEntityForDisplay,
            listener: BlockListClickListener
        ) {
            // Sets a new listener on every bind, replacing the one from the holder's previous
            // item, so a recycled row reports the entity it now shows.
            this.blockTriggerButton.setOnClickListener {
                listener.onClick(entity)
            }
        }
    }
}
