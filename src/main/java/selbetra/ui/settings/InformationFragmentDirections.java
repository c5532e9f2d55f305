/*
 * Builds the navigation requests that leave the information screen for the privacy policy, terms
 * of use and licence destinations. Privacy policy and licence carry only an action id. The
 * terms-of-use request keeps an optional isFromRegister flag in a map, and getArguments turns it
 * into the Bundle handed to the destination.
 */
package selbetra.ui.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import selbetra.R;

public class InformationFragmentDirections {
  private InformationFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionInformationToPrivacyPolicy() {
    return new ActionOnlyNavDirections(R.id.actionInformationToPrivacyPolicy);
  }

  /**
   * Returns a fresh request with no flag set; chain setIsFromRegister on it before navigating to
   * pass a value.
   */
  @NonNull
  public static ActionInformationToTermsOfUse actionInformationToTermsOfUse(
      ) {
    return new ActionInformationToTermsOfUse();
  }

  @NonNull
  public static NavDirections actionInformationToLicence() {
    return new ActionOnlyNavDirections(R.id.actionInformationToLicence);
  }

  public static class ActionInformationToTermsOfUse implements NavDirections {
    /**
     * Holds at most the isFromRegister key as a boxed Boolean; its absence means no value was set.
     */
    private final HashMap arguments = new HashMap();

    private ActionInformationToTermsOfUse() {
    }

    @NonNull
    public ActionInformationToTermsOfUse setIsFromRegister(boolean isFromRegister) {
      this.arguments.put("isFromRegister", isFromRegister);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is written in both branches, so the destination sees false when no flag was set,
      // not the true that TermsOfUseFragmentArgs.fromBundle uses for a missing key.
      if (arguments.containsKey("isFromRegister")) {
        boolean isFromRegister = (boolean) arguments.get("isFromRegister");
        __result.putBoolean("isFromRegister", isFromRegister);
      } else {
        __result.putBoolean("isFromRegister", false);
      }
      return __result;
    }

    /**
     * Unboxes the stored value, so setIsFromRegister must have been called first; a missing key
     * gives null, and unboxing it throws NullPointerException.
     */
    public boolean getIsFromRegister() {
      return (boolean) arguments.get("isFromRegister");
    }

    @Override
    public int getActionId() {
      return R.id.actionInformationToTermsOfUse;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionInformationToTermsOfUse that = (ActionInformationToTermsOfUse) object;
      if (arguments.containsKey("isFromRegister") != that.arguments.containsKey("isFromRegister")) {
        return false;
      }
      if (getIsFromRegister() != that.getIsFromRegister()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With the flag true the first step gives 31 * 1 + 1 = 32, and the next line adds the action
      // id to 31 * 32 = 992.
      result = 31 * result + (getIsFromRegister() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionInformationToTermsOfUse(actionId=" + getActionId() + "){"
          + "isFromRegister=" + getIsFromRegister()
          + "}";
    }
  }
}
