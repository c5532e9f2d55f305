/*
 * Supplies the live screen's restart action by returning whatever
 * MainNavigationGraphDirections.actionRestart() returns.
 */
package selbetra.ui.product;

import androidx.navigation.NavDirections;

import selbetra.MainNavigationGraphDirections;

public class LiveFragmentDirections {
    private LiveFragmentDirections() {
    }

    public static NavDirections actionRestart() {
        return MainNavigationGraphDirections.actionRestart();
    }
}
