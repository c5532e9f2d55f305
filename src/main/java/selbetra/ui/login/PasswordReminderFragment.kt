/*
 * Shows the password reminder web page inside the app, under a header whose left text reads close
 * and navigates back. onCreateView builds the header. onViewCreated loads the page into the
 * WebView, installs a DisuseBrowserWebViewClient and turns JavaScript on.
 */
package selbetra.ui.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import selbetra.R
import selbetra.ui.common.DisuseBrowserWebViewClient

class PasswordReminderFragment : Fragment() {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    val view = inflater.inflate(R.layout.fragment_password_reminder, container, false)

    //画面上のHeaderを取得
    val header = view.findViewById<LinearLayout>(R.id.passwordReminderHeader)

    //タイトルテキストの設定
    header.findViewById<TextView>(R.id.titleText).apply {
      // The header comes from a shared layout, so its title and left text are filled in here for
      // this screen.
      text = getString(R.string.titlePasswordReminder)
    }
    //閉じるテキストの設定
    header.findViewById<TextView>(R.id.leftText).apply {
      text = getString(R.string.close)
      // The left text is made visible explicitly for this screen.
      visibility = View.VISIBLE
      // navigateUp returns to the previous destination in the navigation graph.
      setOnClickListener {
        //前の画面に戻る
        findNavController().navigateUp()
      }
    }

    return view
  }

  /**
   * The suppression covers enabling JavaScript on the WebView below.
   */
  @SuppressLint("SetJavaScriptEnabled")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    //WebViewを選択
    view.findViewById<WebView>(R.id.passwordReminderWebView).apply {

      //パスワードを忘れた場合のWebページを読み込む
      this.loadUrl("https://mypage.service.example/support/reminder/input")

      //WebViewClientを生成
      this.webViewClient = DisuseBrowserWebViewClient()

      //Javascriptを有効
      settings.javaScriptEnabled = true
    }
  }
}
