/*
 * Persists a Quality delegated property as its rawValue integer under one SharedPreferences key.
 */
package selbetra.model.preference

import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import selbetra.model.common.Quality

class QualityPreference(private val prefs: SharedPreferences, private val name: String, private val defaultValue: Quality) : ReadWriteProperty<Any, Quality> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Quality {
        // The stored int, or defaultValue.rawValue when the key is absent, is matched against the
        // rawValue of HIGHEST, HIGH and NORMAL.
        return when(prefs.getInt(name,defaultValue.rawValue)){
            Quality.HIGHEST.rawValue -> Quality.HIGHEST
            Quality.HIGH.rawValue -> Quality.HIGH
            Quality.NORMAL.rawValue -> Quality.NORMAL
            else -> Quality.HIGHEST
        }

    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Quality) {
        prefs.edit().remove(name).apply()
        prefs.edit().putInt(name,value.rawValue).apply()
    }

}
