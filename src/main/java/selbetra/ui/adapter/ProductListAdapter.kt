/*
 * Binds product entries to rows of the same product-list layout in a RecyclerView, masking and
 * dimming products that are not purchased. onBindViewHolder loads the thumbnail, sets the name,
 * then branches on whether purchased_flag equals "1". The constructor's isSpecialProduct decides
 * whether purchased rows show a caption at all. The row click is rebound on each bind, so the
 * listener receives the entity at that position.
 */
package selbetra.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import selbetra.R
import selbetra.model.entity.net.ProductListItemEntity
import selbetra.ui.common.ProductListClickListener
import selbetra.ui.util.GlideUtil

/**
 * isSpecialProduct is fixed for each adapter, so every purchased row in one list either shows the
 * caption or hides it.
 */
class ProductListAdapter constructor(
        val context: Context,
        val list: List<ProductListItemEntity>,
        private val productListItemClickListener: ProductListClickListener,
        private val isSpecialProduct: Boolean) : RecyclerView.Adapter<ProductListAdapter.ProductListViewHolder>() {

    inner class ProductListViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rowProductList: ConstraintLayout = itemView.findViewById(R.id.rowProductList)
        val productImageMask: View = itemView.findViewById(R.id.productImageMask)
        val productImage: ImageView = itemView.findViewById(R.id.productImage)
        val productName: TextView = itemView.findViewById(R.id.productName)
        val captionArea: LinearLayout = itemView.findViewById(R.id.productCaptionArea)
        val captionPurchased: TextView = itemView.findViewById(R.id.productCaptionPurchased)

        fun bindClickProductList(entity: ProductListItemEntity, listener: ProductListClickListener) {
            rowProductList.setOnClickListener {
                listener.onClick(entity)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_product_list, parent, false)
        return ProductListViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return list[position].product_id.toLong()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProductListViewHolder, position: Int) {
        val data = list[position]
        val thumbnailUrl = data.product_thumbnail_url
        val productName = data.product_name
        val glide = GlideUtil(context)

        glide.showImage(thumbnailUrl, holder.productImage)
        holder.productName.text = productName

        // モザイク
        if(data.purchased_flag == "1") {
            holder.productImageMask.visibility = View.GONE
            holder.productName.alpha = 1.0f
            // Only special-product lists show the caption. Both the area and the text are switched
            // in each branch, so a reused holder never keeps a caption from an earlier row.
            if(isSpecialProduct) {
                holder.captionArea.visibility = View.VISIBLE
                holder.captionPurchased.visibility = View.VISIBLE
                // Example: purchased_flag "1" with privilege_product_flag "1" shows the bonus
                // label, while a purchased row with any other privilege value shows the purchased
                // label.
                if(data.privilege_product_flag == "1") {
                    holder.captionPurchased.text = "特典"
                } else {
                    holder.captionPurchased.text = "購入済み"
                }
            } else {
                holder.captionArea.visibility = View.GONE
                holder.captionPurchased.visibility = View.GONE
            }
        } else {
            // Unpurchased rows get the mask and 0.4 name alpha and no caption. The purchased
            // branch resets mask and alpha, since holders are reused.
            holder.productImageMask.visibility = View.VISIBLE
            holder.productName.alpha = 0.4f
            holder.captionArea.visibility = View.GONE
            holder.captionPurchased.visibility = View.GONE

        }

        // Rebinding here keeps the click tied to the entity now shown, not the one the holder
        // first displayed.
        holder.bindClickProductList(data, productListItemClickListener)
    }
}
