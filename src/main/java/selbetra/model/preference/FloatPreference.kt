/*
 * Backs a delegated Float property with one SharedPreferences key, using defaultValue when the key
 * is absent.
 */
package selbetra.model.preference

import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FloatPreference(private val prefs: SharedPreferences, private val name: String, private val defaultValue: Float) : ReadWriteProperty<Any, Float> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Float {
        return prefs.getFloat(name,defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
        // Setting clears the key first, then writes the new float in a second edit.
        prefs.edit().remove(name).apply()
        prefs.edit().putFloat(name,value).apply()
    }

}
