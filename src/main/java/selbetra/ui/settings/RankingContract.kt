/*
 * The ranking presenter loads the contribution ranking with getRanking and publishes it through an
 * observable LiveData for the view.
 */
package selbetra.ui.settings

import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.net.ContributionRankingListEntity
import selbetra.ui.base.BaseView

interface RankingContract {

    interface View: BaseView<Presenter>

    interface Presenter {
        fun observeForContributionRankingData(): MutableLiveData<ContributionRankingListEntity>

        fun getRanking()
    }
}
