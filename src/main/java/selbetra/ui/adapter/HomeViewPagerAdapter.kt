/*
 * Backs a ViewPager that seems to loop without end over the tab names given to addAll. The page
 * count is the item count times LOOP_COUNT, and each position maps by modulo onto one of six home
 * fragments. instantiateItem looks up each fragment by a fixed tag, so all copies of a tab share
 * one fragment. That fragment is added once and attached again later, and destroyItem never
 * removes it. addAll must run before the pager asks for its count, since mItems is lateinit and
 * reading it earlier throws.
 */
package selbetra.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

import selbetra.ui.home.FavoriteFragment
import selbetra.ui.home.HistoryFragment
import selbetra.ui.home.OfflineFragment
import selbetra.ui.home.PremierLiveFragment
import selbetra.ui.home.RecentFragment
import selbetra.ui.home.SpecialFragment

/**
 * ホーム用ViewPagerAdapter
 *
 */
class HomeViewPagerAdapter( private val manager: FragmentManager) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    companion object {
        /** 最近使ったフラグメント位置  */
        const val RECENT_INDEX = 0
        const val TAG_RECENT = "home_recent"

        /** スペシャルフラグメント位置  */
        const val SPECIAL_INDEX = 1
        const val TAG_SPECIAL = "home_special"

        /** お気に入りフラグメント位置  */
        const val FAVORITE_INDEX = 2
        const val TAG_FAVORITE = "home_favorite"

        /** オフラインフラグメント位置  */
        const val OFFLINE_INDEX = 3
        const val TAG_OFFLINE = "home_offline"

        /** 視聴履歴フラグメント位置  */
        const val HISTORY_INDEX = 4
        const val TAG_HISTORY = "home_history"

        /** プレミアムライブフラグメント位置  */
        const val PREMIER_LIVE_INDEX = 5
        const val TAG_PREMIER_LIVE = "home_premier_live"

        /**
         * Number of copies of the item list in the page range; with 6 items the pager has 6 * 500
         * = 3000 pages.
         */
        const val LOOP_COUNT = 500
    }

    /** ループをさせるためのリスト  */
    private lateinit var mItems: ArrayList<String>

    /**
     * Folds a looped position back to an item index, e.g. position 1501 with 6 items gives 1501 %
     * 6 = 1, the special tab.
     */
    override fun getItemId(position: Int): Long {
        return (position % mItems.size).toLong()
    }

    override fun getCount(): Int {
        return mItems.size * LOOP_COUNT
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return super.isViewFromObject(view, `object`)
    }

    override fun getPageTitle(position: Int): String? {
        return getValueAt(position)
    }

    override fun setPrimaryItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getItem(position: Int): Fragment {
        // Indices beyond PREMIER_LIVE_INDEX, possible when more than six items were added, fall
        // back to the recent tab.
        return when (getItemId(position).toInt()) {
            RECENT_INDEX -> RecentFragment()
            SPECIAL_INDEX -> SpecialFragment()
            FAVORITE_INDEX -> FavoriteFragment()
            OFFLINE_INDEX -> OfflineFragment()
            HISTORY_INDEX -> HistoryFragment()
            PREMIER_LIVE_INDEX -> PremierLiveFragment()
            else -> RecentFragment()
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // フラグメントは破棄せず保持する
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemTag = getItemTag(position)
        var fragment = manager.findFragmentByTag(itemTag)
        val transaction: FragmentTransaction = manager.beginTransaction()
        if (fragment != null) {
            transaction.attach(fragment)
        } else {
            fragment = getItem(position)
            transaction.add(container.id, fragment, itemTag)
        }
        // New and reattached fragments are capped at STARTED; under
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT the base setPrimaryItem lifts only the current
        // page to RESUMED.
        transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        // Committing at once makes the fragment findable by its tag on the very next
        // instantiateItem call, before any pending transaction runs.
        transaction.commitNow()
        return fragment
    }

    fun addAll(items: List<String>) {
        mItems = ArrayList(items)
    }

    /**
     * 中央位置を取得
     *
     * @param position 位置
     * @return 中央位置
     */
    fun getCenterPosition(position: Int): Int {
        // The copy of item position in the middle of the loop: with 6 items and position 1, this
        // gives 6 * 500 / 2 + 1 = 1501.
        return mItems.size * LOOP_COUNT / 2 + position
    }

    /**
     * 値取得
     *
     * @param position 位置
     * @return 値
     */
    fun getValueAt(position: Int): String? {
        // With no items there is no title to show, so null is returned; otherwise the title comes
        // from the item index of the looped position.
        return if (mItems.size == 0) {
            null
        } else {
            mItems[position % mItems.size]
        }
    }

    /**
     * タブごとのタグを取得
     *
     * @param position 選択ポジション
     * @return タグ
     */
    private fun getItemTag(position: Int): String {
        return when (getItemId(position).toInt()) {
            RECENT_INDEX -> TAG_RECENT
            SPECIAL_INDEX -> TAG_SPECIAL
            FAVORITE_INDEX -> TAG_FAVORITE
            OFFLINE_INDEX -> TAG_OFFLINE
            HISTORY_INDEX -> TAG_HISTORY
            PREMIER_LIVE_INDEX -> TAG_PREMIER_LIVE
            else -> TAG_RECENT
        }
    }
}
