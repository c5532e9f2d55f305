/*
 * Keeps the single SharedPreferenceStorage behind pref, which initialize must set before any other
 * use because reading an unset lateinit throws; the other functions copy, clear or read its
 * fields.
 */
package selbetra.model.preference

import android.content.Context

import selbetra.model.entity.net.CustomerEntity

object SharedPreferenceManager {
    lateinit var pref: SharedPreferenceStorage

    fun initialize(context: Context) {
        pref = SharedPreferenceStorage(context)
        // Each call increments the open counter that isShowReview reads.
        pref.countAppOpen += 1
    }

    fun setCustomerEntityInfo(customerEntity: CustomerEntity) {
        pref.mkCustomerId = customerEntity.mk_customer_id
        pref.displayName = customerEntity.display_name
        pref.businessTitle = customerEntity.business_title
        pref.rankingText = customerEntity.contribution_ranking
        pref.profileImageUrl = customerEntity.profile_img_url
    }

    /**
     * rankingText resets to "-" while the other text fields become empty.
     */
    fun resetCustomerInfo() {
        pref.appCustomerId = 0
        pref.accessToken = ""
        pref.mkCustomerId = 0
        pref.skipFlag = false
        pref.fcmToken = ""
        pref.profileImageUrl = ""
        pref.businessTitle = ""
        pref.displayName = ""
        pref.rankingText = "-"
    }

    fun isShowReview(): Boolean {
        // Thresholds are strict: 12 opens with 5 watches fails all three, while 31 opens alone is
        // enough if isReviewed is false.
        val isEnoughOpenAndWatch = pref.countAppOpen > 10 && pref.countWatchContent > 10
        val isEnoughWatch = pref.countWatchContent > 20
        val isEnoughOpen = pref.countAppOpen > 30
        if (!pref.isReviewed) {
            if (isEnoughOpenAndWatch || isEnoughWatch || isEnoughOpen) {
                return true
            }
        }
        return false
    }
}
