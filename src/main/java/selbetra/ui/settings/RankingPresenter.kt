/*
 * Loads the contribution ranking for the view on the main thread and publishes it through a
 * LiveData that the view observes. getRanking first waits a fixed delay, then calls
 * ContributionRankingApi. On error it hands the status and message to the shared error use case;
 * otherwise it stores non-null data in the LiveData.
 */
package selbetra.ui.settings

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import selbetra.model.net.ContributionRankingApi
import selbetra.model.entity.net.ContributionRankingListEntity
import selbetra.model.usecase.CommonApiErrorProcessUseCase

class RankingPresenter(
        private val rankingView: RankingContract.View) : RankingContract.Presenter {

    private var rankingData = MutableLiveData<ContributionRankingListEntity>()

    init {
        rankingView.presenter = this
    }

    override fun observeForContributionRankingData(): MutableLiveData<ContributionRankingListEntity> {
        return rankingData
    }

    override fun getRanking() {
        GlobalScope.launch(Dispatchers.Main) {
            // The delay is joined before the request starts, so the two run one after another: a
            // 150 ms response arrives after about 350 ms.
            val minLoadingTime = launch {
                // ロード表示を最低でも200msだす
                delay(200)
            }
            minLoadingTime.join()

            val contributionRankingApi = ContributionRankingApi()
            val response = contributionRankingApi.execute()
            // On error the LiveData is left unchanged, so with no earlier data the view keeps
            // showing its progress bar.
            if (response.isError) {
                CommonApiErrorProcessUseCase(response.status, response.errorMessage).call()
            } else {
                if (response.data != null) {
                    // Dispatchers.Main allows value to be assigned directly, since
                    // LiveData.setValue must run on the main thread.
                    rankingData.value = response.data
                }
            }
        }
    }
}
