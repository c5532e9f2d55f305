/*
 * Binds a list of live comments to rows of one layout that holds both a plain comment block and a
 * premier comment block, showing only one of them per row. Comments with a chat level above zero
 * use the premier block, with colors taken from the matching PremierCommentValues entry; all
 * others use the plain block, rendered from escaped HTML. The setters for archive mode, moderator
 * status and viewer ID change adapter-wide state read during binding, so they should be called
 * before rows are bound. Both blocks route profile and menu taps to the two listeners passed in.
 */
package selbetra.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import selbetra.R
import selbetra.model.common.PremierCommentValues
import selbetra.model.entity.LiveCommentEntity
import selbetra.ui.common.LiveCommentProfileImageClickListener
import selbetra.ui.common.LiveCommentThreePointsLeaderClickListener
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil

class LiveCommentListAdapter(
    val context: Context,
    val data: MutableList<LiveCommentEntity>,
    private val liveCommentProfileImageClickListener: LiveCommentProfileImageClickListener,
    private val liveCommentThreePointsLeaderClickListener: LiveCommentThreePointsLeaderClickListener
) : RecyclerView.Adapter<LiveCommentListAdapter.LiveCommentViewHolder>() {

    /**
     * Stays 0 until setAppCustomerId is called.
     */
    private var appCustomerId = 0
    private var isModerator = false
    private var isLive = true

    /**
     * The archive, moderator and ID setters have no way to be undone and trigger no refresh, so
     * rows already bound keep their old look until they are bound again.
     */
    fun setIsArchive()  {
        this.isLive = false
    }

    fun setIsModerator() {
        this.isModerator = true
    }

    fun setAppCustomerId(id: Int) {
        this.appCustomerId = id
    }

    /**
     * Appends to the list passed into the constructor, so the caller's reference sees the change;
     * notifyDataSetChanged then rebinds every row, not just the new ones.
     */
    fun addList(list: List<LiveCommentEntity>) {
        this.data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Clears before adding so the new list replaces the old one rather than stacking on it.
     */
    fun reloadList(list: List<LiveCommentEntity>) {
        this.data.clear()
        this.data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Each holder carries both blocks' views because a recycled row may switch between plain and
     * premier on its next bind.
     */
    inner class LiveCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //보통 코멘트 뷰들
        val rowLiveCommentList = itemView.findViewById<FrameLayout>(R.id.rowLiveCommentList)
        val defaultCommentContainer = itemView.findViewById<ConstraintLayout>(R.id.defaultCommentContainer)
        val profileImage = itemView.findViewById<ImageView>(R.id.profileImage)
        val commentText = itemView.findViewById<TextView>(R.id.commentText)
        val threePointsLeader = itemView.findViewById<ImageView>(R.id.threePointsLeader)
        // 프리미어 코멘트 뷰들
        val premierCommentContainer = itemView.findViewById<FrameLayout>(R.id.premierCommentContainer)
        val premierCommentHeader = itemView.findViewById<ConstraintLayout>(R.id.premierCommentHeader)
        val premierCommentProfileImage = itemView.findViewById<ImageView>(R.id.premierCommentProfileImage)
        val premierCommentSenderName = itemView.findViewById<TextView>(R.id.premierCommentSenderName)
        val premierCommentPrice = itemView.findViewById<TextView>(R.id.settlementDialogPrice)
        val premierCommentText = itemView.findViewById<TextView>(R.id.premierCommentText)
        val premierCommentThreePointsLeader = itemView.findViewById<ImageView>(R.id.premierCommentThreePointsLeader)

        /**
         * Sets the same handler on both profile images, since whichever block is hidden cannot be
         * tapped.
         */
        fun bindProfileImageClick(
            id: Int,
            listener: LiveCommentProfileImageClickListener
        ) {
            profileImage.setOnClickListener {
                listener.onClick(id)
            }
            premierCommentProfileImage.setOnClickListener {
                listener.onClick(id)
            }
        }

        fun bindThreePointsLeaderClick(
            commentId: String,
            displayName: String,
            senderAppCustomerId: String,
            profileImageUrl: String,
            listener: LiveCommentThreePointsLeaderClickListener
        ) {
            threePointsLeader.setOnClickListener {
                listener.onClick(
                    commentId,
                    displayName,
                    senderAppCustomerId,
                    profileImageUrl
                )
            }
            premierCommentThreePointsLeader.setOnClickListener {
                listener.onClick(
                    commentId,
                    displayName,
                    senderAppCustomerId,
                    profileImageUrl
                )
            }
        }
    }

    /**
     * The same layout is inflated for every row, and viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveCommentViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_live_comment_list, parent, false)
        return LiveCommentViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: LiveCommentViewHolder, position: Int) {
        // In archive mode the row shows timeOnArchive instead of timeOnLive.
        val comment = data[position]
        val displayCommentTimeText = if (isLive) {
            comment.timeOnLive
        } else {
            comment.timeOnArchive
        }
        val level = comment.chatLevel.toInt()
        // The branch returns the image view of the block it made visible, so the image load below
        // always targets the shown block.
        val profileImageView =
            if (level > 0) {
                // 프리미어 코멘트 뷰
                holder.defaultCommentContainer.visibility = View.GONE
                holder.premierCommentContainer.visibility = View.VISIBLE
                // 프로필 이미지
                val premierProfileImageView = holder.premierCommentProfileImage
                // 메시지
                val premierMessage = comment.comment
                // A null or blank message hides the text view, leaving only the header with name
                // and price.
                if (premierMessage.isNullOrBlank()) {
                    // 메시지 뷰 GONE
                    holder.premierCommentText.visibility = View.GONE
                } else {
                    // 메시지 뷰 VISIBLE
                    holder.premierCommentText.visibility = View.VISIBLE
                    holder.premierCommentText.text = premierMessage
                }
                // 후원자 명
                holder.premierCommentSenderName.text = comment.displayName
                // 금액
                holder.premierCommentPrice.text =
                    CommonUtil().formatStringWithSeparator(comment.chatPrice.toInt())
                // 프리미어 코멘트 리소스 별 색상 업데이트
                val premierLevelType =
                    PremierCommentValues.values().first { level == it.level }
                // first throws if no PremierCommentValues entry has this level, e.g. a level with
                // no defined entry.
                holder.premierCommentHeader.background = context.getDrawable(premierLevelType.topColor)
                holder.premierCommentText.background = context.getDrawable(premierLevelType.bottomColor)
                premierProfileImageView
            } else {
                // 보통 코멘트 뷰
                holder.defaultCommentContainer.visibility = View.VISIBLE
                holder.premierCommentContainer.visibility = View.GONE
                val defaultProfileImageView = holder.profileImage
                // The time text is inserted without escaping, while the name and message are
                // escaped in getDefaultAttributedText.
                holder.commentText.text = HtmlCompat.fromHtml(
                    getDefaultAttributedText(displayCommentTimeText, comment.displayName, comment.comment),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                defaultProfileImageView
            }
        // An empty URL falls back to the bundled default profile drawable.
        if (comment.profileImageUrl.isEmpty()) {
            GlideUtil(context).showImageCircle(
                resId = R.drawable.ic_default_profile_image,
                targetImageView = profileImageView
            )
        } else {
            GlideUtil(context).showImageCircle(
                imageUrl = comment.profileImageUrl,
                targetImageView = profileImageView
            )
        }
        // 프로필 클릭 액션 바인드
        holder.bindProfileImageClick(comment.appCustomerId.toInt(), liveCommentProfileImageClickListener)
        // 점 세 개 메뉴 클릭 액션 바인드
        holder.bindThreePointsLeaderClick(
            comment.commentId,
            comment.displayName,
            comment.appCustomerId,
            comment.profileImageUrl,
            liveCommentThreePointsLeaderClickListener)
        holder.threePointsLeader.visibility = View.VISIBLE
    }

    /**
     * Builds one line as gray time, bold white name and white message, separated by non-breaking
     * spaces. For example, the name "A<b>" is encoded as "A&lt;b&gt;", so it shows literally
     * instead of starting bold text. The leading indentation is removed by trimIndent, and
     * FROM_HTML_MODE_COMPACT collapses the remaining line breaks in the markup.
     */
    private fun getDefaultAttributedText(
        commentTime: String,
        senderName: String,
        message: String
    ): String {
        // 사용자 입력은 HTML 로 해석되지 않도록 이스케이프
        return """
            <html>
                <font color="#CCCCCC">$commentTime&nbsp;</font>
                <strong><font color="#FFFFFF">${TextUtils.htmlEncode(senderName)}&nbsp;</font></strong>
                <font color="#FFFFFF">${TextUtils.htmlEncode(message)}</font>
            </html>
        """.trimIndent()
    }

    private fun canShowThreePointLeader(commentAppCustomerId: Int): Boolean {
        return if (isLive) {
            if (isModerator || appCustomerId == commentAppCustomerId) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
