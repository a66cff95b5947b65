/*
 * Holds the navigation arguments for the settings screen, a single string "tag" kept in a raw map,
 * and converts them to and from a Bundle or a SavedStateHandle. Reading from either source stores
 * the value found, or "fragment_settings" when the key is missing, and rejects a present null. The
 * Builder edits its own map, and build copies it, so reusing a builder never changes an instance
 * it already built.
 */
package com.alravik.android.news.features.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SettingsFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name; the only key used is "tag", and equals compares whether it is present
   * as well as its value.
   */
  private final HashMap arguments = new HashMap();

  private SettingsFragmentArgs() {
  }

  private SettingsFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static SettingsFragmentArgs fromBundle(Bundle bundle) {
    SettingsFragmentArgs __result = new SettingsFragmentArgs();
    // Set before any read so the bundle unparcels its values with this app's class loader.
    bundle.setClassLoader(SettingsFragmentArgs.class.getClassLoader());
    // A key stored with a null value still counts as present, so it reaches the null check and
    // throws instead of taking the default.
    if (bundle.containsKey("tag")) {
      String tag;
      tag = bundle.getString("tag");
      if (tag == null) {
        throw new IllegalArgumentException("Argument \"tag\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("tag", tag);
    } else {
      // Missing key: an empty bundle, for example, gives getTag() equal to "fragment_settings".
      __result.arguments.put("tag", "fragment_settings");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public static SettingsFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    SettingsFragmentArgs __result = new SettingsFragmentArgs();
    if (savedStateHandle.contains("tag")) {
      String tag;
      tag = savedStateHandle.get("tag");
      if (tag == null) {
        throw new IllegalArgumentException("Argument \"tag\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("tag", tag);
    } else {
      __result.arguments.put("tag", "fragment_settings");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getTag() {
    // Null only for an instance built from a Builder whose setTag was never called; the fromBundle
    // and fromSavedStateHandle paths always store a value.
    return (String) arguments.get("tag");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes "fragment_settings" when there is no tag entry, so passing the result back through
    // fromBundle always yields a non-null tag.
    if (arguments.containsKey("tag")) {
      String tag = (String) arguments.get("tag");
      __result.putString("tag", tag);
    } else {
      __result.putString("tag", "fragment_settings");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("tag")) {
      String tag = (String) arguments.get("tag");
      __result.set("tag", tag);
    } else {
      __result.set("tag", "fragment_settings");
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
    SettingsFragmentArgs that = (SettingsFragmentArgs) object;
    // Presence is compared first, so an instance without a tag entry never equals one that holds a
    // tag.
    if (arguments.containsKey("tag") != that.arguments.containsKey("tag")) {
      return false;
    }
    if (getTag() != null ? !getTag().equals(that.getTag()) : that.getTag() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Seeded with 1, so tag "a" hashes to 31 + "a".hashCode() = 31 + 97 = 128, and a missing tag
    // gives 31.
    result = 31 * result + (getTag() != null ? getTag().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SettingsFragmentArgs{"
        + "tag=" + getTag()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(SettingsFragmentArgs original) {
      // Starts from the original's entries, so setTag on this builder changes only the copy and
      // leaves the original untouched.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public SettingsFragmentArgs build() {
      SettingsFragmentArgs result = new SettingsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setTag(@NonNull String tag) {
      if (tag == null) {
        throw new IllegalArgumentException("Argument \"tag\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tag", tag);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getTag() {
      return (String) arguments.get("tag");
    }
  }
}
