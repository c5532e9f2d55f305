/*
 * Shows the contribution ranking screen, which has a header with a title and a close button that
 * navigates up, and a list of ranking entries. The view layer creates its presenter when it is
 * constructed, subscribes to the presenter's ranking LiveData in onViewCreated and only then asks
 * it to load, so the result always reaches the observer. Each emission rebuilds the list adapter
 * and shows the progress bar only while the entity's list is null. Tapping a row opens a member
 * card dialog for that row's id, and both the close button and the rows are gated by
 * ClickManager.checkClickable.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import selbetra.R
import selbetra.model.entity.net.ContributionRankingListEntity
import selbetra.ui.adapter.ContributionRankingListAdapter
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.NewMessageManager
import selbetra.ui.common.PreLoadLayoutManager
import selbetra.ui.view.NonScrollListView

/**
 * 貢献ランキング画面
 */
class RankingFragment : Fragment(), RankingContract.View {
    /**
     * RankingPresenter's init block assigns itself back to this property, so it stays the same
     * instance it was initialised with.
     */
    override var presenter: RankingContract.Presenter = RankingPresenter(this)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Runs before any listener is attached; both the close button and the row clicks later ask
        // ClickManager.checkClickable before acting.
        ClickManager.allowClick()
        val view = inflater.inflate(R.layout.fragment_ranking, container, false)
        FirebaseManager.setScreen("貢献ランキング", javaClass.simpleName)

        NewMessageManager.hideBalloon()

        // ヘッダーの設定
        val headerView: LinearLayout = view.findViewById(R.id.rankingHeader)
        // ヘッダーのタイトル
        headerView.findViewById<TextView>(R.id.titleText).let {
            it.text = getString(R.string.rankingTitle)
        }

        //close閉じるボタン
        headerView.findViewById<TextView>(R.id.leftText).let {
            it.visibility = View.VISIBLE
            it.text = getString(R.string.close)
            it.setOnClickListener {
                if (ClickManager.checkClickable()) {
                    findNavController().navigateUp()
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rankingListView = view.findViewById<NonScrollListView>(R.id.rankingList)
        rankingListView.setHasFixedSize(true)
        rankingListView.layoutManager = PreLoadLayoutManager(requireContext())
        // Starts with an entity whose list is null, so the list has an adapter before any data
        // arrives.
        rankingListView.adapter = ContributionRankingListAdapter(requireContext(), ContributionRankingListEntity(null),
                ContributionRankingListItemClickListener()
        )

        // Bound to viewLifecycleOwner so updates stop when the view is destroyed; because LiveData
        // keeps its last value, a recreated view immediately receives the previous ranking before
        // the new request finishes.
        presenter.observeForContributionRankingData().observe(
                viewLifecycleOwner,
                Observer { data ->
                    val loadingView = view.findViewById<ProgressBar>(R.id.loadingRanking)
                    // A null list means no ranking is loaded yet; INVISIBLE rather than GONE keeps
                    // the progress bar's layout space once data is shown.
                    if (data.list == null) {
                        loadingView.visibility = View.VISIBLE
                    } else {
                        loadingView.visibility = View.INVISIBLE
                    }
                    // The adapter is replaced on every emission rather than updated in place.
                    rankingListView.adapter = ContributionRankingListAdapter(requireContext(), data,
                            ContributionRankingListItemClickListener()
                    )
                }
        )

        // Called after observe is registered so the loaded value is delivered to the observer
        // above.
        presenter.getRanking()
    }

    /**
     * ContributionRankingListのクリックリスナー
     */
    private inner class ContributionRankingListItemClickListener :
            selbetra.ui.common.ContributionRankingListItemClickListener {
        override fun onItemClick(id: Int) {
            if (ClickManager.checkClickable()) {
                // The clicked row's id goes to the dialog, and showing it through
                // childFragmentManager ties it to this fragment; the null tag means it is not
                // looked up by name.
                val dialog = MemberCardDialogFragment(id)
                dialog.show(childFragmentManager, null)
            }
        }
    }
}
