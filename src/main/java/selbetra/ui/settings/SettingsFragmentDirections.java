/*
 * Lists the argument-free navigation requests from the main settings screen to application
 * settings, purchase history, information and contact. Each method wraps one R action id in a new
 * ActionOnlyNavDirections, so calls share no state and no bundle is passed.
 */
package selbetra.ui.settings;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import selbetra.R;

public class SettingsFragmentDirections {
  private SettingsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSettingsToSettingsApplication() {
    return new ActionOnlyNavDirections(R.id.actionSettingsToSettingsApplication);
  }

  @NonNull
  public static NavDirections actionSettingsToPurchaseHistory() {
    return new ActionOnlyNavDirections(R.id.actionSettingsToPurchaseHistory);
  }

  @NonNull
  public static NavDirections actionSettingsToInformation() {
    return new ActionOnlyNavDirections(R.id.actionSettingsToInformation);
  }

  @NonNull
  public static NavDirections actionSettingsToContact() {
    return new ActionOnlyNavDirections(R.id.actionSettingsToContact);
  }
}
