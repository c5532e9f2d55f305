/*
 * Reads and writes the single boolean isFromRegister argument of the terms-of-use screen.
 * fromBundle parses an incoming Bundle, toBundle writes one back, and Builder assembles a value by
 * hand. All three keep the flag in a private map keyed by its name, and where the key is missing,
 * fromBundle and toBundle fall back to true.
 */
package selbetra.ui.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TermsOfUseFragmentArgs implements NavArgs {
  /**
   * Maps "isFromRegister" to a boxed Boolean; it is filled only at construction, since this class
   * has no setter.
   */
  private final HashMap arguments = new HashMap();

  private TermsOfUseFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private TermsOfUseFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static TermsOfUseFragmentArgs fromBundle(@NonNull Bundle bundle) {
    TermsOfUseFragmentArgs __result = new TermsOfUseFragmentArgs();
    // Sets the class loader the bundle uses when it unpacks its stored values.
    bundle.setClassLoader(TermsOfUseFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("isFromRegister")) {
      boolean isFromRegister;
      isFromRegister = bundle.getBoolean("isFromRegister");
      __result.arguments.put("isFromRegister", isFromRegister);
    } else {
      // A bundle without the key yields true, so after fromBundle the key is always present.
      __result.arguments.put("isFromRegister", true);
    }
    return __result;
  }

  public boolean getIsFromRegister() {
    // Unboxes the map value; an instance built from an empty Builder has no key, and unboxing the
    // resulting null throws NullPointerException.
    return (boolean) arguments.get("isFromRegister");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("isFromRegister")) {
      boolean isFromRegister = (boolean) arguments.get("isFromRegister");
      __result.putBoolean("isFromRegister", isFromRegister);
    } else {
      // Uses the same default as fromBundle, so an unset flag comes back as true after a round
      // trip through toBundle and fromBundle.
      __result.putBoolean("isFromRegister", true);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    TermsOfUseFragmentArgs that = (TermsOfUseFragmentArgs) object;
    if (arguments.containsKey("isFromRegister") != that.arguments.containsKey("isFromRegister")) {
      return false;
    }
    if (getIsFromRegister() != that.getIsFromRegister()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Gives 31 * 1 + 1 = 32 for true and 31 for false.
    result = 31 * result + (getIsFromRegister() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TermsOfUseFragmentArgs{"
        + "isFromRegister=" + getIsFromRegister()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(TermsOfUseFragmentArgs original) {
      // Copies the entries, so setters called later on this builder leave the original args
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public TermsOfUseFragmentArgs build() {
      // The constructor copies this map, so later setIsFromRegister calls on the builder do not
      // alter the built instance.
      TermsOfUseFragmentArgs result = new TermsOfUseFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setIsFromRegister(boolean isFromRegister) {
      this.arguments.put("isFromRegister", isFromRegister);
      return this;
    }

    public boolean getIsFromRegister() {
      return (boolean) arguments.get("isFromRegister");
    }
  }
}
