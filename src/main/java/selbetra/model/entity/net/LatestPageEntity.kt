/*
 * Groups the latest live entry, a subscription contents list and paging info.
 */
package selbetra.model.entity.net

/**
 * The live entry and the list may be null, and has_subscription_flag is a String.
 */
data class LatestPageEntity(
                        val latest_live:PremierLiveListItemEntity?,
                        val latest_subscription_contents_list:List<ContentListItemEntity>?,
                        val has_subscription_flag:String, val info:InfoEntity){

}
