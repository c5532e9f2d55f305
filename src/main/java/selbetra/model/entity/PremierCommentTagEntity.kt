/*
 * Holds a tag's name, price, optional image and comment, a percent, and two colors as ints.
 */
package selbetra.model.entity

data class PremierCommentTagEntity(
        val displayName: String, //닉네임
        val price: String, //가격
        val profileImageUrl: String?, //프로필사진
        val comment: String?,
        val percent: Float, //퍼센트
        val topColor: Int,
        val bottomColor: Int
)
