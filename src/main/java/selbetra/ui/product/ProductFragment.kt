/*
 * Shows one product's content list. The header, thumbnail and title come from navigation
 * arguments, and the rows come from the presenter. On every resume, the presenter's type is set
 * and the first page is requested. The base observer then clears the adapter, shows a tag icon for
 * the type and fills the list, and the add observer appends later pages. Scroll offsets go to
 * presenter.bottomLoading, and isShowNext drives the bottom spinner. Row taps open the content
 * through the activity's nav controller. Three-point taps ask the presenter for an action sheet,
 * and deleteListItem leaves the screen once the last row is removed.
 */
package selbetra.ui.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import selbetra.MainActivity
import selbetra.R
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.TableOfContentsEntity
import selbetra.model.entity.net.ContentListItemEntity
import selbetra.ui.adapter.ContentListAdapter
import selbetra.ui.base.TopFragmentDirections
import selbetra.ui.common.ClickManager
import selbetra.ui.common.ContentListClickListener
import selbetra.ui.common.ContentListThreePointsLeaderClickListener
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.NewMessageManager
import selbetra.ui.common.PreLoadLayoutManager
import selbetra.ui.util.GlideUtil
import selbetra.ui.view.ActionSheet
import selbetra.ui.view.NonScrollListView

class ProductFragment : Fragment(), ProductContract.View {
    /**
     * Lazily reads productId, productThumbnailUrl, productName, isPrivilege and type from the
     * navigation arguments.
     */
    private val args: ProductFragmentArgs by navArgs()
    /**
     * The presenter is created with this fragment as its view when the fragment is constructed.
     */
    override var presenter: ProductContract.Presenter = ProductPresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // クリック許可
        ClickManager.allowClick()
        // レイアウトの作成
        val view = inflater.inflate(R.layout.fragment_product, container, false)
        // アナリティクスにスクリーンをセット
        val clazz = this::class.java.simpleName
        // For productId 12, the screen name is "商品:12", and the class name "ProductFragment" is
        // sent alongside it.
        val screenName = "商品:" + this.args.productId.toString()
        FirebaseManager.setScreen(screenName, clazz)
        // 吹き出しがあれば消す
        NewMessageManager.hideBalloon()
        // 戻るボタンの設定
        val headerLayout = view.findViewById<LinearLayout>(R.id.productHeader)
        val backButton = headerLayout.findViewById<FrameLayout>(R.id.backButtonArea)

        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickManager.checkClickable()) {
                    // navigateUp uses this fragment's own nav controller, unlike row taps, which
                    // navigate through the activity.
                    findNavController().navigateUp()
                }
            }
        })
        // サムネイルの読み込み
        val imageView = view.findViewById<ImageView>(R.id.productThumbnail)
        GlideUtil(this.requireContext()).showImage(this.args.productThumbnailUrl, imageView)
        // タイトルの設定
        val title = view.findViewById<TextView>(R.id.productName)
        title.text = this.args.productName
        // コンテンツ一覧の設定
        val contentList = view.findViewById<NonScrollListView>(R.id.contentList)
        contentList.setHasFixedSize(true);
        contentList.layoutManager = PreLoadLayoutManager(this.requireContext())
        // The adapter starts empty and is filled only by the two observers below. The listeners
        // are inner classes so they can reach the presenter and the fragment.
        val contentAdapter = ContentListAdapter(
            this.requireContext(),
            mutableListOf<ContentListItemEntity>(),
            this.ContentListItemClick(),
            this.ThreePointsLeaderClick()
        )
        contentList.adapter = contentAdapter
        // スクロール設定
        val containerView = view.findViewById<ScrollView>(R.id.productContentScrollView)
        containerView.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Only the vertical offset is forwarded, and horizontal scrolling is ignored.
                presenter.bottomLoading(scrollY)
            }
        })
        // データの監視
        presenter.observeForBaseContentListData()
            .observe(viewLifecycleOwner, object : Observer<MutableList<ContentListItemEntity>> {
                override fun onChanged(list: MutableList<ContentListItemEntity>) {
                    // Clearing first means the refetch on every onResume replaces the rows instead
                    // of duplicating them.
                    contentAdapter.clear()
                    // "all" shows the privilege tag when args.isPrivilege is true and the
                    // purchased tag otherwise. "offline" and "favorite" show their own tags. Any
                    // other type string falls back to the purchased tag. Tags are only ever made
                    // visible here, never hidden.
                    when (presenter.type) {
                        TYPE_ALL -> {
                            if (args.isPrivilege) {
                                // タグセット
                                view.findViewById<ImageView>(R.id.tagPrivilege).visibility =
                                    View.VISIBLE
                            } else {
                                // タグセット
                                view.findViewById<ImageView>(R.id.tagPurchased).visibility =
                                    View.VISIBLE
                            }

                        }
                        TYPE_OFFLINE -> {
                            // タグセット
                            view.findViewById<ImageView>(R.id.tagOffline).visibility =
                                View.VISIBLE
                        }
                        TYPE_FAVORITE -> {
                            // タグセット
                            view.findViewById<ImageView>(R.id.tagFavorite).visibility =
                                View.VISIBLE
                        }
                        else -> {
                            view.findViewById<ImageView>(R.id.tagPurchased).visibility =
                                View.VISIBLE
                        }
                    }
                    // ローディング消す
                    view.findViewById<ProgressBar>(R.id.contentListLoadingCircle).visibility =
                        View.GONE
                    // An empty first page means nothing is left to show, so the screen is popped.
                    // setBottomLoading still runs after this.
                    if (list.isEmpty()) {
                        findNavController().navigateUp()
                    } else {
                        contentAdapter.addItem(list)
                    }
                    setBottomLoading()
                }
            })
        presenter.observeForAddContentListData()
            .observe(viewLifecycleOwner, object : Observer<MutableList<ContentListItemEntity>> {
                override fun onChanged(list: MutableList<ContentListItemEntity>) {
                    // Later pages are appended without clearing, so the rows accumulate until the
                    // next base emission.
                    contentAdapter.addItem(list)
                    setBottomLoading()
                }
            })

        return view
    }

    /**
     * The type and first page are requested before super.onResume. viewLifecycleOwner is already
     * available because onCreateView runs before onResume.
     */
    override fun onResume() {
        // タイプをセット
        presenter.type = this.args.type
        // 最新ページを読み込み
        presenter.getContentList(this.requireContext(), this.viewLifecycleOwner, args.productId)
        super.onResume()
    }

    override fun showActionSheet(contentsName: String, items: MutableList<ActionSheetItemEntity>) {
        val actionSheet = ActionSheet(this.requireContext(), contentsName, items)
        actionSheet.show()
    }

    override fun deleteListItem(contentsId: Int) {
        // When the view is already gone, the lookup is null and the removal is skipped.
        if (view?.findViewById<NonScrollListView?>(R.id.contentList) != null
        ) {
            val contentListAdapter =
                view?.findViewById<NonScrollListView>(R.id.contentList)?.adapter as ContentListAdapter
            contentListAdapter.removeItem(contentsId)
            // Removing the last row leaves the screen, matching the empty first page case.
            if (contentListAdapter.itemCount == 0) {
                findNavController().navigateUp()
            }
        }
    }

    /**
     * These are the values compared with presenter.type in the base list observer; any other value
     * takes the fallback branch.
     */
    companion object {
        const val TYPE_ALL = "all"
        const val TYPE_OFFLINE = "offline"
        const val TYPE_FAVORITE = "favorite"
    }

    /**
     * Returns 0 while no view exists, for example before onCreateView or after the view is
     * destroyed.
     */
    override fun getContainerHeight(): Int {
        val container = view?.findViewById<ScrollView>(R.id.productContentScrollView)
        if (container != null) {
            return container.height
        } else {
            return 0
        }
    }

    /**
     * Also returns 0 when there is no view.
     */
    override fun getProductContentListWrapperHeight(): Int {
        val productContentList =
            view?.findViewById<LinearLayout>(R.id.productContentListWrapper)
        if (productContentList != null) {
            return productContentList.height
        } else {
            return 0
        }
    }

    /**
     * The bottom spinner follows presenter.isShowNext after each page. Without a view, neither
     * branch changes anything.
     */
    private fun setBottomLoading() {
        if (presenter.isShowNext) {
            view?.findViewById<ProgressBar>(R.id.productContentListLoadingCircle)
                ?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ProgressBar>(R.id.productContentListLoadingCircle)?.visibility =
                View.GONE
        }
    }

    private inner class ContentListItemClick : ContentListClickListener {
        override fun onClick(
            contentsId: Int,
            productId: Int,
            tableOfContents: TableOfContentsEntity,
            contentsName: String,
            contentsImageUrl: String,
            isOwn: Boolean
        ) {
            if (ClickManager.checkClickable()) {
                // This assumes the hosting activity is MainActivity; the cast throws otherwise.
                val activity = this@ProductFragment.activity as MainActivity
                val action =
                    TopFragmentDirections.actionTopToContent(
                        productId,
                        contentsId,
                        tableOfContents,
                        false
                    )
                // Navigation goes through the activity's mainContainer controller using a
                // TopFragmentDirections action, not this fragment's own controller.
                activity.findNavController(R.id.mainContainer).navigate(action)
            }
        }
    }

    private inner class ThreePointsLeaderClick : ContentListThreePointsLeaderClickListener {
        override fun onClick(contentsId: Int, contentsName: String, productId: Int) {
            // The presenter builds the sheet's items and is expected to call showActionSheet with
            // them.
            presenter.createActionSheet(
                this@ProductFragment.requireContext(),
                contentsId,
                contentsName,
                productId
            )
        }
    }
}
