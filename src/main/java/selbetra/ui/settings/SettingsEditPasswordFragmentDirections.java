/*
 * Provides the edit-password screen's navigation requests: an argument-free move to the password
 * reminder, and a restart whose request comes from MainNavigationGraphDirections rather than being
 * built here.
 */
package selbetra.ui.settings;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import selbetra.MainNavigationGraphDirections;
import selbetra.R;

public class SettingsEditPasswordFragmentDirections {
  private SettingsEditPasswordFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionEditPasswordToPasswordReminder() {
    return new ActionOnlyNavDirections(R.id.actionEditPasswordToPasswordReminder);
  }

  @NonNull
  public static NavDirections actionRestart() {
    return MainNavigationGraphDirections.actionRestart();
  }
}
