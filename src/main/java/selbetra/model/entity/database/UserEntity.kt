/*
 * Holds one user's account identifiers plus playback, download and video-quality settings, with
 * defaults so an instance can be built with no arguments.
 */
package selbetra.model.entity.database

import java.util.Date

import selbetra.model.common.Quality
import selbetra.ui.util.CommonUtil

/**
 * Only autoContinuousPlayFlag is mutable; carrier quality defaults to NORMAL while Wi-Fi and
 * offline default to HIGHEST, and the message date default is parsed anew for each instance.
 */
data class UserEntity(
    val userId: Int = 1,

    val appCustomerId: Int? = null,

    val accessToken: String? = null,

    val mkCustomerId: Int? = null,

    val skipFlag: Boolean = false,

    val pushNotificationFlag: Boolean = true,

    var autoContinuousPlayFlag: Boolean = true,

    val backgroundPlayFlag: Boolean = true,

    val wifiOnlyDownloadFlag: Boolean = true,

    val carrierMovieQuality: Quality = Quality.NORMAL,

    val wifiMovieQuality: Quality = Quality.HIGHEST,

    val offlineMovieQuality: Quality = Quality.HIGHEST,

    val lastShowMessageDatetime: Date? = CommonUtil().dateStringToDate("2001-01-01 00:00:00")
)
