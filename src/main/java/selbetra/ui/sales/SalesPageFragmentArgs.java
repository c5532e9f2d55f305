/*
 * Reads the required productId int from a navigation Bundle into a private map, which getProductId
 * unboxes. With the constructor private, fromBundle is the only factory.
 */
package selbetra.ui.sales;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments for the sales page: productId, a required int with no default.
 */
public class SalesPageFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private SalesPageFragmentArgs() {
    }

    public static SalesPageFragmentArgs fromBundle(Bundle bundle) {
        SalesPageFragmentArgs salesPageFragmentArgs = new SalesPageFragmentArgs();
        bundle.setClassLoader(SalesPageFragmentArgs.class.getClassLoader());
        // Only containsKey tells a missing productId apart from one passed as 0, since getInt
        // yields 0 in both cases. A missing key throws IllegalArgumentException.
        if (bundle.containsKey("productId")) {
            salesPageFragmentArgs.arguments.put("productId", Integer.valueOf(bundle.getInt("productId")));
            return salesPageFragmentArgs;
        }
        throw new IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue");
    }

    public int getProductId() {
        return ((Integer) this.arguments.get("productId")).intValue();
    }
}
