/*
 * Holds app-wide new-message state. checkNewMessage fetches the latest message on the main
 * dispatcher. It raises the badge flag when an unopened message is newer than the stored
 * last-shown time. It publishes the message to newMessageData when its delivery time is also newer
 * than the last one popped up. A caller can then show one balloon above a tab with showBalloon and
 * clear it, along with the published message, through hideBalloon.
 */
package selbetra.ui.common

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.R
import selbetra.model.entity.net.NewMessageEntity
import selbetra.model.net.NewMessageApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil

object NewMessageManager {
    /**
     * Delivery time last seen by checkShowPopUp; kept for the life of the process and overwritten
     * on every call.
     */
    private var showPopupMessageDeliveryDateTime: Date? = null

    /**
     * Starts false, so observers see no badge until showBadge runs.
     */
    private val showBadgeFlag = MutableLiveData<Boolean>().apply {
        setValue(
            false
        )
    }
    fun observeForShowBadgeFlag(): MutableLiveData<Boolean> = showBadgeFlag

    private val newMessageData = MutableLiveData<NewMessageEntity>()
    fun observeForNewMessageData(): MutableLiveData<NewMessageEntity> = newMessageData

    /**
     * Non-null while a balloon is shown; showBalloon does nothing until hideBalloon resets it.
     */
    var balloon : Balloon? = null

    /**
     * The balloon is anchored 10 dp above targetTab; imageUrl decides both its height and whether
     * the image container is revealed.
     */
    fun showBalloon(context: Context, lifecycleOwner: LifecycleOwner, targetTab: View, imageUrl: String?) {

        if(balloon == null) {
            // Taller balloon when an image is shown
            val balloonHeight =
                if (imageUrl.isNullOrBlank()) {
                    48
                } else {
                    98
                }

            val builder = Balloon.Builder(context)
                .setLayout(R.layout.balloon_element)
                .setWidth(140)
                .setHeight(balloonHeight)
                .setArrowSize(10)
                .setBalloonAnimation(BalloonAnimation.FADE)
                .setLifecycleOwner(lifecycleOwner)
                .setBackgroundColor(context.getColor(R.color.balloonArrow))
                .setBackgroundDrawable(context.getDrawable(R.drawable.bg_balloon))
                .setArrowOrientation(ArrowOrientation.BOTTOM)

            balloon = builder.build()
            balloon?.showAlignTop(
                targetTab,
                0,
                CommonUtil().convertDpToPx(10f).toInt()
            )

            // Without a URL the image container keeps its layout visibility and no image is
            // loaded.
            if (!imageUrl.isNullOrBlank()) {
                balloon?.getContentView()?.findViewById<FrameLayout>(
                    R.id.balloonVideoImageContainer
                )?.visibility = FrameLayout.VISIBLE
                GlideUtil(context).showImage(
                    imageUrl,
                    balloon!!.getContentView().findViewById<ImageView>(
                        R.id.balloonVideoImage
                    )
                )
            }
        }
    }
    fun hideBalloon() {
        balloon?.dismiss()
        balloon = null
        newMessageData.value = null
    }

    fun hideBadge() {
        showBadgeFlag.value = false
    }

    fun checkNewMessage(context: Context) {
        // The API call runs inside a coroutine on the main thread, so LiveData values are set
        // directly through value.
        GlobalScope.launch(Dispatchers.Main) {
            val api = NewMessageApi()

            val responseEntity = api.execute()

            if (!responseEntity.isError) {
                val newMessageEntity = responseEntity.data as NewMessageEntity?

                if (newMessageEntity != null) {
                    // Only messages with open_flag "0" count, and checkShowPopUp is consulted only
                    // after the badge check passes.
                    if (newMessageEntity.open_flag == "0") {
                        if(checkShowMessageDate(context, newMessageEntity.delivery_datetime)) {
                            showBadge()

                            if (checkShowPopUp(newMessageEntity.delivery_datetime)) {
                                newMessageData.value = newMessageEntity
                            }
                        }
                    }
                }
            }
        }
    }

    fun showBadge() {
        showBadgeFlag.value = true
    }

    /**
     * Returns true only when both dates parse and the delivery time is strictly later; with no
     * stored last-shown time the result is false.
     */
    fun checkShowMessageDate(context: Context, deliveryDatetimeString: String?): Boolean {
        var showBadgeFlag = false

        val messageDeliveryDate = CommonUtil().dateStringToDate(deliveryDatetimeString)
        val lastShowMessageDate = SharedPreferenceManager.pref.lastShowMessageDatetime

        if (messageDeliveryDate != null && lastShowMessageDate != null) {
            if (messageDeliveryDate > lastShowMessageDate) {
                showBadgeFlag = true
            }
        }

        return showBadgeFlag
    }

    /**
     * Example with T2 later than T1: the first call with T1 returns true, T1 again returns false,
     * and T2 returns true. A null or unparsable time returns false but clears the remembered time,
     * so the next call returns true.
     */
    fun checkShowPopUp(deliveryDateTimeString: String?): Boolean {
        var showPopUpFlag = false

        val messageDeliveryDateTime = CommonUtil().dateStringToDate(deliveryDateTimeString)
        // Compare against the delivery time seen before this call
        val previousDeliveryDateTime = showPopupMessageDeliveryDateTime

        if (previousDeliveryDateTime == null) {
            showPopupMessageDeliveryDateTime = messageDeliveryDateTime
            showPopUpFlag = true
        } else {
            showPopupMessageDeliveryDateTime = messageDeliveryDateTime
            if (messageDeliveryDateTime != null) {
                if (messageDeliveryDateTime > previousDeliveryDateTime) {
                    showPopUpFlag = true
                }
            }
        }

        return showPopUpFlag
    }
}
