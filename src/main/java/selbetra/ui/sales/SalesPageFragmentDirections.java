/*
 * Builds the two navigation actions out of the sales page, each a BundleNavDirections pairing an
 * action id with a Bundle. Each Bundle key matches what the target screen reads: isFromLogin for
 * RegisterFragment and salesPageEntity for SettlementFragment.
 */
package selbetra.ui.sales;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import selbetra.R;
import selbetra.model.entity.net.SalesPageEntity;
import selbetra.ui.util.BundleNavDirections;

/**
 * Holds the navigation actions that leave the sales page: registration for a guest, settlement
 * with the page's entity for a member.
 */
public class SalesPageFragmentDirections {
  private SalesPageFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSalesPageToRegister(boolean isFromLogin) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("isFromLogin", isFromLogin);
    return new BundleNavDirections(R.id.actionSalesPageToRegister, bundle);
  }

  @NonNull
  public static NavDirections actionSalesPageToSettlement(@NonNull SalesPageEntity salesPageEntity) {
    // @NonNull is not enforced at runtime, so a null passed from Java is rejected here with
    // IllegalArgumentException. Otherwise a null Parcelable would be stored in the Bundle.
    if (salesPageEntity == null) {
      throw new IllegalArgumentException("Argument \"salesPageEntity\" is marked as non-null but was passed a null value.");
    }
    Bundle bundle = new Bundle();
    bundle.putParcelable("salesPageEntity", salesPageEntity);
    return new BundleNavDirections(R.id.actionSalesPageToSettlement, bundle);
  }
}
