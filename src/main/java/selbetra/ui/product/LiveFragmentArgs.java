/*
 * Holds the two required int arguments of the live screen, productId and contentsId, in a private
 * map keyed by their Bundle names. fromBundle reads and validates an incoming Bundle, Builder
 * assembles the map in code, and toBundle writes both values back under the same keys, so
 * fromBundle(toBundle()) gives back both ids. equals, hashCode and toString read the values
 * through the getters.
 */
package selbetra.ui.product;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LiveFragmentArgs implements NavArgs {
    /**
     * Each instance made by fromBundle or Builder holds both keys; the getters unbox their entry
     * and throw NullPointerException if it is absent.
     */
    private final HashMap arguments = new HashMap();

    private LiveFragmentArgs() {
    }

    private LiveFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    public static LiveFragmentArgs fromBundle(Bundle bundle) {
        LiveFragmentArgs liveFragmentArgs = new LiveFragmentArgs();
        bundle.setClassLoader(LiveFragmentArgs.class.getClassLoader());
        // productId is checked before contentsId, so a Bundle missing both reports productId; a
        // key holding a non-int value is not rejected, and Bundle.getInt reads it as 0.
        if (bundle.containsKey("productId")) {
            int i = bundle.getInt("productId");
            HashMap hashMap = liveFragmentArgs.arguments;
            hashMap.put("productId", Integer.valueOf(i));
            if (bundle.containsKey("contentsId")) {
                int i2 = bundle.getInt("contentsId");
                HashMap hashMap2 = liveFragmentArgs.arguments;
                hashMap2.put("contentsId", Integer.valueOf(i2));
                return liveFragmentArgs;
            }
            throw new IllegalArgumentException("Required argument \"contentsId\" is missing and does not have an android:defaultValue");
        }
        throw new IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue");
    }

    public int getProductId() {
        return ((Integer) this.arguments.get("productId")).intValue();
    }

    public int getContentsId() {
        return ((Integer) this.arguments.get("contentsId")).intValue();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("productId")) {
            bundle.putInt("productId", ((Integer) this.arguments.get("productId")).intValue());
        }
        if (this.arguments.containsKey("contentsId")) {
            bundle.putInt("contentsId", ((Integer) this.arguments.get("contentsId")).intValue());
        }
        return bundle;
    }

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LiveFragmentArgs liveFragmentArgs = (LiveFragmentArgs) obj;
        // Presence and value must both match for each argument; the first mismatch makes the
        // result false.
        if (this.arguments.containsKey("productId") != liveFragmentArgs.arguments.containsKey("productId") || getProductId() != liveFragmentArgs.getProductId() || this.arguments.containsKey("contentsId") != liveFragmentArgs.arguments.containsKey("contentsId") || getContentsId() != liveFragmentArgs.getContentsId()) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // For productId 2 and contentsId 3 this is (2 + 31) * 31 + 3 = 1026; swapping the ids
        // gives (3 + 31) * 31 + 2 = 1056, so the order of the values matters.
        return ((getProductId() + 31) * 31) + getContentsId();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LiveFragmentArgs{");
        sb.append("productId=");
        sb.append(getProductId());
        sb.append(", ");
        sb.append("contentsId=");
        sb.append(getContentsId());
        sb.append("}");
        return sb.toString();
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Both values are required up front, so a Builder made here always has both keys, and
         * build() cannot yield an instance whose getters throw.
         */
        public Builder(int i, int i2) {
            this.arguments.put("productId", Integer.valueOf(i));
            this.arguments.put("contentsId", Integer.valueOf(i2));
        }

        public Builder(LiveFragmentArgs liveFragmentArgs) {
            this.arguments.putAll(liveFragmentArgs.arguments);
        }

        /**
         * The instance copies this map, so setter calls made on the Builder afterwards do not
         * change it.
         */
        public LiveFragmentArgs build() {
            return new LiveFragmentArgs(this.arguments);
        }

        public Builder setProductId(int i) {
            this.arguments.put("productId", Integer.valueOf(i));
            return this;
        }

        public Builder setContentsId(int i) {
            this.arguments.put("contentsId", Integer.valueOf(i));
            return this;
        }

        public int getProductId() {
            return ((Integer) this.arguments.get("productId")).intValue();
        }

        public int getContentsId() {
            return ((Integer) this.arguments.get("contentsId")).intValue();
        }
    }
}
