/*
 * Validates login input, then on the main dispatcher calls the login API, saves the returned
 * customer id and access token, fetches customer details and sends the view to the top screen. The
 * view resets its messages and starts loading first. The validation-failure branch, each API-error
 * return, the missing-data return and the normal end all call ClickManager.allowClick and
 * endLoading. ApiClient gets the credentials before CustomerApi runs.
 */
package selbetra.ui.login

import android.util.Patterns
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selbetra.R
import selbetra.model.common.ApiStatus
import selbetra.model.net.ApiClient
import selbetra.model.net.CustomerApi
import selbetra.model.net.LoginApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.ui.common.ClickManager

class LoginPresenter(
  private val loginView: LoginContract.View
) : LoginContract.Presenter {

  init {
    // Constructing the presenter is what wires it to the view, so the view can call login.
    loginView.presenter = this
  }

  override fun login(uuid: String, email: String, password: String) {
    //画面の表示の準備をする
    loginView.resetValidation()
    //プログレスをONにする
    loginView.startLoading()

    // Failures are collected rather than returned early, so email and password messages can both
    // show in one pass.
    var hasError = false

    //メールアドレスのバリデーション実行
    if (email.isBlank()) {
      loginView.showEmailValidation(R.string.validationEmpty)
      hasError = true
    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      loginView.showEmailValidation(R.string.validationEmailFormat)
      hasError = true
    }

    //パスワードのバリデーション実行
    if (password.isBlank()) {
      loginView.showPasswordValidation(R.string.validationEmpty)
      hasError = true
    }

    // No network call happens on failure. For example, a blank email with password "x" shows one
    // message, and loading ends at once.
    if (hasError) {
      //画面上で入力制限を解除する
      ClickManager.allowClick()
      //プログレスをOFFにする
      loginView.endLoading()
    } else {
      //バリデーションを通過
      GlobalScope.launch(Dispatchers.Main) {

        //ログイン処理開始

        //ログイン認証APIを呼び出す
        val result = LoginApi().execute(uuid, email, password)
        // An authentication-status error shows the server message directly and skips the shared
        // error handler.
        if (result.isError) {
          //通信エラーは 401
          if (result.status == ApiStatus.STATUS_AUTHENTICATION_ERROR) {
            //APIのバリデーションを実行する
            loginView.showApiValidation(result.errorMessage)
            //画面上で入力制限を解除する
            ClickManager.allowClick()
            //プログレスをOFFにする
            loginView.endLoading()
            //処理終了
            return@launch
          }

          //共通明な通信時エラーの処理を実行
          if (!CommonApiErrorProcessUseCase(result.status, result.errorMessage).call()) {
            //APIのバリデーションを実行する
            loginView.showApiValidation(result.errorMessage)
          }
          //画面上で入力制限を解除する
          ClickManager.allowClick()
          //プログレスをOFFにする
          loginView.endLoading()
          //処理終了
          return@launch
        }

        //エンティティチェック
        if (result.data == null) {
          //画面上で入力制限を解除する
          ClickManager.allowClick()
          //プログレスをOFFにする
          loginView.endLoading()
          //処理終了
          return@launch
        }

        //ログイン認証で取得した値を保存
        val appCustomerId = result.data?.app_customer_id!!
        // A blank token is still written to preferences below, but it is not handed to ApiClient.
        val accessToken = result.data?.access_token!!

        //アクセストークンのチェック
        if (accessToken.isNotBlank()) {
          //APIクライアントが呼び出されたタイミングでUUIDとアクセストークンを設定
          ApiClient.setCustomerInfo(appCustomerId.toString(), accessToken)
        }
        //アプリ顧客ID
        SharedPreferenceManager.pref.appCustomerId = appCustomerId
        //アクセストークン
        SharedPreferenceManager.pref.accessToken = accessToken
        //スキップフラグ(OFF)
        SharedPreferenceManager.pref.skipFlag = false

        //顧客情報取得
        val customerResult = CustomerApi().execute()
        // A failed or empty customer fetch leaves the user on this screen, with the credentials
        // already saved.
        if (customerResult.isError) {
          //共通明な通信時エラーの処理を実行
          CommonApiErrorProcessUseCase(customerResult.status, customerResult.errorMessage).call()
        } else if (customerResult.data != null) {
          //顧客情報を保存
          SharedPreferenceManager.setCustomerEntityInfo(customerResult.data!!)

          //ログイン完了
          //トップに戻る
          loginView.toTop()
        }

        //画面上で入力制限を解除する
        ClickManager.allowClick()
        //プログレスをOFFにする
        loginView.endLoading()
      }
    }
  }
}
