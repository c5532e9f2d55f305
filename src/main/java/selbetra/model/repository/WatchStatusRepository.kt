/*
 * Stores and reads a customer's playback position for a content item through the watch-status DAO.
 * The getter reads on the caller's thread and yields null when no row exists. The setter launches
 * a GlobalScope coroutine on IO that replaces any existing row by deleting it and then inserting.
 */
package selbetra.model.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.database.WatchStatusEntity

/**
 * 視聴状態のDBデータ取得/設定Repository
 */
class WatchStatusRepository() {
    /**
     * コンテンツID再生位置取得
     * @param appCustomerId 顧客ID
     * @param contentsId コンテンツID
     */
    fun getPlaybackPosition(appCustomerId: Int, contentsId: Int): Long?{
        // Returns seconds as stored by addWatchStatus, not the milliseconds originally passed in.
        return AppDatabaseManager.instance.watchStatusEntityDao().getWatchStatus(appCustomerId, contentsId)?.playbackPosition
    }

    /**
     * 視聴状態記録追加
     * @param appCustomerId 顧客ID
     * @param contentsId コンテンツID
     * @param playbackPosition 再生位置(ミリ秒、秒に変換して保存)
     */
    fun addWatchStatus(appCustomerId: Int, contentsId: Int, playbackPosition: Long){
        // Returns before the write finishes, so an immediate getPlaybackPosition may still return
        // the old value.
        GlobalScope.launch(Dispatchers.IO){
            //コンテンツIDが同じレコードがあれば一旦削除
            val targetWatchStatus = withContext(Dispatchers.IO) {//非同期処理
                AppDatabaseManager.instance.watchStatusEntityDao()
                    .getWatchStatus(appCustomerId, contentsId)
            }
            withContext(Dispatchers.IO) {//非同期処理
                // Deleting first keeps this path to a single row per customer and content.
                if (targetWatchStatus != null) {
                    // 存在する場合、古いデータ削除
                    AppDatabaseManager.instance.watchStatusEntityDao().delete(appCustomerId, contentsId)
                }
            }

            //新規データ挿入
            val second = playbackPosition / 1000L
            // Integer division truncates, so 90500 ms is stored as 90, and any value under 1000,
            // including 0, is stored as 0.
            AppDatabaseManager.instance.watchStatusEntityDao().insert(
                WatchStatusEntity(
                    appCustomerId = appCustomerId,
                    contentsId = contentsId,
                    playbackPosition = second
                )
            )
        }
    }
}
