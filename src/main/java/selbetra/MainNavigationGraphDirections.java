/*
 * Supplies a static factory for the argument-free navigation action with id R.id.actionRestart;
 * the class cannot be instantiated.
 */
package selbetra;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class MainNavigationGraphDirections {
  private MainNavigationGraphDirections() {
  }

  public static NavDirections actionRestart() {
    return new ActionOnlyNavDirections(R.id.actionRestart);
  }
}
