/*
 * Builds NavDirections for each action from the top screen by packing the arguments into a Bundle
 * and pairing it with the action id. Callers hand the result to a NavController; a key written
 * here that the destination does not read under the same name arrives as a missing argument.
 */
package selbetra.ui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import selbetra.R;
import selbetra.model.entity.TableOfContentsEntity;
import selbetra.ui.util.BundleNavDirections;

/**
 * Holds the navigation actions that leave the top screen for the main graph's destinations. It has no
 * instances. Each action's bundle keys are the ones its destination's Args class reads.
 */
public class TopFragmentDirections {
  /**
   * Private so the class is used only through its static methods.
   */
  private TopFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionTopToRegister(boolean isFromLogin) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("isFromLogin", isFromLogin);
    return new BundleNavDirections(R.id.actionTopToRegister, bundle);
  }

  @NonNull
  public static NavDirections actionTopToContent(int productId, int contentsId,
      @NonNull TableOfContentsEntity tableOfContents, boolean isRecent) {
    // @NonNull is only an annotation, so this check turns a null table of contents into an
    // IllegalArgumentException before anything goes into the bundle.
    if (tableOfContents == null) {
      throw new IllegalArgumentException("Argument \"tableOfContents\" is marked as non-null but was passed a null value.");
    }
    Bundle bundle = new Bundle();
    bundle.putInt("productId", productId);
    bundle.putInt("contentsId", contentsId);
    // Stored as a Parcelable, so the destination reads it back through the entity's Parcelable
    // support.
    bundle.putParcelable("tableOfContents", tableOfContents);
    bundle.putBoolean("isRecent", isRecent);
    return new BundleNavDirections(R.id.actionTopToContent, bundle);
  }

  @NonNull
  public static NavDirections actionTopToLive(int productId, int contentsId) {
    Bundle bundle = new Bundle();
    bundle.putInt("productId", productId);
    bundle.putInt("contentsId", contentsId);
    return new BundleNavDirections(R.id.actionTopToLive, bundle);
  }

  @NonNull
  public static NavDirections actionTopToSalesPage(int productId) {
    Bundle bundle = new Bundle();
    bundle.putInt("productId", productId);
    return new BundleNavDirections(R.id.actionTopToSalesPage, bundle);
  }

  @NonNull
  public static NavDirections actionTopToLeadSubscription(int productId, @NonNull String contentsName,
      @NonNull String contentsImageUrl) {
    Bundle bundle = new Bundle();
    bundle.putInt("productId", productId);
    bundle.putString("contentsName", contentsName);
    bundle.putString("contentsImageUrl", contentsImageUrl);
    return new BundleNavDirections(R.id.actionTopToLeadSubscription, bundle);
  }
}
