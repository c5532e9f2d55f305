/*
 * Shows the launch screen: it hides the title, company logo and buttons, centres the app logo,
 * waits 700 ms, then asks the presenter to check stored credentials. The presenter answers by
 * calling toTop, which navigates away, or launchAnimation. That animation fades out the spinner,
 * slides the logo up under the title, then fades in the company logo and login button area. The
 * widget fields must be assigned in onCreateView before splash or the animation use them.
 */
package selbetra.ui.launch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import selbetra.R
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.util.CommonUtil

/**
 * 起動画面のフラグメント
 */
class LaunchFragment: Fragment(), LaunchContract.View {
    // presenter
    override var presenter: LaunchContract.Presenter = LaunchPresenter(this)

    // レイアウト
    private lateinit var launchLoadingCircle: ProgressBar
    lateinit var launchTitle: ImageView
    lateinit var launchTitleBar: View
    lateinit var launchLogoApp: ImageView
    lateinit var launchLogoCompany: ImageView
    lateinit var launchButtonArea: LinearLayout

    // スプラッシュフラグ
    private var splashFlag = 0


    /**
     * ビューの初期化
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        FirebaseManager.setScreen("スプラッシュ", this.javaClass.simpleName)
        ClickManager.allowClick()
        val view = inflater.inflate(R.layout.fragment_launch, container, false).apply {
            // ログインボタンクリックイベント
            findViewById<Button>(R.id.launchButtonLogin).setOnClickListener {
                // Navigation to login happens only when ClickManager.checkClickable returns true;
                // allowClick is called above on each view creation.
                if (ClickManager.checkClickable()) findNavController().navigate(R.id.actionLaunchToLogin)
            }
        }
        // 初回のみ行うスプラッシュ表示の準備
        if (splashFlag == 0) {
            launchLoadingCircle = view.findViewById(R.id.launchLoadingCircle)
            launchTitle = view.findViewById(R.id.launchTitle)
            launchTitleBar = view.findViewById(R.id.launchTitleBar)
            launchLogoApp = view.findViewById(R.id.launchLogoApp)
            launchLogoCompany = view.findViewById(R.id.launchLogoCompany)
            launchButtonArea = view.findViewById(R.id.launchButtonArea)
            // Set to 1 so the lookup, hiding and centring run once per fragment instance; later
            // onCreateView calls skip them, and the fields keep the views found first.
            splashFlag = 1
            // スプラッシュ後に表示するものを隠す
            launchTitle.visibility = View.INVISIBLE
            launchTitleBar.visibility = View.INVISIBLE
            launchLogoCompany.visibility = View.INVISIBLE
            launchButtonArea.visibility = View.INVISIBLE
            // スプラッシュ中のロゴ位置(中央)
            val launchItemContainer = view.findViewById<ConstraintLayout>(R.id.launchItemContainer)
            ConstraintSet().apply {
                clone(launchItemContainer)
                // Tying the logo's top and bottom to the parent centres it vertically during the
                // splash; launchAnimation later moves it with translationY, not with constraints.
                connect(launchLogoApp.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(launchLogoApp.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                applyTo(launchItemContainer)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // スプラッシュ処理
        splash()
    }

    /**
     * スプラッシュ処理
     */
    private fun splash(){
        GlobalScope.launch(Dispatchers.Main) {
            // The child job delays 700 ms and join suspends until it completes, so the spinner and
            // the credential check start 700 ms after the view is created, on the main thread.
            val splashJob: Job = launch { delay(700L) }
            splashJob.join()
            launchLoadingCircle.visibility = View.VISIBLE
            // ユーザー情報を取得
            presenter.initUser(SharedPreferenceManager.pref.appCustomerId,
                SharedPreferenceManager.pref.accessToken)
        }
    }

    /**
     * 起動アニメーション(ログインボタンと下部企業ロゴの表示)
     */
    override fun launchAnimation() {
        // The spinner fades out at the default duration; everything else starts only in its end
        // listener.
        launchLoadingCircle.animate().alpha(0f).setListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                launchTitle.alpha = 0f
                launchTitle.visibility = View.VISIBLE
                launchTitle.animate()
                    .alpha(1f)
                launchTitleBar.alpha = 0f
                launchTitleBar.visibility = View.VISIBLE
                launchTitleBar.animate()
                    .alpha(1f)
                val titleBarLocation = IntArray(2)
                launchTitleBar.getLocationInWindow(titleBarLocation)
                val titleBarTop = CommonUtil().convertPxToDp(titleBarLocation[1])
                val logoLocation = IntArray(2)
                launchLogoApp.getLocationInWindow(logoLocation)
                val logoMargin = CommonUtil().convertPxToDp(logoLocation[1])
                val titleHeight = CommonUtil().convertPxToDp(launchTitleBar.height)
                // All values are in dp, and padding is the gap from the bottom of the title bar to
                // the top of the logo. Example: bar top 200, bar height 40 and logo top 400 give
                // padding 160 and paddingTop 124. The logo then moves up 124 to 276, leaving 36 dp
                // below the bar.
                val padding = logoMargin - titleBarTop - titleHeight
                val paddingTop = padding - 36
                launchLogoApp.animate()
                    .setDuration(500)
                    .translationY(CommonUtil().convertDpToPx(-paddingTop.toFloat()))
                    .setListener(object : AnimatorListenerAdapter() {
                        // The company logo and button area appear only after the 500 ms logo slide
                        // finishes, each fading in over 500 ms.
                        override fun onAnimationEnd(animation: Animator?) {
                            launchLogoCompany.alpha = 0f
                            launchLogoCompany.visibility = View.VISIBLE
                            launchLogoCompany.animate()
                                .setDuration(500)
                                .alpha(1f)
                            launchButtonArea.alpha = 0f
                            launchButtonArea.visibility = View.VISIBLE
                            launchButtonArea.animate()
                                .setDuration(500)
                                .alpha(1f)
                        }
                    })
            }
        })
    }

    /**
     * トップ画面へ
     */
    override fun toTop() {
        // Navigation is posted to the view's queue instead of run at once, and is skipped when the
        // view is null.
        view?.post {
            val to = LaunchFragmentDirections.actionLaunchToTop()
            findNavController().navigate(to)
        }
    }
}
