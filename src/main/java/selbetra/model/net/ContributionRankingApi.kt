/*
 * Requests the contribution ranking list with no parameters by calling ApiClient.httpPost on the
 * IO dispatcher. The response comes back typed as ContributionRankingListEntity.
 */
package selbetra.model.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.ContributionRankingListEntity

class ContributionRankingApi {
    companion object {
        private const val ACTION = "contributionranking"
    }

    suspend fun execute(): ApiClientResponseEntity<ContributionRankingListEntity> {
        return withContext(Dispatchers.IO) {
            ApiClient.httpPost(ContributionRankingListEntity::class.java, ACTION)
        }
    }
}
