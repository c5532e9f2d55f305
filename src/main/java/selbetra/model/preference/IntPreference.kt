/*
 * Backs a delegated Int property with one SharedPreferences key, falling back to defaultValue when
 * nothing is stored.
 */
package selbetra.model.preference

import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntPreference(private val prefs: SharedPreferences, private val name: String, private val defaultValue: Int) : ReadWriteProperty<Any, Int> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return prefs.getInt(name,defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        // Writes remove the key, then store the new value in a second edit.
        prefs.edit().remove(name).apply()
        prefs.edit().putInt(name,value).apply()
    }

}
