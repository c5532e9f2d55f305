/*
 * Holds the five required arguments of the product screen (int productId, the non-null Strings
 * productName, productThumbnailUrl and type, and boolean isPrivilege) in a private map keyed by
 * their Bundle names. fromBundle validates an incoming Bundle key by key and fills the map,
 * Builder applies the same null checks to values given in code, and toBundle writes every entry
 * back under the same key. equals and hashCode cover all five values, comparing the strings by
 * content.
 */
package selbetra.ui.product;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ProductFragmentArgs implements NavArgs {
    /**
     * Each instance made by fromBundle or Builder holds all five keys with non-null strings. The
     * int and boolean getters unbox their entry and throw NullPointerException when it is absent,
     * while the String getters would return null.
     */
    private final HashMap arguments = new HashMap();

    private ProductFragmentArgs() {
    }

    private ProductFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    public static ProductFragmentArgs fromBundle(Bundle bundle) {
        ProductFragmentArgs productFragmentArgs = new ProductFragmentArgs();
        // Bundle uses this loader when it unmarshals stored objects, so it is set before any value
        // is read.
        bundle.setClassLoader(ProductFragmentArgs.class.getClassLoader());
        // Keys are checked in the order productId, productName, productThumbnailUrl, type,
        // isPrivilege, and the first failure stops parsing so later keys are not looked at. For
        // example, a Bundle with productId and a null productName throws the non-null message for
        // productName.
        if (bundle.containsKey("productId")) {
            int i = bundle.getInt("productId");
            HashMap hashMap = productFragmentArgs.arguments;
            hashMap.put("productId", Integer.valueOf(i));
            if (bundle.containsKey("productName")) {
                // Each String argument can fail in two ways with two messages. An absent key gives
                // the missing-argument error, while a key mapped to null, or to a non-String value
                // that Bundle.getString returns as null, gives the non-null error.
                String string = bundle.getString("productName");
                if (string != null) {
                    HashMap hashMap2 = productFragmentArgs.arguments;
                    hashMap2.put("productName", string);
                    if (bundle.containsKey("productThumbnailUrl")) {
                        String string2 = bundle.getString("productThumbnailUrl");
                        if (string2 != null) {
                            HashMap hashMap3 = productFragmentArgs.arguments;
                            hashMap3.put("productThumbnailUrl", string2);
                            if (bundle.containsKey("type")) {
                                String string3 = bundle.getString("type");
                                if (string3 != null) {
                                    HashMap hashMap4 = productFragmentArgs.arguments;
                                    hashMap4.put("type", string3);
                                    if (bundle.containsKey("isPrivilege")) {
                                        // A non-boolean value under this key is not rejected;
                                        // Bundle.getBoolean reads it as false.
                                        boolean z = bundle.getBoolean("isPrivilege");
                                        HashMap hashMap5 = productFragmentArgs.arguments;
                                        hashMap5.put("isPrivilege", Boolean.valueOf(z));
                                        return productFragmentArgs;
                                    }
                                    throw new IllegalArgumentException("Required argument \"isPrivilege\" is missing and does not have an android:defaultValue");
                                }
                                throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
                            }
                            throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
                        }
                        throw new IllegalArgumentException("Argument \"productThumbnailUrl\" is marked as non-null but was passed a null value.");
                    }
                    throw new IllegalArgumentException("Required argument \"productThumbnailUrl\" is missing and does not have an android:defaultValue");
                }
                throw new IllegalArgumentException("Argument \"productName\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Required argument \"productName\" is missing and does not have an android:defaultValue");
        }
        throw new IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue");
    }

    public int getProductId() {
        return ((Integer) this.arguments.get("productId")).intValue();
    }

    /**
     * Returns the stored String, or null when the key is absent; fromBundle and Builder never
     * store null here.
     */
    public String getProductName() {
        return (String) this.arguments.get("productName");
    }

    public String getProductThumbnailUrl() {
        return (String) this.arguments.get("productThumbnailUrl");
    }

    public String getType() {
        return (String) this.arguments.get("type");
    }

    public boolean getIsPrivilege() {
        return ((Boolean) this.arguments.get("isPrivilege")).booleanValue();
    }

    /**
     * Writes each entry under its own key with the matching typed put, the form fromBundle reads,
     * so for an instance holding all five values fromBundle(toBundle()) yields an equal instance.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("productId")) {
            bundle.putInt("productId", ((Integer) this.arguments.get("productId")).intValue());
        }
        if (this.arguments.containsKey("productName")) {
            bundle.putString("productName", (String) this.arguments.get("productName"));
        }
        if (this.arguments.containsKey("productThumbnailUrl")) {
            bundle.putString("productThumbnailUrl", (String) this.arguments.get("productThumbnailUrl"));
        }
        if (this.arguments.containsKey("type")) {
            bundle.putString("type", (String) this.arguments.get("type"));
        }
        if (this.arguments.containsKey("isPrivilege")) {
            bundle.putBoolean("isPrivilege", ((Boolean) this.arguments.get("isPrivilege")).booleanValue());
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
        ProductFragmentArgs productFragmentArgs = (ProductFragmentArgs) obj;
        // Presence and value of productId, then presence of productName, are compared first; any
        // difference returns false before any string is compared.
        if (this.arguments.containsKey("productId") != productFragmentArgs.arguments.containsKey("productId") || getProductId() != productFragmentArgs.getProductId() || this.arguments.containsKey("productName") != productFragmentArgs.arguments.containsKey("productName")) {
            return false;
        }
        // Each String is compared by content in a null-tolerant way: both null counts as equal,
        // and null on only one side returns false. Its key presence is checked just before it.
        if (getProductName() != null) {
            if (!getProductName().equals(productFragmentArgs.getProductName())) {
                return false;
            }
        } else if (productFragmentArgs.getProductName() != null) {
            return false;
        }
        if (this.arguments.containsKey("productThumbnailUrl") != productFragmentArgs.arguments.containsKey("productThumbnailUrl")) {
            return false;
        }
        if (getProductThumbnailUrl() != null) {
            if (!getProductThumbnailUrl().equals(productFragmentArgs.getProductThumbnailUrl())) {
                return false;
            }
        } else if (productFragmentArgs.getProductThumbnailUrl() != null) {
            return false;
        }
        if (this.arguments.containsKey("type") != productFragmentArgs.arguments.containsKey("type")) {
            return false;
        }
        if (getType() != null) {
            if (!getType().equals(productFragmentArgs.getType())) {
                return false;
            }
        } else if (productFragmentArgs.getType() != null) {
            return false;
        }
        if (this.arguments.containsKey("isPrivilege") != productFragmentArgs.arguments.containsKey("isPrivilege") || getIsPrivilege() != productFragmentArgs.getIsPrivilege()) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // Folds the hash of each value with multiplier 31 in field order, with null strings
        // counted as 0 and isPrivilege as 1 or 0. For productId 1, string hashes a, b, c and
        // isPrivilege false it is (((992 + a) * 31 + b) * 31 + c) * 31, since (1 + 31) * 31 = 992;
        // the sum wraps on int overflow.
        return ((((((((getProductId() + 31) * 31) + (getProductName() != null ? getProductName().hashCode() : 0)) * 31) + (getProductThumbnailUrl() != null ? getProductThumbnailUrl().hashCode() : 0)) * 31) + (getType() != null ? getType().hashCode() : 0)) * 31) + (getIsPrivilege() ? 1 : 0);
    }

    public String toString() {
        // Reads every value through the getters, so an instance lacking productId or isPrivilege
        // would throw here instead of printing.
        StringBuilder sb = new StringBuilder();
        sb.append("ProductFragmentArgs{");
        sb.append("productId=");
        sb.append(getProductId());
        sb.append(", ");
        sb.append("productName=");
        sb.append(getProductName());
        sb.append(", ");
        sb.append("productThumbnailUrl=");
        sb.append(getProductThumbnailUrl());
        sb.append(", ");
        sb.append("type=");
        sb.append(getType());
        sb.append(", ");
        sb.append("isPrivilege=");
        sb.append(getIsPrivilege());
        sb.append("}");
        return sb.toString();
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Checks productName, then productThumbnailUrl, then type for null and throws
         * IllegalArgumentException naming the first null one, so a Builder made here always has
         * all five keys with non-null strings.
         */
        public Builder(int i, String str, String str2, String str3, boolean z) {
            this.arguments.put("productId", Integer.valueOf(i));
            if (str != null) {
                this.arguments.put("productName", str);
                if (str2 != null) {
                    this.arguments.put("productThumbnailUrl", str2);
                    if (str3 != null) {
                        this.arguments.put("type", str3);
                        this.arguments.put("isPrivilege", Boolean.valueOf(z));
                        return;
                    }
                    throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Argument \"productThumbnailUrl\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"productName\" is marked as non-null but was passed a null value.");
        }

        /**
         * Copies the map entries of an existing instance, so setter calls on this Builder leave
         * that instance unchanged.
         */
        public Builder(ProductFragmentArgs productFragmentArgs) {
            this.arguments.putAll(productFragmentArgs.arguments);
        }

        /**
         * The instance copies this map, so setter calls made on the Builder afterwards do not
         * change it.
         */
        public ProductFragmentArgs build() {
            return new ProductFragmentArgs(this.arguments);
        }

        public Builder setProductId(int i) {
            this.arguments.put("productId", Integer.valueOf(i));
            return this;
        }

        /**
         * Each String setter rejects null with IllegalArgumentException and leaves the previous
         * value in place; the int and boolean setters cannot receive null.
         */
        public Builder setProductName(String str) {
            if (str != null) {
                this.arguments.put("productName", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"productName\" is marked as non-null but was passed a null value.");
        }

        public Builder setProductThumbnailUrl(String str) {
            if (str != null) {
                this.arguments.put("productThumbnailUrl", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"productThumbnailUrl\" is marked as non-null but was passed a null value.");
        }

        public Builder setType(String str) {
            if (str != null) {
                this.arguments.put("type", str);
                return this;
            }
            throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
        }

        public Builder setIsPrivilege(boolean z) {
            this.arguments.put("isPrivilege", Boolean.valueOf(z));
            return this;
        }

        public int getProductId() {
            return ((Integer) this.arguments.get("productId")).intValue();
        }

        public String getProductName() {
            return (String) this.arguments.get("productName");
        }

        public String getProductThumbnailUrl() {
            return (String) this.arguments.get("productThumbnailUrl");
        }

        public String getType() {
            return (String) this.arguments.get("type");
        }

        public boolean getIsPrivilege() {
            return ((Boolean) this.arguments.get("isPrivilege")).booleanValue();
        }
    }
}
