/*
 * Offers only the restart action from the profile settings screen, returning the request that
 * MainNavigationGraphDirections builds.
 */
package selbetra.ui.settings;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import selbetra.MainNavigationGraphDirections;

public class SettingsProfileFragmentDirections {
  private SettingsProfileFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionRestart() {
    return MainNavigationGraphDirections.actionRestart();
  }
}
