/*
 * Backs a delegated Boolean property with one SharedPreferences key, returning defaultValue when
 * the key is absent.
 */
package selbetra.model.preference

import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanPreference(private val prefs: SharedPreferences, private val name: String, private val defaultValue: Boolean) : ReadWriteProperty<Any, Boolean> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return prefs.getBoolean(name,defaultValue)
    }

    /**
     * Each write makes two separate edits: the key is removed, then the new value is stored
     * asynchronously.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        prefs.edit().remove(name).apply()
        prefs.edit().putBoolean(name,value).apply()
    }

}
