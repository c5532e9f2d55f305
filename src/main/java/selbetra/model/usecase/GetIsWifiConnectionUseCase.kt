/*
 * Reports whether the current default network uses Wi-Fi transport.
 */
package selbetra.model.usecase

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Wi-Fi接続中かどうか: true only while the active network goes over Wi-Fi.
 */
class GetIsWifiConnectionUseCase(private val context: Context) {
    fun call(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // No active network or no capabilities gives null, and comparing with true turns that into
        // false.
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }
}
