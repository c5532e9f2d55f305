package selbetra.model.entity.net

/**
 * contribution ranking data for network api response.
 *
 * @property ranking, rank.
 * @property app_customer_id, customer id.
 * @property display_name, name.
 * @property profile_img_url, profile image url, if exist.
 */
data class ContributionRankingEntity(
        val ranking: String,
        val app_customer_id: String,
        val display_name: String,
        val profile_img_url: String?
)
