/*
 * Turns a navigation Bundle into typed arguments for the lead-subscription page. fromBundle checks
 * each required key and stores the values in a private map, and the getters read them back.
 * Because the constructor is private, fromBundle is the only way to obtain an instance. It either
 * stores all three keys or throws, so every getter finds its key present and of the expected type.
 */
package selbetra.ui.sales;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments for the lead-subscription page: productId, contentsName and contentsImageUrl, all
 * required; the two strings must not be null.
 */
public class LeadSubscriptionFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private LeadSubscriptionFragmentArgs() {
    }

    public static LeadSubscriptionFragmentArgs fromBundle(Bundle bundle) {
        LeadSubscriptionFragmentArgs args = new LeadSubscriptionFragmentArgs();
        bundle.setClassLoader(LeadSubscriptionFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("productId")) {
            throw new IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue");
        }
        // getInt returns 0 both for a missing key and for a stored 0, so containsKey is checked
        // first. The int is boxed so it can share the untyped map with the strings.
        args.arguments.put("productId", Integer.valueOf(bundle.getInt("productId")));
        for (String key : new String[]{"contentsName", "contentsImageUrl"}) {
            if (!bundle.containsKey(key)) {
                throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
            }
            String value = bundle.getString(key);
            // A key that is present but holds null, such as putString("contentsName", null), is
            // rejected here with IllegalArgumentException rather than surfacing later as a null
            // from the getter.
            if (value == null) {
                throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put(key, value);
        }
        return args;
    }

    public int getProductId() {
        return ((Integer) this.arguments.get("productId")).intValue();
    }

    public String getContentsName() {
        return (String) this.arguments.get("contentsName");
    }

    public String getContentsImageUrl() {
        return (String) this.arguments.get("contentsImageUrl");
    }
}
