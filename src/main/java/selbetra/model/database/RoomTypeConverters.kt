/*
 * Room type converters that store Date, Boolean, Quality and List<Int> values as strings. They are
 * static through @JvmStatic so Room can call them without creating an instance, and each write
 * converter has a matching read converter.
 */
package selbetra.model.database

import androidx.room.TypeConverter

import java.util.Date

import selbetra.model.common.Quality
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GsonUtil

class RoomTypeConverters {

    companion object {
        @TypeConverter
        @JvmStatic
        fun dateToString(datetime: Date): String {
            return CommonUtil().dateToString(datetime)
        }

        @TypeConverter
        @JvmStatic
        fun dateStringToDate(dateString: String): Date? {
            return CommonUtil().dateStringToDate(dateString)
        }

        @TypeConverter
        @JvmStatic
        fun booleanToString(flag: Boolean): String {
            // Booleans are stored as "1" or "0".
            return when (flag) {
                true -> "1"
                false -> "0"
            }
        }

        @TypeConverter
        @JvmStatic
        fun flagStringToBoolean(flagString: String): Boolean? {
            // Any string other than "1" reads as false, so this never returns null despite its
            // nullable type.
            return flagString == "1"
        }

        @TypeConverter
        @JvmStatic
        fun qualityToString(quality: Quality): String {
            return quality.toString()
        }

        @TypeConverter
        @JvmStatic
        fun stringToQuality(qualityString: String): Quality {
            // valueOf throws IllegalArgumentException for an unknown name, so it reads back only
            // what qualityToString wrote, as long as toString gives the constant name.
            return Quality.valueOf(qualityString)
        }

        @TypeConverter
        @JvmStatic
        fun intListToString(list: List<Int>): String {
            // For example, listOf(1, 2) is stored as JSON text through GsonUtil.
            return GsonUtil().toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun stringToIntList(string: String): List<Int> {
            return GsonUtil().fromJsonToIntList(string)
        }
    }

}
