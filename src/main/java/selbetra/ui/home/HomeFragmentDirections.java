package selbetra.ui.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import selbetra.R;
import selbetra.ui.util.BundleNavDirections;

/**
 * Holds the navigation actions that leave the home screen within the home graph. It has no
 * instances. The bundle keys are the ones ProductFragmentArgs.fromBundle reads.
 */
public class HomeFragmentDirections {
  private HomeFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionHomeToProduct(int productId, @NonNull String productName,
      @NonNull String productThumbnailUrl, @NonNull String type, boolean isPrivilege) {
    final Bundle bundle = new Bundle();
    bundle.putInt("productId", productId);
    bundle.putString("productName", productName);
    bundle.putString("productThumbnailUrl", productThumbnailUrl);
    bundle.putString("type", type);
    bundle.putBoolean("isPrivilege", isPrivilege);
    return new BundleNavDirections(R.id.actionHomeToProduct, bundle);
  }
}
