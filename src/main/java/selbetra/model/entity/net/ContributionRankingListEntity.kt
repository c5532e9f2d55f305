package selbetra.model.entity.net

/**
 * contribution ranking list for network api response.
 *
 * @property list, ranking entries, if exist.
 */
data class ContributionRankingListEntity(
        val list: List<ContributionRankingEntity>?
)
