/*
 * Carries the single required int argument messageId for the message detail screen, keeping it in
 * a private map keyed by the same string the Bundle uses. fromBundle reads and validates an
 * incoming Bundle, Builder assembles a value in code, and toBundle writes the map back out, so
 * fromBundle(toBundle()) returns the same id. equals, hashCode and toString all read the value
 * through getMessageId.
 */
package selbetra.ui.message;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MessageDetailFragmentArgs implements NavArgs {
    /**
     * Holds boxed values keyed by argument name; every instance made by fromBundle or Builder has
     * the messageId entry, which getMessageId needs because unboxing an absent entry throws
     * NullPointerException.
     */
    private final HashMap arguments = new HashMap();

    private MessageDetailFragmentArgs() {
    }

    private MessageDetailFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    public static MessageDetailFragmentArgs fromBundle(Bundle bundle) {
        MessageDetailFragmentArgs messageDetailFragmentArgs = new MessageDetailFragmentArgs();
        // Bundle uses this loader when it unmarshals stored objects, so it is set before any value
        // is read.
        bundle.setClassLoader(MessageDetailFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("messageId")) {
            int i = bundle.getInt("messageId");
            HashMap hashMap = messageDetailFragmentArgs.arguments;
            hashMap.put("messageId", Integer.valueOf(i));
            return messageDetailFragmentArgs;
        }
        // Reached only when the key is absent; a key holding a non-int value is not rejected, and
        // Bundle.getInt reads it as 0.
        throw new IllegalArgumentException("Required argument \"messageId\" is missing and does not have an android:defaultValue");
    }

    public int getMessageId() {
        return ((Integer) this.arguments.get("messageId")).intValue();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("messageId")) {
            bundle.putInt("messageId", ((Integer) this.arguments.get("messageId")).intValue());
        }
        return bundle;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MessageDetailFragmentArgs messageDetailFragmentArgs = (MessageDetailFragmentArgs) obj;
        return this.arguments.containsKey("messageId") == messageDetailFragmentArgs.arguments.containsKey("messageId") && getMessageId() == messageDetailFragmentArgs.getMessageId();
    }

    public int hashCode() {
        // For messageId 5 this gives 31 + 5 = 36; equal instances share a messageId, so they hash
        // alike.
        return 31 + getMessageId();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MessageDetailFragmentArgs{");
        sb.append("messageId=");
        sb.append(getMessageId());
        sb.append("}");
        return sb.toString();
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(int i) {
            this.arguments.put("messageId", Integer.valueOf(i));
        }

        public Builder(MessageDetailFragmentArgs messageDetailFragmentArgs) {
            this.arguments.putAll(messageDetailFragmentArgs.arguments);
        }

        public MessageDetailFragmentArgs build() {
            // The constructor copies this map, so setter calls made on the Builder afterwards do
            // not change an instance already built.
            return new MessageDetailFragmentArgs(this.arguments);
        }

        public Builder setMessageId(int i) {
            this.arguments.put("messageId", Integer.valueOf(i));
            return this;
        }

        public int getMessageId() {
            return ((Integer) this.arguments.get("messageId")).intValue();
        }
    }
}
