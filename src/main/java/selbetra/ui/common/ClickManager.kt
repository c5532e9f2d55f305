/*
 * Process-wide one-shot flag that lets a single tap through and blocks repeats until allowClick or
 * initialize reopens it.
 */
package selbetra.ui.common

/** ボタン連打制御クラス */
object ClickManager {
    /** クリック制御フラグ */
    private var isClick = false

    /**
     * クリック制御フラグの初期化
     */
    fun initialize() {
        isClick = true
    }

    /**
     * クリック許可
     */
    fun allowClick() {
        isClick = true
    }

    /**
     * クリック禁止
     */
    fun restrictClick() {
        isClick = false
    }

    /**
     * クリック可能チェック
     *
     * @return 結果
     */
    fun checkClickable(): Boolean {
        // The flag starts false, so calls made before initialize or allowClick return false; the
        // first call after either returns true and closes the gate again.
        if (isClick) {
            isClick = false
            return true
        }
        return false
    }
}
