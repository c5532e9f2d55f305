/*
 * Supplies the content screen's restart action by returning whatever
 * MainNavigationGraphDirections.actionRestart() returns.
 */
package selbetra.ui.product;

import androidx.navigation.NavDirections;

import selbetra.MainNavigationGraphDirections;

public class ContentFragmentDirections {
    private ContentFragmentDirections() {
    }

    public static NavDirections actionRestart() {
        return MainNavigationGraphDirections.actionRestart();
    }
}
