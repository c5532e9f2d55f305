/*
 * Builds the navigation request from the message screen to message detail.
 * actionMessageToMessageDetail wraps a messageId in an ActionMessageToMessageDetail, which reports
 * its action id and packs the id into a Bundle under the "messageId" key that
 * MessageDetailFragmentArgs.fromBundle reads. The id can be replaced with setMessageId before the
 * request is handed to navigation.
 */
package selbetra.ui.message;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import selbetra.R;

public class MessageFragmentDirections {
    private MessageFragmentDirections() {
    }

    public static ActionMessageToMessageDetail actionMessageToMessageDetail(int i) {
        return new ActionMessageToMessageDetail(i);
    }

    public static class ActionMessageToMessageDetail implements NavDirections {
        /**
         * Always holds messageId, since the only constructor puts it and setMessageId only
         * replaces it.
         */
        private final HashMap arguments = new HashMap();

        private ActionMessageToMessageDetail(int i) {
            this.arguments.put("messageId", Integer.valueOf(i));
        }

        public ActionMessageToMessageDetail setMessageId(int i) {
            this.arguments.put("messageId", Integer.valueOf(i));
            return this;
        }

        /**
         * Builds a fresh Bundle on each call, so changes made to a returned Bundle do not reach
         * this object.
         */
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("messageId")) {
                bundle.putInt("messageId", ((Integer) this.arguments.get("messageId")).intValue());
            }
            return bundle;
        }

        public int getActionId() {
            return R.id.actionMessageToMessageDetail;
        }

        public int getMessageId() {
            return ((Integer) this.arguments.get("messageId")).intValue();
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionMessageToMessageDetail actionMessageToMessageDetail = (ActionMessageToMessageDetail) obj;
            // Two actions are equal only with the same messageId and action id; the action id is
            // the same constant for every instance of this class.
            return this.arguments.containsKey("messageId") == actionMessageToMessageDetail.arguments.containsKey("messageId") && getMessageId() == actionMessageToMessageDetail.getMessageId() && getActionId() == actionMessageToMessageDetail.getActionId();
        }

        public int hashCode() {
            // For messageId 5 this is (5 + 31) * 31 + actionId = 1116 + actionId.
            return ((getMessageId() + 31) * 31) + getActionId();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ActionMessageToMessageDetail(actionId=");
            sb.append(getActionId());
            sb.append("){");
            sb.append("messageId=");
            sb.append(getMessageId());
            sb.append("}");
            return sb.toString();
        }
    }
}
