package selbetra.ui.launch;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import selbetra.R;

/**
 * Holds the navigation actions that leave the launch screen. It has no instances.
 */
public class LaunchFragmentDirections {
  private LaunchFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLaunchToTop() {
    return new ActionOnlyNavDirections(R.id.actionLaunchToTop);
  }
}
