/*
 * Shows the block list screen. The presenter is built with this fragment and loads entries into
 * LiveData, and the observer here switches the empty-state layout and rebuilds the adapter on
 * every emission. Tapping a row toggles its state through the presenter, which pushes an updated
 * list back through the same LiveData.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import selbetra.R
import selbetra.model.entity.BlockListEntityForDisplay
import selbetra.ui.adapter.BlockListAdapter
import selbetra.ui.common.BlockListClickListener
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.PreLoadLayoutManager

class BlockListFragment : Fragment(), BlockListContract.View {

	/**
	 * BlockListPresenter's init assigns itself back to this property, so the two point at each
	 * other once the fragment is constructed.
	 */
	override var presenter: BlockListContract.Presenter = BlockListPresenter(this)

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View {

		ClickManager.allowClick()

		val rootView = inflater.inflate(R.layout.fragment_block_list, container, false)

		// Loading starts before the observer is attached below; LiveData hands the latest value to
		// a new observer, so a result set first is not lost.
		presenter.getBlockList()
		FirebaseManager.setScreen("ブロックリスト", this::class.java.simpleName)

		rootView.findViewById<LinearLayout>(R.id.blockListHeader).apply {
			findViewById<TextView>(R.id.titleText).text = getString(R.string.blockList)
			findViewById<FrameLayout>(R.id.backButtonArea).apply {
				visibility = View.VISIBLE
				setOnClickListener {
					if (ClickManager.checkClickable()) {
						findNavController().navigateUp()
					}
				}
			}
		}

		rootView.findViewById<RecyclerView>(R.id.blockListRecyclerView).apply {
			setHasFixedSize(true)
			layoutManager = PreLoadLayoutManager(requireContext())
			presenter.observeForBlockList()
				.observe(viewLifecycleOwner, Observer { blockList ->
					// アイテムがない場合
					if (blockList.isEmpty()) {
						rootView.findViewById<LinearLayout>(R.id.noItemBlockList).visibility = View.VISIBLE
					} else {
						rootView.findViewById<LinearLayout>(R.id.noItemBlockList).visibility = View.GONE
					}
					// A new adapter is built for each emission, so every toggle replaces the whole
					// list rather than updating single rows.
					adapter = BlockListAdapter(requireContext(), blockList, BlockListItemClickListener())
				})
		}

		return rootView
	}

	/**
	 * RecyclerViewのイベント
	 */
	private inner class BlockListItemClickListener : BlockListClickListener {
		override fun onClick(entity: BlockListEntityForDisplay) {
			// Comparing with true sends a null state to the add branch, the same as false.
			if (entity.isBlock == true) {
				presenter.removeBlockList(entity.blockAppCustomerId)
			} else {
				presenter.addBlockList(entity)
			}
		}
	}
}
