package selbetra.ui.util;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

/**
 * One navigation action with the arguments its destination's Args class reads; the Directions
 * classes build these.
 */
public final class BundleNavDirections implements NavDirections {
  private final int actionId;

  private final Bundle arguments;

  public BundleNavDirections(int actionId, @NonNull Bundle arguments) {
    this.actionId = actionId;
    this.arguments = arguments;
  }

  @Override
  public int getActionId() {
    return actionId;
  }

  @NonNull
  @Override
  public Bundle getArguments() {
    return arguments;
  }
}
