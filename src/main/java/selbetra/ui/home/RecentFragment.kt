/*
 * Shows a banner for the current live or archive video above a paged list of recent content,
 * acting as the View side of RecentContract while RecentPresenter fetches the data. Loading starts
 * once per fragment instance in onCreate, and results arrive through two LiveData observers
 * registered in onCreateView against the view lifecycle. A scroll listener reports the scroll
 * position so the presenter can page in more items, and the presenter's isLimit, isReload and
 * listNum decide how each list emission is drawn. Skeleton placeholders with a shared shimmer
 * animation cover the screen until the first live emission. Taps pass through
 * ClickManager.checkClickable, then either navigate directly or ask the presenter, which answers
 * through completeLoadLiveDetail or showActionSheet.
 */
package selbetra.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import selbetra.MainActivity
import selbetra.R
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.TableOfContentsEntity
import selbetra.model.entity.net.ContentListItemEntity
import selbetra.model.entity.net.PremierLiveListItemEntity
import selbetra.ui.adapter.RecentContentListAdapter
import selbetra.ui.base.TopFragmentDirections
import selbetra.ui.common.ClickManager
import selbetra.ui.common.ContentListClickListener
import selbetra.ui.common.ContentListThreePointsLeaderClickListener
import selbetra.ui.common.DialogManager
import selbetra.ui.common.PreLoadLayoutManager
import selbetra.ui.product.ProductFragment
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil
import selbetra.ui.view.ActionSheet
import selbetra.ui.view.LoadingDialogFragment
import selbetra.ui.view.NonScrollListView
import selbetra.ui.view.RoundedFrameLayout
import java.util.ArrayList

class RecentFragment : Fragment(), RecentContract.View{

    override var presenter: RecentContract.Presenter = RecentPresenter(this)
    /**
     * Stays true until the first live emission hides the skeleton; because it lives on the
     * fragment rather than its view, a recreated view for the same instance skips the skeleton.
     */
    private var isFirstLoad = true
    /**
     * One dialog instance, shown when live details must be fetched and dismissed in
     * completeLoadLiveDetail whatever the result.
     */
    private val loadingDialog = LoadingDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called here rather than in onCreateView so a view rebuilt for the same instance does not
        // refetch; the data reaches the UI only once the observers below are registered.
        presenter.getRecentList() // 初回のロード
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Re-enables clicks through ClickManager each time the view is built.
        ClickManager.allowClick()
        val view = inflater.inflate(R.layout.fragment_recent, container, false)

        // SwipeRefreshのリスナを設定
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.recentSwipeRefresh)
        swipeRefresh.setColorSchemeResources(R.color.key)
        swipeRefresh.setOnRefreshListener {
            // The refresh spinner is not stopped here; it stays on until the live observer below
            // receives its next emission.
            presenter.resetRecentData()
        }

        // ライブ・アーカイブ動画の更新監視
        presenter.observeForLiveData().observe(viewLifecycleOwner, Observer { liveEntity ->
            swipeRefresh.isRefreshing = false
            // The skeleton is cleared by live data only, so the content list may be filled while
            // the skeleton still covers the screen.
            if(isFirstLoad) hideSkeleton()
            showLatestLive(liveEntity)
        })

        // コンテンツリストの描画
        // RecyclerViewとアダプターをセットアップ
        val recyclerManager = PreLoadLayoutManager(requireContext())
        val contentList = view.findViewById<NonScrollListView>(R.id.recentContentList)
        contentList.setHasFixedSize(true)
        contentList.layoutManager = recyclerManager
        val contentListAdapter = RecentContentListAdapter(requireContext(), ArrayList<ContentListItemEntity>(), RecentContentListItemClick(), ThreePointsLeaderClick())
        contentList.adapter = contentListAdapter
        // スクロール位置の監視
        val container = view.findViewById<ConstraintLayout>(R.id.recentContainer)
        val scrollView = view.findViewById<ScrollView>(R.id.recentScrollView)
        // Passes the new vertical scroll offset and the container's full height; the presenter
        // compares them to decide when to load the next page.
        scrollView.setOnScrollChangeListener { _, _, y, _, _ ->
            presenter.bottomLoading(y, container.height)
        }
        // コンテンツ一覧の更新監視
        presenter.observeForRecentContentListData().observe(viewLifecycleOwner, Observer { contentListEntity ->
            if(!presenter.isOwn) contentListAdapter.setNotOwn()
            contentListEntity?.let { contentListEntity ->
                // ローディング表示の出し分け
                val loadingProbar = view.findViewById<ProgressBar>(R.id.recentContentListLoadingCircle)
                // When isLimit is set there are no further pages, so the bar is removed; otherwise
                // it is kept VISIBLE but at alpha 0, so it takes layout space and has a height for
                // getLoadingAreaHeight while staying unseen until showContentListLoading fades it
                // in.
                if (presenter.isLimit) {
                    loadingProbar?.visibility = View.GONE  // Probar が表示されていれば非表示
                } else {
                    loadingProbar?.visibility = View.VISIBLE  // Probar が非表示なら表示
                    loadingProbar?.alpha = 0f
                }
                // isReload makes this emission replace the whole list, for example after a
                // refresh; clearing it here means the following emissions append at
                // presenter.listNum instead.
                if (presenter.isReload) {
                    // 再度読み込み
                    contentListAdapter.reloadList(contentListEntity)
                    presenter.isReload = false
                } else {
                    // 続きを読み込み
                    contentListAdapter.addList(contentListEntity, presenter.listNum)
                }

            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The skeleton is set up here because requireView only succeeds once onCreateView has
        // returned.
        if(isFirstLoad) showSkeleton()
    }

    /**
     * Returns 0 when the view is missing from the layout, and also before layout, when height is
     * still 0; requireView still throws if the fragment has no view at all.
     */
    override fun getLiveHeight(): Int{
        val recentLiveWrapper = requireView().findViewById<RoundedFrameLayout>(R.id.liveImageWrapper)
        return recentLiveWrapper?.height ?: 0
    }

    override fun getContentListHeight(): Int{
        val contentList = requireView().findViewById<NonScrollListView>(R.id.recentContentList)
        return contentList?.height ?: 0
    }

    override fun getLoadingAreaHeight(): Int{
        val loadingProbar = requireView().findViewById<ProgressBar>(R.id.recentContentListLoadingCircle)
        return loadingProbar?.height ?: 0
    }

    override fun showContentListLoading() {
        // A fragment restored by the framework may load before its view exists.
        val loadingProbar = view?.findViewById<ProgressBar>(R.id.recentContentListLoadingCircle)
        // Fades in the bar left at alpha 0 by the list observer.
        loadingProbar?.animate()?.alpha(1f)
    }


    override fun showActionSheet(contentsName: String, items: List<ActionSheetItemEntity>){
        // Clicks are re-enabled as the sheet opens, since the tap that requested it passed
        // checkClickable.
        ClickManager.allowClick()
        ActionSheet(requireContext(), contentsName, items).show()
    }

    override fun completeLoadLiveDetail(liveDetailEntity: PremierLiveListItemEntity?){
        // The dialog is dismissed before branching; a null entity means the detail fetch failed,
        // and only that branch re-enables clicks here.
        loadingDialog.dismiss()
        if(liveDetailEntity != null){
            PremierLiveActionSheetFragment(childFragmentManager, liveDetailEntity, null, presenter).show(childFragmentManager, PremierLiveActionSheetFragment.TAG)
        }else{
            ClickManager.allowClick()
            DialogManager.showErrorDialog(getString(R.string.error),
                "ライブ情報の取得に失敗しました。",
                getString(R.string.ok)
            ) {
                // ok button
            }
        }
    }


    private fun showSkeleton(){
        requireView().findViewById<View>(R.id.recentSkeleton)?.visibility = View.VISIBLE
        // A single animation object is shared by every gradation view, so they all shimmer in
        // step: each slides horizontally from +700dp to -700dp over 2500 ms and restarts forever.
        val mAnimation = TranslateAnimation(CommonUtil().convertDpToPx(700f), CommonUtil().convertDpToPx(-700f), 0f, 0f) .apply {
            duration = 2500
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
        }
        requireView().findViewById<FrameLayout>(R.id.liveImageSkeletonGradation)?.startAnimation(mAnimation)

        setContentSkeletonAnimation(requireView().findViewById<View>(R.id.skeletonLineRow1), mAnimation)
        setContentSkeletonAnimation(requireView().findViewById<View>(R.id.skeletonLineRow2), mAnimation)
        setContentSkeletonAnimation(requireView().findViewById<View>(R.id.skeletonLineRow3), mAnimation)
        setContentSkeletonAnimation(requireView().findViewById<View>(R.id.skeletonLineRow4), mAnimation)
        setContentSkeletonAnimation(requireView().findViewById<View>(R.id.skeletonLineRow5), mAnimation)
        setContentSkeletonAnimation(requireView().findViewById<View>(R.id.skeletonLineRow6), mAnimation)
    }

    /**
     * Each skeleton row holds an image gradation and three line gradations; a missing row or child
     * is skipped through the safe calls.
     */
    private fun setContentSkeletonAnimation(skeletonRow: View?, mAnimation: TranslateAnimation){
        val contentImageGradation = skeletonRow?.findViewById<FrameLayout>(R.id.contentImageSkeletonGradation)
        val line1Gradation = skeletonRow?.findViewById<FrameLayout>(R.id.skeletonLine1Gradation)
        val line2Gradation = skeletonRow?.findViewById<FrameLayout>(R.id.skeletonLine2Gradation)
        val line3Gradation = skeletonRow?.findViewById<FrameLayout>(R.id.skeletonLine3Gradation)

        contentImageGradation?.startAnimation(mAnimation)
        line1Gradation?.startAnimation(mAnimation)
        line2Gradation?.startAnimation(mAnimation)
        line3Gradation?.startAnimation(mAnimation)
    }

    private fun hideSkeleton(){
        requireView().findViewById<View>(R.id.recentSkeleton)?.visibility = View.GONE
        // Clearing the flag stops later live emissions from hiding the skeleton again and keeps a
        // rebuilt view from showing it.
        isFirstLoad = false
    }

    private fun showLatestLive(liveEntity: PremierLiveListItemEntity?){
        if(liveEntity == null){
            // ライブorアーカイブなし
            requireView().findViewById<RoundedFrameLayout>(R.id.liveImageWrapper)?.visibility = View.GONE
        }else{
            // Flags are strings compared with "1"; the banner appears when either flag is set and
            // is hidden otherwise.
            if(liveEntity.now_archive_flag == "1" || liveEntity.now_live_flag == "1"){
                val image = liveEntity.product_thumbnail_url
                val productId = liveEntity.product_id

                // 画像ロード
                requireView().findViewById<ImageView>(R.id.liveImage)?.let{ imageView ->
                    GlideUtil(requireContext()).showImage(image, imageView)
                }
                requireView().findViewById<RoundedFrameLayout>(R.id.liveImageWrapper)?.visibility = View.VISIBLE

                // ライブタグとアーカイブタグの出し分け（どちらか一方だけ表示）
                if(liveEntity.now_archive_flag == "1"){
                    requireView().findViewById<TextView>(R.id.onAirTag)?.visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.archiveTag)?.visibility = View.VISIBLE
                }else{
                    requireView().findViewById<TextView>(R.id.onAirTag)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.archiveTag)?.visibility = View.INVISIBLE
                }

                // クリックイベント
                requireView().findViewById<RoundedFrameLayout>(R.id.liveImageWrapper)?.setOnClickListener{
                    if(ClickManager.checkClickable()){
                        // Purchased live opens the live screen through the activity's main
                        // navigation; purchased archive opens the product screen through this
                        // fragment's own controller; anything else fetches details, which come
                        // back in completeLoadLiveDetail.
                        if(liveEntity.now_live_flag == "1" && liveEntity.purchased_flag == "1"){
                            val toLive = TopFragmentDirections.actionTopToLive(productId, liveEntity.contents_id)
                            (activity as MainActivity).findNavController(R.id.mainContainer).navigate(toLive)
                        }else if(liveEntity.now_archive_flag == "1" && liveEntity.purchased_flag == "1"){
                            // A null archive_product_id is passed on as 0.
                            val toArchive = HomeFragmentDirections.actionHomeToProduct(liveEntity.archive_product_id ?: 0, liveEntity.product_name, liveEntity.product_thumbnail_url, ProductFragment.TYPE_ALL ,false)
                            findNavController().navigate(toArchive)
                        }else{
                            // ライブ詳細を取得
                            loadingDialog.show(childFragmentManager, null)
                            presenter.getLiveDetail(productId)
                        }
                    }
                }
            }else{
                // ライブorアーカイブなし
                requireView().findViewById<RoundedFrameLayout>(R.id.liveImageWrapper)?.visibility = View.GONE
            }
        }
    }

    private fun toLeadSubscription(productId: Int, contentsName: String, contentsImageUrl: String){
        // Navigates on the activity's mainContainer controller, the same top-level graph used for
        // the live screen.
        val toLeadSubscription = TopFragmentDirections.actionTopToLeadSubscription(productId, contentsName, contentsImageUrl)
        (activity as MainActivity).findNavController(R.id.mainContainer).navigate(toLeadSubscription)
    }

    private inner class RecentContentListItemClick: ContentListClickListener {
        override fun onClick(contentsId: Int, productId: Int, tableOfContents: TableOfContentsEntity, contentsName: String, contentsImageUrl: String, isOwn: Boolean) {
            if(ClickManager.checkClickable()){
                // Owned content opens the content screen; content not owned leads to the
                // subscription screen with its name and image.
                if(isOwn){
                    val toContentList = TopFragmentDirections.actionTopToContent(productId, contentsId, tableOfContents, true)
                    (activity as MainActivity).findNavController(R.id.mainContainer).navigate(toContentList)
                }else{
                    // リード記事購読に進む
                    toLeadSubscription(productId, contentsName, contentsImageUrl)
                }
            }
        }
    }

    private inner class ThreePointsLeaderClick: ContentListThreePointsLeaderClickListener {
        override fun onClick(contentsId: Int, contentsName: String, productId: Int) {
            if(ClickManager.checkClickable()){
                // The presenter builds the sheet items and returns them through showActionSheet,
                // which re-enables clicks.
                presenter.createActionSheet(requireContext(), contentsId, contentsName, productId)
            }
        }
    }


}
