/*
 * Shows the list of special products and sends taps on a product to either its product screen or
 * its sales page. The list is requested once when the fragment is created and again on each swipe
 * refresh. The observer set up in onCreateView ends the refresh spinner, switches the empty-state
 * view and builds a new adapter for each list it receives. Taps are gated by ClickManager before
 * any navigation happens.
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

class SpecialFragment : Fragment(), SpecialContract.View{
    override var presenter: SpecialContract.Presenter = SpecialPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched in onCreate rather than onCreateView, so rebuilding the view does not request
        // the list again; the new observer gets the LiveData's last value, if any.
        presenter.getSpecialList()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        ClickManager.allowClick()
        val root =  inflater.inflate(R.layout.fragment_special, container, false)
        val swipeRefresh = root.findViewById<SwipeRefreshLayout>(R.id.specialSwipeRefresh)
        swipeRefresh.setColorSchemeResources(R.color.key)
        swipeRefresh.setOnRefreshListener {
            presenter.getSpecialList()
        }
        val productList = root.findViewById<RecyclerView>(R.id.specialProductList).apply {
            setHasFixedSize(true)
            layoutManager = PreLoadLayoutManager(requireContext())
        }

        // Bound to viewLifecycleOwner so the observer is removed with the view and is not added
        // twice when the view is recreated.
        presenter.observeForSpecialProductData().observe(viewLifecycleOwner, Observer {
            // Every delivery stops the refresh indicator, including an empty list.
            swipeRefresh.isRefreshing = false
            if(it.isEmpty()){
                root.findViewById<LinearLayout>(R.id.noItemSpecial).visibility = View.VISIBLE
            } else {
                root.findViewById<LinearLayout>(R.id.noItemSpecial).visibility = View.GONE
            }
            // A new adapter is created for each delivery instead of updating the existing one.
            productList.adapter = ProductListAdapter(requireContext(), it, ProductListItemClickListener(), true)
        })
        return root
    }

    private inner class ProductListItemClickListener : ProductListClickListener {
        override fun onClick(entity: ProductListItemEntity) {
            if(ClickManager.checkClickable()) {
                // Purchased products open the product screen through this fragment's own nav
                // controller; all other products open the sales page through the activity's
                // mainContainer controller.
                if(entity.purchased_flag == "1"){
                    // Only the exact string "1" marks a privilege product.
                    val isPrivilege = entity.privilege_product_flag == "1"
                    val action = HomeFragmentDirections.actionHomeToProduct(
                        entity.product_id,
                        entity.product_name,
                        entity.product_thumbnail_url,
                        //from
                        ProductFragment.TYPE_ALL,
                        isPrivilege
                    )
                    findNavController().navigate(action)
                } else {
                    (this@SpecialFragment.activity as MainActivity).findNavController(R.id.mainContainer)
                        .navigate(TopFragmentDirections.actionTopToSalesPage(entity.product_id))
                }
            }
        }
    }


}
