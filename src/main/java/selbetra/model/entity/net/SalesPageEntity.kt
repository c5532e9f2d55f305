package selbetra.model.entity.net

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//-------------------------------------------------------------------------
//  レスポンス
//-------------------------------------------------------------------------
@Parcelize
data class SalesPageEntity(
    val product_id: Int,
    val product_name: String,
    val product_salesletter: String,
    val product_price_android: String, // 価格表
    val drm_scenario_id_list: String?,
    val drm_product_id_list: String?,
    val drm_scenario_option: String?,
    val purchased_status: Int,
    val app_subscription_product_flag: String, // 定期購読商品フラグ
    val video_info: VideoInfoEntity?
) : Parcelable
