/*
 * Handles member registration and customer update through a shared validation step that resets
 * messages, starts loading and reports every failing field. register calls MemberAddApi, stores
 * the customer id and token in ApiClient and preferences, then fetches customer details and goes
 * to the top screen. customerUpdate calls MkCustomerUpdateApi, stores the returned mk_customer_id
 * and pops itself. Both run on the main dispatcher, and each branch ends with
 * ClickManager.allowClick and endLoading.
 */
package selbetra.ui.login

import android.util.Patterns
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selbetra.R
import selbetra.model.net.ApiClient
import selbetra.model.net.CustomerApi
import selbetra.model.net.MemberAddApi
import selbetra.model.net.MkCustomerUpdateApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.ui.common.ClickManager

class RegisterPresenter(
  private val registerView: RegisterContract.View
) : RegisterContract.Presenter {

  init {
    // Constructing the presenter attaches it to the view as its presenter.
    registerView.presenter = this
  }

  /**
   * 会員登録
   */
  override fun register(
    uuid: String,
    email: String,
    password: String,
    reenterPassword: String
  ) {
    //バリデーションを実行する
    val hasError = validation(email, password, reenterPassword)
    // validation has already started loading, so the error branch only has to undo it.
    if (hasError) {
      //画面上で入力制限を解除する
      ClickManager.allowClick()
      //プログレスをOFFにする
      registerView.endLoading()
    } else {
      //バリデーションを通過

      GlobalScope.launch(Dispatchers.Main) {

        //会員登録処理開始

        //会員登録APIを呼び出す
        val result = MemberAddApi().execute(uuid, email, password)
        // Unlike login, no status gets special handling. Every error goes to the shared handler
        // first, and the server message shows only when call() returns false.
        if (result.isError) {
          //共通明な通信時エラーの処理を実行
          if (!CommonApiErrorProcessUseCase(result.status, result.errorMessage).call()) {
            //APIのバリデーションを実行する
            registerView.showApiValidation(result.errorMessage)
          }
          //画面上で入力制限を解除する
          ClickManager.allowClick()
          //プログレスをOFFにする
          registerView.endLoading()
          //処理終了
          return@launch
        }

        //エンティティチェック
        if (result.data == null) {
          //画面上で入力制限を解除する
          ClickManager.allowClick()
          //プログレスをOFFにする
          registerView.endLoading()
          //処理終了
          return@launch
        }

        //会員登録で取得した値を保存
        val appCustomerId = result.data?.app_customer_id!!
        // A blank token skips ApiClient but is still written to preferences below.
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
        // A failed or empty customer fetch keeps this screen open, with the new credentials
        // already stored.
        if (customerResult.isError) {
          //共通明な通信時エラーの処理を実行
          CommonApiErrorProcessUseCase(customerResult.status, customerResult.errorMessage).call()
        } else if (customerResult.data != null) {
          //顧客情報を保存
          SharedPreferenceManager.setCustomerEntityInfo(customerResult.data!!)

          //ログイン完了
          //トップに戻る
          registerView.toTop()
        }

        //画面上で入力制限を解除する
        ClickManager.allowClick()
        //プログレスをOFFにする
        registerView.endLoading()
      }
    }
  }

  /**
   * Takes no uuid and stores no access token; on success it saves only mk_customer_id and clears
   * skipFlag.
   */
  override fun customerUpdate(
    email: String,
    password: String,
    reenterPassword: String
  ) {
    //バリデーションを実行する
    val hasError = validation(email, password, reenterPassword)
    // Uses the same validation as register, including the re-entered password checks.
    if (hasError) {
      //画面上で入力制限を解除する
      ClickManager.allowClick()
      //プログレスをOFFにする
      registerView.endLoading()
    } else {
      //バリデーションを通過

      GlobalScope.launch(Dispatchers.Main) {

        //会員情報更新処理開始
        val result = MkCustomerUpdateApi().execute(email, password)
        if (result.isError) {
          //共通明な通信時エラーの処理を実行
          if (!CommonApiErrorProcessUseCase(result.status, result.errorMessage).call()) {
            //APIのバリデーションを実行する
            registerView.showApiValidation(result.errorMessage)
          }
        } else {
          //結果を保存
          if (result.data != null) {
            // skipFlag is cleared and the screen popped only when data is present. A success
            // without data just releases clicks and ends loading.
            SharedPreferenceManager.pref.mkCustomerId = result.data?.mk_customer_id!!
            //スキップフラグ(OFF)
            SharedPreferenceManager.pref.skipFlag = false

            //ログイン完了
            //コンテンツ選択画面に戻る
            registerView.popSelf()
          }
        }

        //画面上で入力制限を解除する
        ClickManager.allowClick()
        //プログレスをOFFにする
        registerView.endLoading()
      }
    }
  }

  /**
   * バリデーション
   */
  private fun validation(
    email: String,
    password: String,
    reenterPassword: String
  ): Boolean {
    //画面の表示の準備をする
    registerView.resetValidation()
    //プログレスをONにする
    registerView.startLoading()

    // Failures accumulate, so every failing field shows its message in one pass.
    var hasError = false

    //メールアドレスのバリデーション実行
    if (email.isBlank()) {
      registerView.showEmailValidation(R.string.validationEmpty)
      hasError = true
    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      registerView.showEmailValidation(R.string.validationEmailFormat)
      hasError = true
    }

    //パスワードのバリデーション実行
    if (password.isBlank()) {
      registerView.showPasswordValidation(R.string.validationEmpty)
      hasError = true
    }

    //確認用パスワードのバリデーション実行
    if (reenterPassword.isBlank()) {
      registerView.showReenterPasswordValidation(R.string.validationEmpty)
      hasError = true
    }

    //パスワードと確認用パスワードが一致しているかバリデーション実行
    if (password != reenterPassword) {
      // This runs even when a field is blank. Password "abc" with an empty re-entry calls
      // showReenterPasswordValidation twice, first empty and then mismatch. Two blank passwords
      // are equal and pass this check.
      registerView.showReenterPasswordValidation(R.string.validationNotMatchPassword)
      hasError = true
    }

    // true means at least one check failed, the reverse of a success flag.
    return hasError
  }
}
