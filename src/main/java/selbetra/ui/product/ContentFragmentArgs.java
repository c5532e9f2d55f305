/*
 * Holds the four required arguments of the content screen: int productId, int contentsId, a
 * non-null TableOfContentsEntity and boolean isRecent, in a private map keyed by their Bundle
 * names. fromBundle validates an incoming Bundle key by key and fills the map, Builder assembles
 * the same map in code, and toBundle writes it back, choosing Parcelable or Serializable storage
 * for the entity. equals and hashCode take all four values into account, using the entity's own
 * equals and hashCode.
 */
package selbetra.ui.product;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import selbetra.model.entity.TableOfContentsEntity;

public class ContentFragmentArgs implements NavArgs {
    /**
     * Each instance made by fromBundle or Builder holds all four keys, which the int and boolean
     * getters need because unboxing an absent entry throws NullPointerException;
     * getTableOfContents would return null instead.
     */
    private final HashMap arguments = new HashMap();

    private ContentFragmentArgs() {
    }

    private ContentFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    public static ContentFragmentArgs fromBundle(Bundle bundle) {
        ContentFragmentArgs contentFragmentArgs = new ContentFragmentArgs();
        // Set before reading so that Bundle can load the TableOfContentsEntity class when it
        // unmarshals that stored object.
        bundle.setClassLoader(ContentFragmentArgs.class.getClassLoader());
        // Keys are checked in a fixed order (productId, contentsId, tableOfContents, isRecent),
        // and the first missing one stops parsing with its own message; for a Bundle holding only
        // productId the error names contentsId and no later key is looked at.
        if (bundle.containsKey("productId")) {
            int i = bundle.getInt("productId");
            HashMap hashMap = contentFragmentArgs.arguments;
            hashMap.put("productId", Integer.valueOf(i));
            if (bundle.containsKey("contentsId")) {
                int i2 = bundle.getInt("contentsId");
                HashMap hashMap2 = contentFragmentArgs.arguments;
                hashMap2.put("contentsId", Integer.valueOf(i2));
                if (bundle.containsKey("tableOfContents")) {
                    // Checked before the entity is read, because a Bundle can hold it only as a
                    // Parcelable or Serializable value; the check depends on the class alone, not
                    // on the Bundle contents.
                    if (!Parcelable.class.isAssignableFrom(TableOfContentsEntity.class) && !Serializable.class.isAssignableFrom(TableOfContentsEntity.class)) {
                        throw new UnsupportedOperationException(TableOfContentsEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                    // A present key mapped to null is rejected just below, so the stored entity is
                    // never null; a value of another type fails this cast with ClassCastException.
                    TableOfContentsEntity tableOfContentsEntity = (TableOfContentsEntity) bundle.get("tableOfContents");
                    if (tableOfContentsEntity == null) {
                        throw new IllegalArgumentException("Argument \"tableOfContents\" is marked as non-null but was passed a null value.");
                    }
                    HashMap hashMap3 = contentFragmentArgs.arguments;
                    hashMap3.put("tableOfContents", tableOfContentsEntity);
                    if (bundle.containsKey("isRecent")) {
                        // A non-boolean value under this key is not rejected; Bundle.getBoolean
                        // reads it as false.
                        boolean z = bundle.getBoolean("isRecent");
                        HashMap hashMap4 = contentFragmentArgs.arguments;
                        hashMap4.put("isRecent", Boolean.valueOf(z));
                        return contentFragmentArgs;
                    } else {
                        throw new IllegalArgumentException("Required argument \"isRecent\" is missing and does not have an android:defaultValue");
                    }
                }
                throw new IllegalArgumentException("Required argument \"tableOfContents\" is missing and does not have an android:defaultValue");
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

    public TableOfContentsEntity getTableOfContents() {
        return (TableOfContentsEntity) this.arguments.get("tableOfContents");
    }

    public boolean getIsRecent() {
        return ((Boolean) this.arguments.get("isRecent")).booleanValue();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("productId")) {
            bundle.putInt("productId", ((Integer) this.arguments.get("productId")).intValue());
        }
        if (this.arguments.containsKey("contentsId")) {
            bundle.putInt("contentsId", ((Integer) this.arguments.get("contentsId")).intValue());
        }
        if (this.arguments.containsKey("tableOfContents")) {
            TableOfContentsEntity tableOfContentsEntity = (TableOfContentsEntity) this.arguments.get("tableOfContents");
            // A null entity takes the Parcelable branch, where Class.cast passes null through and
            // putParcelable stores null. Otherwise the entity's class decides between Parcelable
            // and Serializable storage, matching what fromBundle accepts.
            if (Parcelable.class.isAssignableFrom(TableOfContentsEntity.class) || tableOfContentsEntity == null) {
                bundle.putParcelable("tableOfContents", (Parcelable) Parcelable.class.cast(tableOfContentsEntity));
            } else if (Serializable.class.isAssignableFrom(TableOfContentsEntity.class)) {
                bundle.putSerializable("tableOfContents", (Serializable) Serializable.class.cast(tableOfContentsEntity));
            } else {
                throw new UnsupportedOperationException(TableOfContentsEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (this.arguments.containsKey("isRecent")) {
            bundle.putBoolean("isRecent", ((Boolean) this.arguments.get("isRecent")).booleanValue());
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
        ContentFragmentArgs contentFragmentArgs = (ContentFragmentArgs) obj;
        // Presence and value of both int arguments are compared first, then presence of the
        // entity; any difference returns false before the entity's equals is called.
        if (this.arguments.containsKey("productId") != contentFragmentArgs.arguments.containsKey("productId") || getProductId() != contentFragmentArgs.getProductId() || this.arguments.containsKey("contentsId") != contentFragmentArgs.arguments.containsKey("contentsId") || getContentsId() != contentFragmentArgs.getContentsId() || this.arguments.containsKey("tableOfContents") != contentFragmentArgs.arguments.containsKey("tableOfContents")) {
            return false;
        }
        // Null-tolerant comparison: two null entities count as equal, and a null on only one side
        // returns false.
        if (getTableOfContents() != null) {
            if (!getTableOfContents().equals(contentFragmentArgs.getTableOfContents())) {
                return false;
            }
        } else if (contentFragmentArgs.getTableOfContents() != null) {
            return false;
        }
        if (this.arguments.containsKey("isRecent") != contentFragmentArgs.arguments.containsKey("isRecent") || getIsRecent() != contentFragmentArgs.getIsRecent()) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // Folds the hash of each value with multiplier 31 in field order, with isRecent counted as
        // 1 or 0. For productId 2, contentsId 3, entity hash h and isRecent true it is ((33 * 31 +
        // 3) * 31 + h) * 31 + 1 = 985987 + 31h, wrapping on int overflow.
        return ((((((getProductId() + 31) * 31) + getContentsId()) * 31) + (getTableOfContents() != null ? getTableOfContents().hashCode() : 0)) * 31) + (getIsRecent() ? 1 : 0);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ContentFragmentArgs{");
        sb.append("productId=");
        sb.append(getProductId());
        sb.append(", ");
        sb.append("contentsId=");
        sb.append(getContentsId());
        sb.append(", ");
        sb.append("tableOfContents=");
        sb.append(getTableOfContents());
        sb.append(", ");
        sb.append("isRecent=");
        sb.append(getIsRecent());
        sb.append("}");
        return sb.toString();
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Requires a non-null entity and throws IllegalArgumentException otherwise, so every
         * Builder made here has all four keys.
         */
        public Builder(int i, int i2, TableOfContentsEntity tableOfContentsEntity, boolean z) {
            this.arguments.put("productId", Integer.valueOf(i));
            this.arguments.put("contentsId", Integer.valueOf(i2));
            if (tableOfContentsEntity != null) {
                this.arguments.put("tableOfContents", tableOfContentsEntity);
                this.arguments.put("isRecent", Boolean.valueOf(z));
                return;
            }
            throw new IllegalArgumentException("Argument \"tableOfContents\" is marked as non-null but was passed a null value.");
        }

        /**
         * Copies the map entries of an existing instance, so setter calls on this Builder leave
         * that instance unchanged.
         */
        public Builder(ContentFragmentArgs contentFragmentArgs) {
            this.arguments.putAll(contentFragmentArgs.arguments);
        }

        /**
         * The new instance copies this map, so setter calls made on the Builder afterwards do not
         * reach it.
         */
        public ContentFragmentArgs build() {
            return new ContentFragmentArgs(this.arguments);
        }

        public Builder setProductId(int i) {
            this.arguments.put("productId", Integer.valueOf(i));
            return this;
        }

        public Builder setContentsId(int i) {
            this.arguments.put("contentsId", Integer.valueOf(i));
            return this;
        }

        /**
         * A null entity throws and leaves the previous entity in place.
         */
        public Builder setTableOfContents(TableOfContentsEntity tableOfContentsEntity) {
            if (tableOfContentsEntity != null) {
                this.arguments.put("tableOfContents", tableOfContentsEntity);
                return this;
            }
            throw new IllegalArgumentException("Argument \"tableOfContents\" is marked as non-null but was passed a null value.");
        }

        public Builder setIsRecent(boolean z) {
            this.arguments.put("isRecent", Boolean.valueOf(z));
            return this;
        }

        public int getProductId() {
            return ((Integer) this.arguments.get("productId")).intValue();
        }

        public int getContentsId() {
            return ((Integer) this.arguments.get("contentsId")).intValue();
        }

        public TableOfContentsEntity getTableOfContents() {
            return (TableOfContentsEntity) this.arguments.get("tableOfContents");
        }

        public boolean getIsRecent() {
            return ((Boolean) this.arguments.get("isRecent")).booleanValue();
        }
    }
}
