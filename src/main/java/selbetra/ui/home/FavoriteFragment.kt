/*
 * Shows the customer's favorite products in a pull-to-refresh list driven by FavoritePresenter.
 * Favorites are requested on creation, on each resume and on swipe, always for the customer id
 * held in SharedPreferenceManager. Each list the presenter's LiveData emits stops the spinner,
 * toggles the empty placeholder and installs a new adapter. Taps go through an inner listener that
 * sends purchased products to the product screen and others to the sales page.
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
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.adapter.ProductListAdapter
import selbetra.ui.base.TopFragmentDirections
import selbetra.ui.common.ClickManager
import selbetra.ui.common.PreLoadLayoutManager
import selbetra.ui.common.ProductListClickListener
import selbetra.ui.product.ProductFragment

class FavoriteFragment : Fragment(), FavoriteContract.View {

    /**
     * Built during construction, and the presenter's init assigns itself back to this property, so
     * each side holds the other before onCreate runs.
     */
    override var presenter: FavoriteContract.Presenter = FavoritePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.getFavoriteList(SharedPreferenceManager.pref.appCustomerId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Re-opens ClickManager whenever the view is rebuilt, since the item click listener below
        // returns early while checkClickable() is false.
        ClickManager.allowClick()

        val rootView = inflater.inflate(R.layout.fragment_favorite, container, false)
        val swipeRefresh = rootView.findViewById<SwipeRefreshLayout>(R.id.favoriteSwipeRefresh)
        swipeRefresh.setColorSchemeResources(R.color.key)
        swipeRefresh.setOnRefreshListener {
            presenter.getFavoriteList(SharedPreferenceManager.pref.appCustomerId)
        }

        val productList = rootView.findViewById<RecyclerView>(R.id.favoriteProductList)
        productList.setHasFixedSize(true)
        productList.layoutManager = PreLoadLayoutManager(requireContext())
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and a re-created
        // view subscribes again; LiveData redelivers its latest list to the new observer.
        presenter.observeForFavoriteProductData().observe(viewLifecycleOwner, Observer {
            swipeRefresh.isRefreshing = false
            // A null or empty list shows the no-favorites layout, and any other list hides it.
            if (it.isNullOrEmpty()) rootView.findViewById<LinearLayout>(R.id.noItemFavorite).visibility = View.VISIBLE
            else rootView.findViewById<LinearLayout>(R.id.noItemFavorite).visibility = View.GONE

            // A fresh adapter replaces the previous one on every emission, including an empty
            // list.
            productList.adapter = ProductListAdapter(
                requireContext(),
                it,
                ProductListItemClickListener(),
                false
            )
        })
        return rootView
    }

    private inner class ProductListItemClickListener: ProductListClickListener {
        override fun onClick(entity: ProductListItemEntity) {
            if (!ClickManager.checkClickable()) return
            // Purchased products (flag "1") open the product screen in the home graph with
            // TYPE_FAVORITE; any other flag value opens the sales page through the activity's main
            // container instead of this fragment's controller.
            if (entity.purchased_flag == "1") {
                val action = HomeFragmentDirections.actionHomeToProduct(
                    entity.product_id,
                    entity.product_name,
                    entity.product_thumbnail_url,
                    ProductFragment.TYPE_FAVORITE,
                    false
                )
                findNavController().navigate(action)
            } else {
                val action = TopFragmentDirections.actionTopToSalesPage(entity.product_id)
                (activity as MainActivity).findNavController(R.id.mainContainer).navigate(action)

            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, which on first display follows the load already started in
        // onCreate.
        presenter.getFavoriteList(SharedPreferenceManager.pref.appCustomerId)
    }

}
