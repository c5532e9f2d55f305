/*
 * Defines the view and presenter pair for the block list screen: the view only holds its
 * presenter, and the presenter loads, exposes and toggles block entries.
 */
package selbetra.ui.settings

import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.BlockListEntityForDisplay
import selbetra.ui.base.BaseView

interface BlockListContract {
	interface View : BaseView<Presenter>

	interface Presenter {
		fun getBlockList()
		fun observeForBlockList(): MutableLiveData<List<BlockListEntityForDisplay>>
		fun addBlockList(entity: BlockListEntityForDisplay)
		fun removeBlockList(blockAppCustomerId: Int)
	}
}
