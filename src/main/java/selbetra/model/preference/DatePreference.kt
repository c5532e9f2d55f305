/*
 * Stores a nullable Date delegated property as a string under one SharedPreferences key,
 * converting in both directions through CommonUtil.
 */
package selbetra.model.preference

import android.content.SharedPreferences

import java.util.Date

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import selbetra.ui.util.CommonUtil

class DatePreference(private val prefs: SharedPreferences, private val name: String, private val defaultValue: Date) : ReadWriteProperty<Any, Date?> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Date? {
        val prefString: String? = prefs.getString(name,
            CommonUtil().dateToString(defaultValue)
        )
        // An empty or blank stored string is replaced by the formatted default before parsing.
        val dateString: String = if(!prefString.isNullOrBlank())
            prefString
        else CommonUtil().dateToString(defaultValue)
        return CommonUtil().dateStringToDate(dateString)

    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Date?) {
        // Assigning null changes nothing, so the previously stored date stays.
        if(value != null) {
            prefs.edit().remove(name).apply()
            prefs.edit().putString(name,CommonUtil().dateToString(value)).apply()
        }
    }

}
