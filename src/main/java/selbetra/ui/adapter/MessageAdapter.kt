/*
 * Binds a read-only list of message entities to rows inflated from row_message_list. Each row
 * shows the title, the sender name with the delivery time, a circular sender image and an optional
 * video thumbnail. onBindViewHolder fills every view and then hands the message id to the holder,
 * which attaches the row click that reports that id to the listener. getItemId exposes
 * app_message_id as the row's id, which RecyclerView uses only when stable IDs are enabled on the
 * adapter.
 */
package selbetra.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import selbetra.R
import selbetra.model.entity.net.MessageEntity
import selbetra.ui.common.MessageListClickListener
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil

class MessageAdapter(
    val context: Context,
    val list: List<MessageEntity>,
    private val messageListItemClickListener: MessageListClickListener
) : RecyclerView.Adapter<MessageAdapter.MessageListViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageListViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.row_message_list, parent, false)
        return MessageListViewHolder(itemView)
    }

    /**
     * Converts the entity's app_message_id to a Long so that each position maps to its message id
     * rather than to its index.
     */
    override fun getItemId(position: Int): Long {
        return list[position].app_message_id.toLong()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holderMessageList: MessageListViewHolder, position: Int) {
        val message = list[position]
        holderMessageList.tvTitle.text = message.title
        // Unopened messages, marked by open_flag "0", get a bold title; opened ones a plain one.
        if ("0" == message.open_flag) {
            holderMessageList.tvTitle.typeface = Typeface.DEFAULT_BOLD
        } else {
            holderMessageList.tvTitle.typeface = Typeface.DEFAULT
        }
        // The delivery datetime is formatted by CommonUtil before display.
        val dateAndTime: String = CommonUtil().dateAndTimeFormatting(message.delivery_datetime) //時間
        // No separator is inserted here, so the text is the sender name followed directly by
        // whatever the formatter returns.
        holderMessageList.tvSenderInfo.text = message.sender_name + dateAndTime
        // Both branches set an image because rows are recycled. A holder skipped here would keep
        // the previous message's picture, so a null or blank URL must load the default profile
        // drawable explicitly.
        if (message.sender_img_url == null || message.sender_img_url.isBlank()) {
            GlideUtil(context).showImageCircle(R.drawable.ic_default_profile_image, holderMessageList.ivSender)
        } else {
            GlideUtil(context).showImageCircle(message.sender_img_url, holderMessageList.ivSender)
        }
        // The thumbnail wrapper is visible only when a non-blank video thumbnail URL exists.
        if (!(message.video_thumbnail_img_url == null || message.video_thumbnail_img_url.isBlank())) {
            holderMessageList.thumbnailImageWrapper.visibility = View.VISIBLE
            GlideUtil(context).showImage(message.video_thumbnail_img_url, holderMessageList.ivThumbnail)
        } else {
            // Setting GONE explicitly hides a wrapper that a recycled row may still show from an
            // earlier message that had a thumbnail.
            holderMessageList.thumbnailImageWrapper.visibility = View.GONE
        }
        // The id is narrowed to Int because the click listener takes an Int message id.
        holderMessageList.bindClickMessageList(message.app_message_id.toInt(), messageListItemClickListener)
    }

    inner class MessageListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumbnail: ImageView = itemView.findViewById(R.id.thumbnailImage)
        val ivSender: ImageView = itemView.findViewById(R.id.senderImage)
        val tvSenderInfo: TextView = itemView.findViewById(R.id.senderInfo)
        val tvTitle: TextView = itemView.findViewById(R.id.messageTitle)
        val thumbnailImageWrapper: FrameLayout = itemView.findViewById(R.id.thumbnailImageWrapper)
        private val rowMessageList: ConstraintLayout = itemView.findViewById(R.id.rowMessageList)
        /**
         * Each bind replaces the row's previous click listener, so a recycled row reports only the
         * message it currently shows.
         */
        fun bindClickMessageList(messageId: Int, listener: MessageListClickListener) {
            rowMessageList.setOnClickListener {
                listener.onClick(messageId)
            }
        }
    }
}
