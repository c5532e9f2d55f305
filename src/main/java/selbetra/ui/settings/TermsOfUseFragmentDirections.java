/*
 * Offers only the restart action from the terms-of-use screen, returning the request that
 * MainNavigationGraphDirections builds.
 */
package selbetra.ui.settings;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import selbetra.MainNavigationGraphDirections;

public class TermsOfUseFragmentDirections {
  private TermsOfUseFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionRestart() {
    return MainNavigationGraphDirections.actionRestart();
  }
}
