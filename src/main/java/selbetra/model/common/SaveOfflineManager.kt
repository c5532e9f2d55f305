/*
 * Downloads a content item's video and two thumbnails into app storage for offline viewing, and
 * tracks each download as a database row. save fetches the content detail and inserts a row marked
 * as downloading. It then starts a separate save of the product's contents list and streams the
 * three files through saveData. Finally it either marks the row successful or removes the files
 * and the row through deleteOffline. All stored paths are relative strings appended to
 * rootFileDir, so initialize must run before any save or delete. Free space is cached in
 * availableStorageSize and compared with each response's declared length before writing.
 */
package selbetra.model.common

import android.os.Environment
import android.os.StatFs
import android.util.Log

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.io.use

import selbetra.model.dao.OfflineEntityDao
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.database.OfflineEntity
import selbetra.model.entity.database.ProductContentsListEntity
import selbetra.model.entity.net.ContentListEntity
import selbetra.model.entity.net.ContentsDetailEntity
import selbetra.model.entity.net.VideoInfoEntity
import selbetra.model.net.ContentsDetailApi
import selbetra.model.net.ContentsListByProductIdApi

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request

object SaveOfflineManager {
    /**
     * Base directory prefixed to every relative path. It stays empty until initialize sets it.
     */
    private var rootFileDir = ""

    /**
     * Cached free bytes on the data partition. It is refreshed at initialize and after each save,
     * not during a download.
     */
    private var availableStorageSize:Long = 0

    /**
     * rootFileDir is set first because cleanup and folder creation build paths from it. The
     * cleanup is launched on its own IO coroutine, so it runs alongside the folder creation that
     * follows.
     */
    fun initialize(filesDir: String, appCustomerId:Int) {
        this.rootFileDir = filesDir
        setAvailableStorageSize()
        deleteIncompleteOfflineData(appCustomerId)
        makeVideoDirectory()
        makeImgDirectory()
    }

    /**
     * コンテンツのオフライン登録を実行する
     * @param offlineMovieQuality : 動画の画質
     * @param contentsId : 対象コンテンツID
     **/
    fun save(appCustomerId:Int, offlineMovieQuality: Quality, productId:Int, contentsId: Int) {
        // The work runs on an IO coroutine, so save returns at once and the caller gets no result.
        GlobalScope.launch(Dispatchers.IO) {
            val api = ContentsDetailApi()
            val response = api.execute(productId, contentsId)
            if (response.isError) {
                return@launch
            }
            // Once the error check has passed, data is taken as present.
            val contentsData = response.data!!
            val offlineData = getOfflineData(appCustomerId, contentsData)
            // The row is inserted with downloading status before any file is fetched. The returned
            // row id is kept so setSuccessStatus or deleteOffline can target this row later. A
            // download cut short leaves the row still marked as downloading.
            offlineData.offlineId = AppDatabaseManager.instance.offlineEntityDao().insert(offlineData).toInt()
            val videoUrl = getVideoUrl(contentsData.video_info, offlineMovieQuality)
            // This launches its own coroutine, so the file downloads below do not wait for the
            // list to be stored.
            saveProductContentsList(productId)
            // All three downloads run one after another even if an earlier one fails. The entry is
            // kept only when all three succeed.
            val isProductThumbnailSaved = saveData(contentsData.product_thumbnail_url, offlineData.productThumbnailPath)
            // A null thumbnail URL becomes an empty string. Request parsing rejects it, so
            // saveData returns false and the whole entry is removed.
            val isContentsThumbnailSaved = saveData(contentsData.video_info.video_thumbnail_url ?: "", offlineData.contentsThumbnailPath)
            val isVideoSaved = saveData(videoUrl, offlineData.videoPath)
            if(isProductThumbnailSaved && isContentsThumbnailSaved && isVideoSaved){
                setSuccessStatus(offlineData)
            } else {
                deleteOffline(appCustomerId, offlineData)
            }
            setAvailableStorageSize()
        }
    }

    /**
     * コンテンツのオフライン登録を解除する
     * @param contentsId : 対象コンテンツID
     **/
    fun delete(appCustomerId: Int, contentsId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            // If no row exists for this customer and content, nothing is deleted.
            val offlineData = AppDatabaseManager.instance.offlineEntityDao().selectOfflineByContentsId(appCustomerId, contentsId)
            if (offlineData != null) {
                deleteOffline(appCustomerId, offlineData)
            }
        }
    }

    /**
     * オフラインデータの削除
     * @param offlineData : 見つかったオフラインデータ
     **/
    internal fun deleteOffline(appCustomerId: Int, offlineData: OfflineEntity) {
        // deleteData ignores the result of File.delete, so a missing file does not stop the
        // remaining steps.
        deleteData(offlineData.contentsThumbnailPath)
        deleteData(offlineData.videoPath)
        // The product thumbnail is shared by every content of the product. It is removed only when
        // this entry is the product's last row. The check runs before the row is deleted, so the
        // entry being removed is still counted.
        if (checkProductIsDeletable(appCustomerId, offlineData.productId)) {
            deleteData(offlineData.productThumbnailPath)
        }
        AppDatabaseManager.instance.offlineEntityDao().delete(offlineData)
    }

    /**
     * 未完了のオフラインデータを削除
     **/
    private fun deleteIncompleteOfflineData(appCustomerId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            // Rows returned here are removed along with their files, whatever partial data they
            // left behind.
            val incompleteOfflineData = AppDatabaseManager.instance.offlineEntityDao().selectIncompleteOffline(appCustomerId)
            for (data in incompleteOfflineData) {
                deleteOffline(appCustomerId, data)
            }
        }
    }
    /**
     * コンテンツ削除時にプロダクトサムネイルも削除すべきかをチェック
     * @return : true = プロダクトサムネイルも削除すべき false = 他にコンテンツが存在するため削除しないほうが良い
     **/
    private fun checkProductIsDeletable(appCustomerId: Int, productId: Int): Boolean {
        val sameProductOffline = AppDatabaseManager.instance.offlineEntityDao().selectOfflineByProductId(appCustomerId, productId)
        // A count of exactly 1 means only the entry being deleted remains. For example, two saved
        // contents of product 7 give 2, so the shared thumbnail is kept.
        return sameProductOffline.size == 1
    }
    /**
     * 選択した画質の動画URLを取得する
     * @param videoOfflineInfo : ダウンロード対象動画情報
     * @param offlineMovieQuality : 指定画質
     **/
    internal fun getVideoUrl(videoOfflineInfo:VideoInfoEntity, offlineMovieQuality: Quality):String{
        // The quality names map one step down onto the server fields: HIGHEST takes high, HIGH
        // takes middle, and NORMAL takes low.
        return when(offlineMovieQuality){
            Quality.HIGHEST -> videoOfflineInfo.video_quality_high
            Quality.HIGH -> videoOfflineInfo.video_quality_middle
            Quality.NORMAL -> videoOfflineInfo.video_quality_low
        }
    }

    /**
     * コンテンツのオフライン情報を抽出
     * @param appCustomerId : アプリユーザー
     * @param contentsData : コンテンツ情報
     * @return : オフラインエンティティー
     **/
    internal fun getOfflineData(appCustomerId:Int, contentsData: ContentsDetailEntity): OfflineEntity {
        // Paths are relative to rootFileDir. For example, content 42 of product 7 gives
        // "/video/42.mp4", "/img/contents/42.jpeg" and "/img/products/7.jpeg". This means one file
        // per content id and one shared thumbnail per product id.
        return OfflineEntity(
            appCustomerId = appCustomerId,
            productId = contentsData.product_id,
            productName = contentsData.product_name,
            productThumbnailPath = "/img/products/${contentsData.product_id}.jpeg",
            contentsId = contentsData.contents_id,
            contentsName = contentsData.contents_name,
            contentsThumbnailPath = "/img/contents/${contentsData.contents_id}.jpeg",
            videoPath = "/video/${contentsData.contents_id}.mp4",
            mediaDuration = contentsData.video_info.video_duration,
            elementHtml = contentsData.element_html,
            downloadStatus = OfflineEntityDao.STATUS_DOWNLOADING
        )
    }

    /**
     * オフラインステータスを成功ステータスに変更
     * @param offlineData : ダウンロード済みコンテンツ
     **/
    internal fun setSuccessStatus(offlineData:OfflineEntity){
        // The entity is changed in place and then written back. This relies on offlineId having
        // been set from the insert result.
        offlineData.downloadStatus = OfflineEntityDao.STATUS_DOWNLOAD_SUCCESS
        AppDatabaseManager.instance.offlineEntityDao().update(offlineData)
    }

    /**
     * OkHttpClientの生成
     */
    private fun getOkhttpClient(): OkHttpClient {
        // A new client is built for every file. Each of the three timeouts is 500 seconds, which
        // allows slow, large video transfers.
        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(500, TimeUnit.SECONDS)
        builder.readTimeout(500, TimeUnit.SECONDS)
        builder.writeTimeout(500, TimeUnit.SECONDS)
        // Only HTTP/1.1 is offered for these downloads.
        val protocols = Collections.singletonList(Protocol.HTTP_1_1)
        builder.protocols(protocols)
        return builder.build()
    }

    /**
     * ByteArrayの生成
     */
    private fun getBuffer(): ByteArray {
        // 2 shl 12 is 8192, so each read moves at most 8 KiB.
        return ByteArray(2 shl 12)
    }

    /**
     * ローカルへのデータ保存に使う DataOutputStream を生成する
     * @param filePath : データパス
     **/
    private fun getDataOutputStream(filePath: String):DataOutputStream{
        // The FileOutputStream creates or truncates the target file immediately. A failed save can
        // therefore leave an empty or partial file until deleteOffline removes it.
        return DataOutputStream(
            BufferedOutputStream(
                FileOutputStream(rootFileDir + filePath)
            )
        )
    }
    /**
     * URLからのデータ取得に使う DataInputStream を生成する
     * @param inputStream : 取得元の入力ストリーム
     **/
    private fun getDataInputStream(inputStream: InputStream):DataInputStream{
       return DataInputStream(
           BufferedInputStream(
               inputStream
           )
       )
    }
    /**
     * データの保存
     * @param url : 外部URL。filePath：内部データパス
     * @return true:保存成功 false:保存失敗
     **/
    suspend fun saveData(url: String, filePath: String) : Boolean  {
        val client = getOkhttpClient()
        // An empty or malformed address fails the save like a failed call.
        val request = try {
            Request.Builder()
                .url(url)
                .build()
        } catch (e: IllegalArgumentException) {
            Log.d("status", "saveFailed")
            Log.d("msg","URLが不正です")
            return false
        }
        // The output file is opened before the request is sent, so every failure path below must
        // close it.
        val dataOutputStream = getDataOutputStream(filePath)
        val byteArray = getBuffer()
        // Only the call itself is moved to Dispatchers.IO; the body is read in the caller's
        // context. A dropped or timed-out connection fails the save.
        val response = try {
            withContext(Dispatchers.IO) {
                client.newCall(request).execute()
            }
        } catch (e: IOException) {
            dataOutputStream.close()
            Log.d("status", "saveFailed")
            Log.d("msg","通信に失敗しました")
            return false
        }
        // The response and the output stream are closed on every way out below.
        if (response.isSuccessful) {
            try {
                val dataInputStream = getDataInputStream(response.body!!.byteStream())
                // The first chunk is read before the size check. It is written only if the check
                // passes.
                var readByteSize = dataInputStream.read(byteArray)
                var totalByteSize: Long = 0
                // OkHttp reports -1 when the length is unknown. Because -1 is below any
                // non-negative free space, such bodies pass the check.
                val videoByteSize = response.body!!.contentLength()
                if(!isSavable(videoByteSize)) {
                    Log.d("status", "saveFailed")
                    Log.d("msg","ストレージの容量が足りません")
                    Log.d("availableStorageSize",availableStorageSize.toString())
                    Log.d("totalBytes",videoByteSize.toString())
                    response.close()
                    dataOutputStream.close()
                    return false
                }
                dataOutputStream.use { dataOutputStream ->
                    while (readByteSize != -1) {
                        dataOutputStream.write(byteArray, 0, readByteSize)
                        readByteSize = dataInputStream.read(byteArray)
                        totalByteSize += readByteSize
                        Log.d("", "readByte:" + readByteSize + "totalByte:" + totalByteSize)
                        // Flushing after every chunk pushes the buffered bytes to the file as the
                        // download proceeds.
                        dataOutputStream.flush()
                    }
                }
                // Closing the input stream closes the response body stream.
                dataInputStream.close()
                Log.d("status", "saveEnd")
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                response.close()
                dataOutputStream.close()
                Log.d("status", "saveFailed")
                Log.d("msg","データ書き込み中にエラーが発生しました")
                return false
            }
        } else {
            response.close()
            dataOutputStream.close()
            Log.d("status", "saveFailed")
            Log.d("msg","通信に失敗しました")
            return false
        }
    }

    /**
     * データの削除
     * @param filePath : 内部データパス
     **/
    private fun deleteData(filePath: String) {
        val file = File(rootFileDir + filePath)
        // The boolean result is ignored, so deleting a path that does not exist is silently a
        // no-op.
        file.delete()
    }

    /**
     * データの保存可否取得
     * @param videoByteSize : 保存するデータのバイトサイズ
     * @return true:空き容量が足りている false:空き容量が足りていない
     **/
    private fun isSavable(videoByteSize: Long):Boolean {
        // The comparison is strict. With 1,000 bytes free, a 1,000-byte body is refused and a
        // 999-byte body is accepted.
        return videoByteSize < availableStorageSize
    }
    /**
     * 空き容量を取得
     **/
    internal fun setAvailableStorageSize() {
        // The data partition is measured, not rootFileDir itself.
        val availableStorage = Environment.getDataDirectory().path
        val statFs = StatFs(availableStorage)
        val availableBlocks = statFs.availableBlocksLong;
        val blockSize = statFs.blockSizeLong;
        // For example, 250,000 free blocks of 4,096 bytes give 1,024,000,000 bytes.
        availableStorageSize = availableBlocks * blockSize
    }

    /**
     * ローカルの動画保存ディレクトリ作成
     **/
    private fun makeVideoDirectory() {
        val contentsDataDirectory = File(rootFileDir, "video")
        // The video folder is created only if missing. mkdir makes just this one level.
        if (!contentsDataDirectory.exists()) {
            contentsDataDirectory.mkdir()
        }
    }

    /**
     * ローカルの画像保存ディレクトリ作成
     **/
    private fun makeImgDirectory() {
        val contentsDataDirectory = File(rootFileDir, "/img")
        if (!contentsDataDirectory.exists()) {
            // The products and contents subfolders are created only when img itself is missing.
            contentsDataDirectory.mkdir()
            File(rootFileDir + "/img/products").mkdir()
            File(rootFileDir + "/img/contents").mkdir()
        }
    }

    /**
     * プロダクトコンテンツリストの保存
     * @param productId : プロダクトid
     **/
    internal fun saveProductContentsList(productId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val api = ContentsListByProductIdApi()
            val response = api.execute(productId)
            if (response.isError) {
                return@launch
            }
            // A null list body is stored as an empty id list for the product rather than being
            // skipped.
            val contentsList = response.data as ContentListEntity?
            val list = contentsList?.list ?: arrayListOf()
            val contentsIdList = arrayListOf<Int>()
            for (i in list.indices) {
                // The index equals the current size, so each id is appended in server order. For
                // example, contents 5 and 9 become [5, 9].
                contentsIdList.add(i, list[i].contents_id)
            }
            AppDatabaseManager.instance.productContentsListEntityDao()
                .insert(ProductContentsListEntity(productId, contentsIdList))
        }
    }
}
