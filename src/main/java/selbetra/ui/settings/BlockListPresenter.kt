/*
 * Loads the signed-in customer's block entries from the repository, converts them to display
 * entities, and publishes them through one LiveData that the view observes. Adding or removing an
 * entry first writes to the repository, then marks the matching row in the current list and
 * publishes a new list so observers fire.
 */
package selbetra.ui.settings

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import selbetra.model.entity.BlockListEntityForDisplay
import selbetra.model.entity.database.BlockListEntity
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.repository.BlockListRepository

class BlockListPresenter(private val blockListView: BlockListContract.View) : BlockListContract.Presenter {

	private var blockListData = MutableLiveData<List<BlockListEntityForDisplay>>()

	init {
		blockListView.presenter = this
	}

	override fun observeForBlockList(): MutableLiveData<List<BlockListEntityForDisplay>> {
		return blockListData
	}

	override fun getBlockList() {
		// Runs on the main dispatcher so the final value assignment is allowed; only the
		// conversion loop moves to Default.
		GlobalScope.launch(Dispatchers.Main) {
			val blockList = BlockListRepository().getAll(SharedPreferenceManager.pref.appCustomerId)
			val blockListForDisplay = ArrayList<BlockListEntityForDisplay>()
			withContext(Dispatchers.Default) {
				blockList.indices.forEach {
					blockListForDisplay.add(
						BlockListEntityForDisplay(
							blockList[it].appCustomerId,
							blockList[it].blockAppCustomerId,
							blockList[it].displayName,
							blockList[it].profileImageUrl
						)
					)
				}
			}
			blockListData.value = blockListForDisplay
		}
	}

	override fun addBlockList(entity: BlockListEntityForDisplay) {
		BlockListRepository().addBlockList(
			BlockListEntity(
				0,
				entity.appCustomerId,
				entity.blockAppCustomerId,
				entity.displayName,
				entity.profileImageUrl
			)
		)
		updateList(entity.blockAppCustomerId, true)
	}

	override fun removeBlockList(blockAppCustomerId: Int) {
		BlockListRepository().removeBlockList(SharedPreferenceManager.pref.appCustomerId, blockAppCustomerId)
		updateList(blockAppCustomerId, false)
	}

	/**
	 * 状態の変換
	 */
	private fun updateList(blockAppCustomerId: Int, isBlock: Boolean) {
		// If no list has been loaded yet, nothing is published, though the repository write above
		// still happened.
		blockListData.value?.let { list ->
			val updatedList = ArrayList<BlockListEntityForDisplay>()
			list.indices.forEach {
				if (list[it].blockAppCustomerId == blockAppCustomerId) {
					// For example, removing id 5 when row 2 has id 5 sets only that row's isBlock
					// to false; rows are changed in place and reused in the new list.
					list[it].isBlock = isBlock
				}
				updatedList.add(list[it])
			}
			blockListData.value = updatedList
		}
	}
}
