/*
 * Shows a pull-to-refresh list of premier live items and decides what a tap on an item does from
 * the item's flags. The presenter fetches the list on create, on each resume and on each swipe.
 * Results come back through LiveData that the presenter holds; each result stops the spinner,
 * toggles the empty-state layout and installs a new adapter. Taps pass through ClickManager. The
 * fallback tap branch shows a loading dialog and asks the presenter for the item's detail, and
 * that answer returns through completeLoadDetail.
 */
package selbetra.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import selbetra.MainActivity
import selbetra.R
import selbetra.model.entity.net.PremierLiveListItemEntity
import selbetra.ui.adapter.PremierLiveListAdapter
import selbetra.ui.base.TopFragmentDirections
import selbetra.ui.common.ClickManager
import selbetra.ui.common.DialogManager
import selbetra.ui.common.PreLoadLayoutManager
import selbetra.ui.common.PremierLiveListClickListener
import selbetra.ui.product.ProductFragment
import selbetra.ui.view.LoadingDialogFragment

class PremierLiveFragment : Fragment(), PremierLiveContract.View {

    /**
     * PremierLivePresenter's init block assigns itself back to this property, so the view and the
     * presenter hold the same instance.
     */
    override var presenter: PremierLiveContract.Presenter = PremierLivePresenter(this)
    /**
     * A single dialog instance is reused across taps: it is shown in the fallback tap branch and
     * dismissed in completeLoadDetail.
     */
    private val loadingDialog: LoadingDialogFragment = LoadingDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.getPremierLiveList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Re-enables click gating whenever the view is rebuilt, so taps that were blocked before
        // navigating away work again on return.
        ClickManager.allowClick()
        val root = inflater.inflate(R.layout.fragment_premier_live, container, false)
        val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.premierLiveSwipeRefresh)
        swipeRefreshLayout.apply {
            setColorSchemeResources(R.color.key)
            setOnRefreshListener { presenter.getPremierLiveList() }
        }
        val premierLiveListView: RecyclerView = root.findViewById(R.id.premierLiveList)
        premierLiveListView.setHasFixedSize(true)
        premierLiveListView.layoutManager = PreLoadLayoutManager(requireContext())
        // The observer is bound to the view lifecycle, and LiveData delivers its current value to
        // a new observer, so a recreated view gets the last list at once.
        presenter.observeForPremierLiveListData().observe(viewLifecycleOwner, Observer {
            swipeRefreshLayout.isRefreshing = false
            if (it.isEmpty()) {
                root.findViewById<LinearLayout>(R.id.noItemPremierLive).visibility = View.VISIBLE
            } else {
                root.findViewById<LinearLayout>(R.id.noItemPremierLive).visibility = View.GONE
            }
            // A new adapter is built for every emission rather than updating the existing one.
            val adapter = PremierLiveListAdapter(requireContext(), it, PremierLiveListItemClick())
            premierLiveListView.adapter = adapter
        })
        return root
    }

    override fun onResume() {
        presenter.getPremierLiveList()
        super.onResume()
    }

    override fun completeLoadDetail(liveDetailEntity: PremierLiveListItemEntity?) {
        // Dismissed before branching, so the loading dialog closes whether or not detail arrived.
        loadingDialog.dismiss()
        if (liveDetailEntity != null) {
            val premierLiveActionSheetFragment = PremierLiveActionSheetFragment(
                childFragmentManager,
                liveDetailEntity,
                presenter,
                null
            )
            premierLiveActionSheetFragment.show(
                childFragmentManager,
                PremierLiveActionSheetFragment.TAG
            )
        } else {
            // The failed tap had consumed the click gate, so it is reopened here; the success
            // branch leaves it to the action sheet.
            ClickManager.allowClick()
            DialogManager.showErrorDialog(
                title = getString(R.string.error),
                message = "ライブ情報の取得に失敗しました。",
                buttonText = getString(R.string.ok),
                action = {}
            )
        }
    }

    /**
     * Inner class so it can reach the presenter, the loading dialog and the fragment's navigation.
     */
    inner class PremierLiveListItemClick : PremierLiveListClickListener {
        override fun onClick(entity: PremierLiveListItemEntity) {
            if (ClickManager.checkClickable()) {
                val productId = entity.product_id
                // Branches are checked in order. Live and purchased opens the live screen. Archive
                // and purchased opens the product page. Ended with no archive shows a notice.
                // Anything else fetches detail. For example, now_live_flag "1" with purchased_flag
                // "0" and end_live_flag "0" reaches the detail fetch.
                if (entity.now_live_flag == "1" && entity.purchased_flag == "1") {
                    (activity as MainActivity).findNavController(R.id.mainContainer).navigate(
                        TopFragmentDirections.actionTopToLive(
                            productId,
                            entity.contents_id
                        )
                    )
                } else if (entity.now_archive_flag == "1" && entity.purchased_flag == "1") {
                    val actionBuyProduct =
                        HomeFragmentDirections.actionHomeToProduct(
                            entity.archive_product_id ?: 0,
                            entity.product_name,
                            entity.product_thumbnail_url,
                            ProductFragment.TYPE_ALL,
                            false

                        )
                    findNavController().navigate(actionBuyProduct)
                } else if (entity.end_live_flag == "1" && entity.now_archive_flag != "1") {
                    // Both button callbacks reopen the click gate, since no navigation follows
                    // this dialog.
                    DialogManager.showDialog(
                        "",
                        "アーカイブ動画を準備中です。準備完了後、アーカイブ動画が配信されます。",
                        getString(R.string.ok),
                        { ClickManager.allowClick() },
                        "",
                        { ClickManager.allowClick() },
                        true
                    )
                } else {
                    // Shown before the request; completeLoadDetail dismisses it when the presenter
                    // answers.
                    loadingDialog.show(childFragmentManager, null)
                    presenter.getDetail(productId)
                }
            }
        }
    }
}
