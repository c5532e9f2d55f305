/*
 * Supplies the four argument-free navigation requests from the application settings screen: movie
 * quality for carrier, Wi-Fi and offline use, and the block list. Each call wraps its R action id
 * in a new ActionOnlyNavDirections, so no arguments travel with it.
 */
package selbetra.ui.settings;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import selbetra.R;

public class SettingsApplicationFragmentDirections {
  private SettingsApplicationFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSettingsApplicationToMovieQualityOfCarrier() {
    return new ActionOnlyNavDirections(R.id.actionSettingsApplicationToMovieQualityOfCarrier);
  }

  @NonNull
  public static NavDirections actionSettingsApplicationToMovieQualityOfWifi() {
    return new ActionOnlyNavDirections(R.id.actionSettingsApplicationToMovieQualityOfWifi);
  }

  @NonNull
  public static NavDirections actionSettingsApplicationToMovieQualityOfOffline() {
    return new ActionOnlyNavDirections(R.id.actionSettingsApplicationToMovieQualityOfOffline);
  }

  @NonNull
  public static NavDirections actionSettingsApplicationToBlockList() {
    return new ActionOnlyNavDirections(R.id.actionSettingsApplicationToBlockList);
  }
}
