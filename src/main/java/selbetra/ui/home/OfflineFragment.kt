/*
 * Shows the offline product list for the stored customer in a pull-to-refresh RecyclerView and
 * sends taps to a product page or a sales page. The presenter is created with the fragment and
 * asked for the list in onCreate, in onResume and on every pull-to-refresh. onCreateView watches
 * the presenter's LiveData for the view's lifetime, and each new list rebuilds the adapter and
 * sets the empty-state panel. Taps pass through ClickManager, which blocks repeated clicks before
 * any navigation.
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
import selbetra.model.entity.net.ProductListItemEntity
import selbetra.ui.adapter.ProductListAdapter
import selbetra.ui.base.TopFragmentDirections
import selbetra.ui.common.ClickManager
import selbetra.ui.common.PreLoadLayoutManager
import selbetra.ui.common.ProductListClickListener
import selbetra.ui.product.ProductFragment

/**
 * オフライン画面
 */
class OfflineFragment : Fragment(), OfflineContract.View {

    /**
     * Building OfflinePresenter with this also assigns this property from the presenter's init
     * block, so both ends refer to the same presenter.
     */
    override var presenter: OfflineContract.Presenter = OfflinePresenter(this)

    //画面遷移したタイミングで処理
    override fun onCreate(savedInstanceState: Bundle?) {
        // オフライン商品一覧取得処理
        presenter.getOfflineList(requireContext())

        // The load starts before the view exists. LiveData keeps the latest list, so a result that
        // arrives early still reaches the observer added in onCreateView.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 連打制御処理
        ClickManager.allowClick()
        // レイアウト取得
        val view = inflater.inflate(R.layout.fragment_offline, container, false)
        // リフレッシュ処理
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.offlineSwipeRefresh)
        swipeRefresh.setColorSchemeResources(R.color.key)
        // Pull-to-refresh only starts a reload here. The spinner is turned off by the observer
        // below once a list arrives, even an empty one.
        swipeRefresh.setOnRefreshListener {
            // オフライン商品一覧取得処理
            presenter.getOfflineList(requireContext())
        }
        // レイアウトマネージャ
        val productListView = view.findViewById<RecyclerView>(R.id.offlineProductList)
        productListView.setHasFixedSize(true)
        productListView.layoutManager = PreLoadLayoutManager(requireContext())
        // 画面に表示する商品を設定
        presenter.observeForOfflineProductData().observe(viewLifecycleOwner, Observer { productList ->
            //　商品取得完了し、リフレッシュ中かどうかをOFF
            swipeRefresh.isRefreshing = false
            // 商品がない場合は空表示
            if (productList.isEmpty()) {
                view.findViewById<LinearLayout>(R.id.noItemOffline).visibility = View.VISIBLE
            } else {
                view.findViewById<LinearLayout>(R.id.noItemOffline).visibility = View.GONE
            }

            //　画面に表示する商品一覧を設定
            val productListClickListener = ProductListItemClickListener()
            // Each new list replaces the adapter with a new one built from the whole list,
            // together with a new click listener, instead of updating the existing adapter.
            productListView.adapter = ProductListAdapter(requireContext(), productList, productListClickListener, false)
        })


        return view
    }

    //画面が表示される(非表示→表示)とき時に処理
    override fun onResume() {

        // オフライン商品一覧取得処理
        presenter.getOfflineList(requireContext())

        // On first display, onCreate and onResume each start a load, so two queries run. Each
        // result replaces the LiveData value.
        super.onResume()
    }

    /**
     * 商品一覧のアイテム選択内部クラス
     */
    private inner class ProductListItemClickListener : ProductListClickListener {
        /**
         * When purchased_flag is "1", navigation uses this fragment's controller with the offline
         * product type. Any other value uses the activity's mainContainer controller to open the
         * sales page.
         */
        override fun onClick(productListItemEntity: ProductListItemEntity) {
            // Clicks are accepted again only when onCreateView calls ClickManager.allowClick,
            // which happens each time the view is recreated.
            if (ClickManager.checkClickable()) {

                //購入済み商品かどうかの判断
                if (productListItemEntity.purchased_flag == "1") {
                    //購入済み商品ページ遷移
                    findNavController().navigate(
                                HomeFragmentDirections.actionHomeToProduct(productListItemEntity.product_id,productListItemEntity.product_name,productListItemEntity.product_thumbnail_url,ProductFragment.TYPE_OFFLINE,false))
                } else {
                    //販売ページ遷移

                    ((activity) as MainActivity).findNavController(R.id.mainContainer).navigate(
                                TopFragmentDirections.actionTopToSalesPage(productListItemEntity.product_id))
                }
            }
        }
    }
}
