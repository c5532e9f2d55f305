/*
 * Data for creating a live comment; chatLevel and chatPrice default to "0".
 */
package selbetra.model.entity

data class CreateLiveCommentEntity(
        val productId: Int,
        val contentsId: Int,
        var comment: String,
        val deliveryDatetime: String,
        var chatLevel: String = "0",
        var chatPrice: String = "0"
)
