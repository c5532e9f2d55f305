package selbetra.ui.sales;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import selbetra.R;
import selbetra.ui.util.BundleNavDirections;

/**
 * Holds the navigation action that leaves the lead-subscription page for the sales page.
 */
public class LeadSubscriptionFragmentDirections {
  private LeadSubscriptionFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLeadSubscriptionToSalesPage(int productId) {
    final Bundle bundle = new Bundle();
    bundle.putInt("productId", productId);
    return new BundleNavDirections(R.id.actionLeadSubscriptionToSalesPage, bundle);
  }
}
