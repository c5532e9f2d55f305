/*
 * Builds a purchase-lead screen for one content item from its navigation arguments, showing the
 * item's image and name and a button that opens the sales page for its product id. The close text
 * and the purchase button share one ClickManager gate. allowClick resets the gate when the view is
 * created, and each listener calls checkClickable before navigating. The screen is also reported
 * to Firebase under a name that includes the product id.
 */
package selbetra.ui.sales

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import selbetra.R
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.NewMessageManager
import selbetra.ui.util.GlideUtil

/**
 * コンテンツの購入案内画面
 */
class LeadSubscriptionFragment : Fragment() {

    /**
     * Supplies contentsImageUrl, contentsName and productId, which are all read once in
     * onCreateView.
     */
    val args: LeadSubscriptionFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Resets the shared click gate so that the checkClickable calls in the listeners below can
        // pass on this screen.
        ClickManager.allowClick()
        val root = inflater.inflate(R.layout.fragment_lead_subscription, container, false)

        NewMessageManager.hideBalloon()

        // ヘッダー(閉じる)
        val header = root.findViewById<LinearLayout>(R.id.leadSubscriptionHeader)
        val backText = header.findViewById<TextView>(R.id.leftText)
        backText.visibility = View.VISIBLE
        backText.text = getString(R.string.close)
        backText.setOnClickListener {
            if (ClickManager.checkClickable()) findNavController().navigateUp()
        }

        // コンテンツ画像(16:9)
        val image = root.findViewById<ImageView>(R.id.leadSubscriptionImage)
        // The width is known only once the image is laid out.
        image.doOnLayout { image.minimumHeight = image.width * 9 / 16 }
        // The minimum height set just above keeps a 16:9 box whatever the image loads. For
        // example, a width of 1080 gives 9720 / 16, which integer division truncates from 607.5 to
        // 607.
        GlideUtil(requireContext()).showImage(args.contentsImageUrl, image)
        // コンテンツ名
        val name = root.findViewById<TextView>(R.id.leadSubscriptionTitle)
        name.text = args.contentsName
        // 購入ページに移動する
        val productId = args.productId
        val button = root.findViewById<Button>(R.id.buttonLeadSubscription)
        button.setOnClickListener {
            if (ClickManager.checkClickable()) {
                // Passes the productId captured when the view was created, not a value re-read at
                // click time.
                val action = LeadSubscriptionFragmentDirections.actionLeadSubscriptionToSalesPage(
                    productId
                )
                findNavController().navigate(action)
            }
        }

        // For example, productId 12 gives "商品購入誘導:12". The class's simple name is sent alongside
        // it.
        val screen = "商品購入誘導:$productId"
        FirebaseManager.setScreen(screen, this::class.java.simpleName)

        return root
    }

}
