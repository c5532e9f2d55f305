/*
 * Loads a content's details through an API call and keeps a live comment list in step with the
 * Firebase Realtime Database node at productId/contentsId, rebuilding it whenever that node
 * changes. The view reads results through the three LiveData getters. commentData and
 * premierCommentTagList hold shared state. The snapshot listener rebuilds both lists from scratch,
 * blockComment then reloadCommentList filters them again after a block, and
 * updatePremierCommentTagList turns premierCommentTagList into timed tag entities.
 * setFireBaseEventListener must run before any comments or tags appear, and
 * removeFireBaseEventListener stops the updates.
 */
package selbetra.ui.product

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import selbetra.R
import selbetra.model.common.PremierCommentValues
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.LiveCommentEntity
import selbetra.model.entity.PremierCommentTagEntity
import selbetra.model.entity.net.ContentsDetailEntity
import selbetra.model.entity.database.BlockListEntity
import selbetra.model.database.AppDatabaseManager
import selbetra.model.net.ContentsDetailApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.repository.BlockListRepository
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.model.usecase.CreateActionSheetDeleteLiveCommentUseCase
import selbetra.ui.util.GsonUtil

class LivePresenter(private val liveView: LiveContract.View) : LiveContract.Presenter {

    /**
     * スクロール可否(コメントのデータが変わっているか確認に使用)
     */
    private var isScroll = true
    /**
     * Only the snapshot rebuild sets this, to true when the new list is longer than the previous
     * one; reloadCommentList leaves it unchanged.
     */
    override fun isScroll(): Boolean  = isScroll
    override fun setScroll(isScroll: Boolean) {
        this.isScroll = isScroll
    }

    /**
     * ライブコメントリストのデータ
     */
    internal var liveCommentListData = MutableLiveData<List<LiveCommentEntity>>()

    /**
     * livefragmentのapiデータ
     */
    private var contentsDetailData = MutableLiveData<ContentsDetailEntity>()

    /**
     * コメントリスト用プレミアムコメントタグリストデータ
     */
    private var premierCommentTagData = MutableLiveData<List<PremierCommentTagEntity>>()

    /**
     * RecyclerViewの表示用リストのデータ
     */
    internal var commentData = mutableListOf<LiveCommentEntity>()

    /**
     * プレミアムコメントタグリストデータ
     */
    internal var premierCommentTagList = mutableListOf<LiveCommentEntity>()

    /**
     * 登録中のFireBaseEventListenerとその参照
     */
    private var fireBaseEventListener: ValueEventListener? = null
    private var fireBaseReference: DatabaseReference? = null

    /**
     * 初期化処理
     */
    init {
        // The view gets this presenter as soon as it is constructed, so no separate attach call is
        // needed.
        liveView.presenter = this
    }

    /**
     * [observeForContentsDetailData]
     * コンテンツ詳細のデータ更新
     */
    override fun observeForContentsDetailData(): MutableLiveData<ContentsDetailEntity> {
        // Each getter returns the same LiveData instance on every call, so the view can observe it
        // once.
        return contentsDetailData
    }

    /**
     * [observeForLiveCommentData]
     * RecyclerViewのデータ更新
     */
    override fun observeForLiveCommentData(): MutableLiveData<List<LiveCommentEntity>> {
        return liveCommentListData
    }

    /**
     * [premierCommentTagData]
     * プレミアムコメントタグリストのデータ更新
     */
    override fun observeForPremierCommentTagData(): MutableLiveData<List<PremierCommentTagEntity>> {
        return premierCommentTagData
    }

    /**
     * [getContentsDetail]
     * api実行して店舗詳細情報を取得する
     * @param productId id
     * @param contentsId 該当id
     */
    override fun getContentsDetail(productId: Int, contentsId: Int) {
        // On error, CommonApiErrorProcessUseCase handles the status and message, and
        // contentsDetailData keeps its old value, so observers get no update.
        GlobalScope.launch(Dispatchers.Main) {
            val contentsDetailApi = ContentsDetailApi()

            val contentsDetailEntity = contentsDetailApi.execute(productId, contentsId)
            if (contentsDetailEntity.isError) {
                // Api通信エラー時共通処理
                CommonApiErrorProcessUseCase(contentsDetailEntity.status, contentsDetailEntity.errorMessage).call()
            } else {
                // Api通信成功時の処理
                contentsDetailData.value = contentsDetailEntity.data
            }
        }
    }

    /**
     * FireBaseEventListenerの登録
     * データに変更があったら都度呼出される
     */
    override fun setFireBaseEventListener(productId: Int, contentsId: Int) {
        // The ids become path segments, so productId 12 and contentsId 345 listen to the node
        // "12/345".
        val databaseReference =
            FirebaseDatabase.getInstance().reference.child(productId.toString()).child(contentsId.toString())

        // The customer id is read once here and captured, so every later snapshot filters against
        // the block list of this id.
        val appCustomerId = SharedPreferenceManager.pref.appCustomerId

        // Each call gets the whole node, so both lists are rebuilt from scratch rather than
        // appended to. A listener from an earlier call is removed first, so only one rebuilds.
        removeFireBaseEventListener()
        // The reference is kept so that removeFireBaseEventListener detaches the listener from the
        // same node.
        fireBaseReference = databaseReference
        fireBaseEventListener = databaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                GlobalScope.launch(Dispatchers.Main) {
                    // Repositoryの呼び出し
                    val blockListRepository = BlockListRepository()
                    // ブロックリストのユーザーID取得
                    val blockUserList = blockListRepository.getBlockAppCustomerIdList(appCustomerId)
                    // The old size is taken before clearing, so the scroll decision can compare
                    // old and new lengths.
                    val commentDataSize = commentData.size
                    commentData.clear()
                    // プレミアムコメントタグリストデータをclear
                    premierCommentTagList.clear()

                    // Each child is one comment: its raw value goes through Gson to JSON and back
                    // into LiveCommentEntity, and the child key becomes commentId. Children with a
                    // null value are skipped.
                    dataSnapshot.children.forEach {
                        val anyNonNull = it.value
                        if (anyNonNull != null) {
                            val json = GsonUtil().toJson(anyNonNull)
                            val comment = GsonUtil().fromJsonToEntity(LiveCommentEntity::class.java, json)
                            comment.commentId = it.key!!

                            // A sender whose id is not numeric is dropped just like a blocked one.
                            val senderAppCustomerId = comment.appCustomerId.toIntOrNull()
                            if (senderAppCustomerId != null && !blockUserList.contains(senderAppCustomerId)) {
                                commentData.add(comment)
                                // Only comments that still have display time at rebuild time go
                                // into the tag list; updatePremierCommentTagList checks the time
                                // again later.
                                if (getPremierCommentDisplayTimeRemains(comment) > 0L) {
                                    premierCommentTagList.add(comment)
                                }
                            }
                        }
                    }
                    // LiveCommentのListが増えている時だけScroll判断
                    setScroll(commentData.size > commentDataSize)
                    // The same mutable list instance is posted every time, so observers hold a
                    // reference that later rebuilds clear and refill.
                    liveCommentListData.value = commentData
                }
            }

            override fun onCancelled(error: DatabaseError) {
                // On cancellation both lists keep their last contents and nothing is posted.
                println("読み込み失敗")
            }
        })
    }

    override fun removeFireBaseEventListener() {
        // Does nothing when no listener is registered, which lets setFireBaseEventListener call it
        // unconditionally.
        fireBaseEventListener?.let { fireBaseReference?.removeEventListener(it) }
        fireBaseEventListener = null
    }

    /**
     * タップ時のアクションシート作成
     * @param context
     * @param senderAppCustomerId
     * @param contentsId
     * @param displayName
     * @param profileImageUrl
     * @param productId
     * @param commentId
     */
    override fun createActionSheet(
        context: Context,
        senderAppCustomerId: String,
        contentsId: Int,
        displayName: String,
        profileImageUrl: String,
        productId: Int,
        commentId: String
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val actionSheetTitle: String = "${displayName}さんのコメント"
            val createActionSheetItemList: MutableList<ActionSheetItemEntity> = mutableListOf()

            // SharePreferenceのappCustomerIdと連携したappCustomerIdが違う場合に
            if (SharedPreferenceManager.pref.appCustomerId != senderAppCustomerId.toInt()) {
                // For another user's comment the sheet offers blocking. blockComment launches its
                // own Main coroutine, so the block dialog is shown without waiting for the insert
                // and the reload.
                createActionSheetItemList.add(ActionSheetItemEntity(context.getString(R.string.execBlock), true, {
                    blockComment(senderAppCustomerId.toInt(), displayName, profileImageUrl)
                    liveView.showBlockDialog()
                }))
            } else {
                // For the user's own comment the use case builds the single delete item.
                val createActionSheetDeleteLiveCommentUseCase =
                    CreateActionSheetDeleteLiveCommentUseCase(context, productId, contentsId, commentId)
                createActionSheetItemList.add(createActionSheetDeleteLiveCommentUseCase.call())
            }
            liveView.showActionSheet(actionSheetTitle, createActionSheetItemList)
        }
    }

    /**
     * コメントリストから プレミアムタイプのコメントのみを取得して更新する。
     */
    override fun updatePremierCommentTagList() {
        // コメントリスト用プレミアムコメントタグリストデータ
        val list = mutableListOf<PremierCommentTagEntity>()
        //プレミアムコメント表示時間のリストを取得する
        for(comment in premierCommentTagList){
            // The remaining time is computed again at every call, so tags drop out as they expire
            // even when no new snapshot arrives.
            val displayRemainTimeMS = getPremierCommentDisplayTimeRemains(comment)
            if (displayRemainTimeMS > 0) {
                //課金プレミア表示残り時間が0より大きければ
                val chatLevel = comment.chatLevel.toIntOrNull() ?: continue
                val premierLevel: PremierCommentValues =
                    PremierCommentValues.values().firstOrNull { chatLevel == it.level } ?: continue

                // The progress value is the fraction of display time already used. For example,
                // with timeSec 60 and 15000 ms remaining it is 1 - 15000/60/1000 = 0.75.
                val entity = PremierCommentTagEntity(
                    comment.displayName,
                    comment.chatPrice,
                    comment.profileImageUrl,
                    comment.comment,
                    1 - displayRemainTimeMS.toFloat() / premierLevel.timeSec / 1000,
                    premierLevel.topColor,
                    premierLevel.bottomColor
                )
                // Inserting at index 0 reverses the order, so the last comment in
                // premierCommentTagList becomes the first tag.
                list.add(0, entity)
            }
        }
        //プレミアムコメントタグリストデータを更新
        premierCommentTagData.value = list
    }

    /**
     * コメントをブロックする
     * @param blockAppCustomerId ブロックしたいapp顧客ID
     * @param displayName
     * @param profileImageUrl
     */
    internal fun blockComment(
        blockAppCustomerId: Int,
        displayName: String,
        profileImageUrl: String
    ) {
        // The insert runs on IO, and the reload then continues on Main once the row is written.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                AppDatabaseManager.instance.blockListEntityDao().insert(
                    BlockListEntity(
                        appCustomerId = SharedPreferenceManager.pref.appCustomerId,
                        blockAppCustomerId = blockAppCustomerId,
                        displayName = displayName,
                        profileImageUrl = profileImageUrl
                    )
                )
            }
            // The reload removes the blocked sender's comments right away instead of waiting for
            // the next Firebase change.
            reloadCommentList()
        }
    }

    /**
     * コメントリストの再ロード
     * ブロックリストの登録があれば、そのユーザーのコメントは除去して再セットする
     */
    internal suspend fun reloadCommentList() {
        // Repositoryの呼び出し
        val blockListRepository = BlockListRepository()
        // ブロックリストのユーザーID取得
        val blockUserList = blockListRepository.getBlockAppCustomerIdList(
            SharedPreferenceManager.pref.appCustomerId
        )

        // 初期化
        val list = mutableListOf<LiveCommentEntity>()
        // This list collects the kept comments that still have premier time, and it replaces
        // premierCommentTagList.
        val listTag = mutableListOf<LiveCommentEntity>()
        // The lists are shared with the snapshot rebuild and the tag timer on Main, so they are
        // filtered and replaced on Main too.
        withContext(Dispatchers.Main) {
            // The current list is filtered with the same rule as the snapshot rebuild, so no
            // database read is needed.
            for (i in 0 until commentData.size) {
                val comment = commentData[i]
                val senderAppCustomerId = comment.appCustomerId.toIntOrNull()
                if (senderAppCustomerId != null && !blockUserList.contains(senderAppCustomerId)) {
                    list.add(comment)
                    if (getPremierCommentDisplayTimeRemains(comment) > 0L) {
                        listTag.add(comment)
                    }
                }
            }
            // リストを更新
            commentData.clear()
            commentData.addAll(list)
            premierCommentTagList.clear()
            premierCommentTagList.addAll(listTag)
        }
        // LiveData's value setter needs the main thread, and blockComment calls this from a Main
        // coroutine.
        liveCommentListData.value = commentData
    }

    /**
     * コメントに表示時間の残り時間を計算して取得する。
     * @param comment コメントデータ
     * @return ミリ秒 該当プレミア表示時間Max - (現在時間 - 投稿時間)
     */
    internal fun getPremierCommentDisplayTimeRemains(comment: LiveCommentEntity): Long {
        //プレミアムコメントからプレミアレベルを抽出
        val premierLevel: Int = comment.chatLevel.toIntOrNull() ?: 0
        // A missing, non-numeric, zero or negative level means the comment has no timed display.
        return if (premierLevel <= 0) {
            //0以下だったら0
            0L
        } else {
            // A level that is not defined in PremierCommentValues also yields 0.
            val level: PremierCommentValues =
                PremierCommentValues.values().firstOrNull { premierLevel == it.level } ?: return 0L
            // The timestamp is parsed in the device's default time zone, and an unparsable
            // datetime yields 0.
            val postedTime: Long = try {
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(comment.datetime).time
            } catch (e: ParseException) {
                return 0L
            }
            //プレミアムコメント表示時間の残りを計算
            (Date().time - postedTime - level.timeSec * 1000) * (-1)
        }
    }
}
