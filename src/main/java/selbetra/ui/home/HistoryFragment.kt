/*
 * Shows a pull-to-refresh list of history contents driven by HistoryPresenter. The list is
 * requested on creation, on each resume and on swipe. Every list the presenter's LiveData emits
 * stops the spinner, toggles the empty placeholder and installs a new ContentListAdapter. Tapping
 * an item opens the content screen through the activity's main nav container. Tapping its
 * three-point leader asks the presenter to build an action sheet, which is shown through
 * showActionSheet.
 */
package selbetra.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import selbetra.MainActivity
import selbetra.R
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.TableOfContentsEntity
import selbetra.ui.adapter.ContentListAdapter
import selbetra.ui.base.TopFragmentDirections
import selbetra.ui.common.ClickManager
import selbetra.ui.common.ContentListClickListener
import selbetra.ui.common.ContentListThreePointsLeaderClickListener
import selbetra.ui.common.PreLoadLayoutManager
import selbetra.ui.view.ActionSheet

class HistoryFragment : Fragment(), HistoryContract.View {
    override var presenter: HistoryContract.Presenter = HistoryPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate; the result reaches the screen only once onCreateView
        // observes the LiveData.
        presenter.getHistoryContentList()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Re-opens ClickManager whenever the view is rebuilt; this fragment's item click does not
        // consult it.
        ClickManager.allowClick()

        val rootView = inflater.inflate(R.layout.fragment_history, container, false)

        val swipeRefresh = rootView.findViewById<SwipeRefreshLayout>(R.id.historySwipeRefresh)
        swipeRefresh.setColorSchemeResources(R.color.key)
        swipeRefresh.setOnRefreshListener {
            presenter.getHistoryContentList()
        }

        val contentList = rootView.findViewById<RecyclerView>(R.id.historyContentList)
        contentList.setHasFixedSize(true)
        contentList.layoutManager = PreLoadLayoutManager(requireContext())
        presenter.observeForContentListData().observe(viewLifecycleOwner, {
            swipeRefresh.isRefreshing = false
            // An empty list shows the no-history layout, and a non-empty one hides it.
            if (it.isEmpty()) rootView.findViewById<LinearLayout>(R.id.noItemHistory).visibility = View.VISIBLE
            else rootView.findViewById<LinearLayout>(R.id.noItemHistory).visibility = View.GONE

            // A mutable copy of the emitted list is handed over, and a fresh adapter replaces the
            // old one on each emission.
            contentList.adapter = ContentListAdapter(
                requireContext(),
                it.toMutableList(),
                ContentListItemClick(),
                ThreePointsLeaderClick()
            )
        })

        return rootView
    }

    private inner class ContentListItemClick: ContentListClickListener {
        override fun onClick(
            contentsId: Int,
            productId: Int,
            tableOfContents: TableOfContentsEntity,
            contentsName: String,
            contentsImageUrl: String,
            isOwn: Boolean
        ) {
            // Navigates in the top-level graph through MainActivity's mainContainer controller,
            // not this fragment's own controller.
            val action = TopFragmentDirections.actionTopToContent(productId, contentsId, tableOfContents, false)
            (activity as MainActivity).findNavController(R.id.mainContainer).navigate(action)
        }
    }

    override fun onResume() {
        // Reloads on every resume, so a first display requests the list both here and in onCreate.
        presenter.getHistoryContentList()
        super.onResume()
    }

    private inner class ThreePointsLeaderClick: ContentListThreePointsLeaderClickListener {
        override fun onClick(contentsId: Int, contentsName: String, productId: Int) {
            // Only forwards the ids; the presenter builds the items, and the sheet appears when
            // showActionSheet is called.
            presenter.createActionSheet(requireContext(), contentsId, contentsName, productId)
        }
    }

    override fun showActionSheet(contentsName: String, items: List<ActionSheetItemEntity>) {
        // Builds a new sheet on each call, titled with contentsName.
        val actionSheet = ActionSheet(requireContext(), contentsName, items)
        actionSheet.show()
    }

}
