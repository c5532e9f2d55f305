/*
 * Delegates a nullable String property to a fixed SharedPreferences key. Reads return defaultValue
 * when the key has no stored value.
 */
package selbetra.model.preference

import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringPreference(
    private val prefs: SharedPreferences,
    private val name: String,
    private val defaultValue: String
) : ReadWriteProperty<Any, String?> {

    override fun getValue(thisRef: Any, property: KProperty<*>): String? {
        return prefs.getString(name, defaultValue)
    }

    /**
     * The key is removed and then written, through two separate edits that are each applied on
     * their own.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        prefs.edit().remove(name).apply()
        prefs.edit().putString(name, value).apply()
    }
}
