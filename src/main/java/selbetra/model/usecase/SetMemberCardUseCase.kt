/*
 * Writes a member entity's number, profile image, business title, display name and ranking text
 * into a member card view that was already inflated. All work happens in call, which looks up each
 * child view by id every time it runs.
 */
package selbetra.model.usecase

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import selbetra.R
import selbetra.model.entity.MemberCardEntity
import selbetra.ui.util.GlideUtil

/**
 * 会員カードの表示: fills a member card view (layout member_card) from the entity. A missing image
 * shows the default profile image; missing texts show as empty.
 */
class SetMemberCardUseCase(private val context: Context, private val memberCard: View, private val entity: MemberCardEntity) {

    fun call() {
        // The number is the format argument of the memberCardNumber string resource.
        memberCard.findViewById<TextView>(R.id.memberCardNumber).text =
            context.getString(R.string.memberCardNumber, entity.number)
        val image = memberCard.findViewById<ImageView>(R.id.memberCardProfileImage)
        // A null or empty URL loads the bundled default drawable instead of a network image; both
        // go through the same circular display call.
        if (entity.profileImageUrl.isNullOrEmpty()) {
            GlideUtil(context).showImageCircle(R.drawable.ic_default_profile_image, image)
        } else {
            GlideUtil(context).showImageCircle(entity.profileImageUrl, image)
        }
        // orEmpty turns a null title or name into an empty string before assignment.
        memberCard.findViewById<TextView>(R.id.memberCardBusinessTitle).text = entity.businessTitle.orEmpty()
        memberCard.findViewById<TextView>(R.id.memberCardDisplayName).text = entity.displayName.orEmpty()
        memberCard.findViewById<TextView>(R.id.memberCardRankingText).text = entity.rankingText
    }
}
