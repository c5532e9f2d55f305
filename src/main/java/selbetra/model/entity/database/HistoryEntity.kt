/*
 * Holds customer, product and contents ids; historyId defaults to 0 when omitted.
 */
package selbetra.model.entity.database

data class HistoryEntity(
    val historyId: Int = 0,
    val appCustomerId: Int,
    val productId: Int,
    val contentsId: Int,
)
