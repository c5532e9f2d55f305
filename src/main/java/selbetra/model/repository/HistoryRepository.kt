/*
 * Reads and writes browsing-history rows for a customer through the history DAO from
 * AppDatabaseManager.instance. The read runs on the caller's thread. Writes are launched
 * fire-and-forget on GlobalScope with the IO dispatcher, so callers get no completion signal. A
 * read made straight after a write may therefore not see it yet.
 */
package selbetra.model.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.database.HistoryEntity

/**
 * 閲覧履歴のDBデータ取得/設定Repository
 */
class HistoryRepository() {
    /**
     * 引数の顧客IDに対応した直近20件のコンテンツID取得
     * @param appCustomerId 顧客ID
     * @return コンテンツID記録リスト
     */
    fun selectTop20(appCustomerId: Int): List<Int>{
        // Runs with no dispatcher switch; the row count and ordering come from the DAO query, not
        // from this method.
        return AppDatabaseManager.instance.historyEntityDao().selectTop20ContentsId(appCustomerId)
    }

    /**
     * 閲覧履歴記録追加
     * @param appCustomerId 顧客ID
     * @param productId プロダクトID
     * @param contentsId コンテンツID
     */
    fun addHistory(appCustomerId: Int, productId: Int, contentsId: Int){
        // Returns at once; the lookup, delete and insert that follow are three separate DAO calls
        // made in sequence, not one combined operation.
        GlobalScope.launch(Dispatchers.IO){
            //コンテンツIDが同じレコードがあれば一旦削除
            val targetHistory = withContext(Dispatchers.IO) {//非同期処理
                AppDatabaseManager.instance.historyEntityDao()
                    .selectHistory(appCustomerId, productId, contentsId)
            }
            withContext(Dispatchers.IO) {//非同期処理
                // Removing the earlier row for the same three IDs before inserting means a
                // repeated view leaves one fresh row rather than an old and a new one.
                if (targetHistory != null) {
                    // 存在する場合、古いデータ削除
                    AppDatabaseManager.instance.historyEntityDao().delete(appCustomerId, productId, contentsId)
                }
            }

            //新規データ挿入
            AppDatabaseManager.instance.historyEntityDao().insert(
                HistoryEntity(
                    appCustomerId = appCustomerId,
                    productId = productId,
                    contentsId = contentsId
                )
            )
        }
    }


    /**
     * 指定レコード削除
     * @param appCustomerId 顧客ID
     * @param productId プロダクトID
     * @param contentsId コンテンツID
     */
    fun removeHistory(appCustomerId: Int, productId: Int, contentsId: Int){
        GlobalScope.launch(Dispatchers.IO){
            // Deletes directly without the lookup that addHistory does first.
            AppDatabaseManager.instance.historyEntityDao().delete(appCustomerId, productId, contentsId)
        }
    }
}
