/*
 * Shows at most one alert dialog at a time for the Activity passed to initialize. initialize must
 * run first, because both show methods read the lateinit activity and builder. Both methods reuse
 * one AlertDialog.Builder and check isShowDialog, which is set before show and cleared only in the
 * button or cancel callbacks, so a request made while a dialog is open is dropped silently.
 */
package selbetra.ui.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import selbetra.R

/** ダイアログ管理クラス */
object DialogManager {
    /** 親Activity */
    private lateinit var activity: Activity

    /** DialogBuilder */
    private lateinit var dialogBuilder: AlertDialog.Builder

    /** ダイアログ表示フラグ */
    private var isShowDialog = false

    /**
     * 初期化メソッド
     *
     * @param context コンテキスト
     */
    fun initialize(context: Context) {
        // The cast throws ClassCastException if the context is not an Activity; the builder is
        // created once here and reused for every later dialog.
        activity = context as Activity
        dialogBuilder = AlertDialog.Builder(context, R.style.alertDialog)
    }

    /**
     * エラーダイアログ表示メソッド
     *
     * @param title タイトル
     * @param message エラーメッセージ
     * @param buttonText ボタン名
     * @param action 処理
     */
    fun showErrorDialog(title: String, message: String?, buttonText: String, action: () -> Unit) {
        // Returns without showing anything while another dialog is open or the activity is
        // finishing; in the latter case the flag is left untouched.
        if (isShowDialog) return
        if (activity.isFinishing) return
        isShowDialog = true
        dialogBuilder
            .setTitle(title)
            .setMessage(if (message.isNullOrEmpty()) "" else message)
            .setPositiveButton(buttonText) { _, _ ->
                run {
                    // The flag is reset after the action runs; the dialog is not cancelable, so
                    // this button is the only path that clears it.
                    action()
                    isShowDialog = false
                }
            }
            // The builder is shared, so a negative button left by showDialog is taken off.
            .setNegativeButton(null, null)
            .setCancelable(false)
            .show()
    }

    /**
     * ダイアログ表示メソッド
     *
     * @param title タイトル
     * @param message メッセージ
     * @param positiveText positiveButtonのテキスト
     * @param positiveAction positiveButtonの処理
     * @param negativeText negativeButtonのテキスト
     * @param negativeAction negativeButtonの処理
     * @param cancelable キャンセル可能か
     */
    fun showDialog(
        title: String,
        message: String?,
        positiveText: String,
        positiveAction: () -> Unit,
        negativeText: String,
        negativeAction: () -> Unit,
        cancelable: Boolean
    ) {
        if (isShowDialog) return
        if (activity.isFinishing) return
        isShowDialog = true
        val dialog = dialogBuilder
            .setTitle(title)
            .setMessage(if (message.isNullOrEmpty()) "" else message)
            .setPositiveButton(positiveText) { _, _ ->
                run {
                    positiveAction()
                    isShowDialog = false
                }
            }
            .setNegativeButton(negativeText) { _, _ ->
                run {
                    negativeAction()
                    isShowDialog = false
                }
            }
            .setOnCancelListener {
                // When cancelable is true, a back press or outside tap is treated as the negative
                // choice and also clears the flag.
                negativeAction()
                isShowDialog = false
            }.setCancelable(cancelable)
            .show()

        // The buttons exist only after show(), so they can be coloured only at this point.
        val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positive.setTextColor(activity.applicationContext.getColor(R.color.accent))
        val negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negative.setTextColor(activity.applicationContext.getColor(R.color.accent))
    }
}
