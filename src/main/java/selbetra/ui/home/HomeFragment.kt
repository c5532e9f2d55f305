package selbetra.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.nshmura.recyclertablayout.RecyclerTabLayout
import selbetra.R
import selbetra.ui.adapter.HomeViewPagerAdapter

//ホーム画面Fragment
class HomeFragment : Fragment() {

    //ViewPager
    private lateinit var viewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        //カテゴリリスト
        val categoryList = ArrayList<String>()

        //カテゴリ設定
        categoryList.add(HomeViewPagerAdapter.RECENT_INDEX, getString(R.string.tabRecent))
        categoryList.add(HomeViewPagerAdapter.SPECIAL_INDEX, getString(R.string.tabSpecial))
        categoryList.add(HomeViewPagerAdapter.FAVORITE_INDEX, "お気に入り")
        categoryList.add(HomeViewPagerAdapter.OFFLINE_INDEX, "オフライン")
        // Exactly five tabs are added before this point, so the optional premier live tab can go
        // at index 5.
        categoryList.add(HomeViewPagerAdapter.HISTORY_INDEX, "視聴履歴")
        //プレミアライブ
        if (getString(R.string.premierLiveFlag) == getString(R.string.flagTrue)) categoryList.add(HomeViewPagerAdapter.PREMIER_LIVE_INDEX, "プレミアライブ")

        //カテゴリーのtabレイアウト
        val recyclerTabLayout = view.findViewById<RecyclerTabLayout>(R.id.recyclerTabLayout)

        //ホーム画面Adapter
        val adapter = HomeViewPagerAdapter(childFragmentManager)
        // The pager later starts halfway through categoryList.size * 500 pages, e.g. 6 tabs start
        // at page 1500, leaving room to swipe both ways.
        adapter.addAll(categoryList)

        // ViewPagerの各設定
        viewPager = view.findViewById(R.id.homeViewPager)
        //画面外Fragmentの保持数
        viewPager.offscreenPageLimit = 1
        //アダプターをセット
        viewPager.adapter = adapter
        //スワイプすることで無限にコンテンツが続くようにするための処理
        viewPager.currentItem = adapter.getCenterPosition(HomeViewPagerAdapter.RECENT_INDEX)
        // ViewPagerのスクロール監視
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Within categoryList.size pages of either end, the pager jumps back to the center
            // without animation so swiping appears endless.
            override fun onPageSelected(position: Int) {
                // Tab views put back by the child fragment manager when this view was rebuilt get
                // their page info only once selected, so the pages are laid out again.
                viewPager.requestLayout()
                //スライドの最大数より左端の場合
                val isStartPos = categoryList.size >= position
                //スライドの最大数より右端の場合
                val isEndPos = adapter.count - categoryList.size <= position

                //最大数よりマイナス側や加算した場合、見た目が同じ中央の位置に移動する
                // The jump lands on the same tab, and the scroll below would undo it.
                if (isStartPos || isEndPos) {
                    viewPager.setCurrentItem(adapter.getCenterPosition(position % categoryList.size), false)
                    return
                }
                //スクロール
                viewPager.setCurrentItem(position, true)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // ViewPagerをセット
        recyclerTabLayout.setUpWithViewPager(viewPager)

        return view
    }
}
