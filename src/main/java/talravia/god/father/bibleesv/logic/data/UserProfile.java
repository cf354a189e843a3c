/*
 * Wraps a SettingsStore of its own, separate from AppPreferences, with its own JSON file and
 * preferences name. Each accessor reads or writes one string key, with an empty default. The
 * constructor uses MyApp.instance, so a profile can only be made once the application exists.
 */
package talravia.god.father.bibleesv.logic.data;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.SettingsStore;

/**
 * The user's own profile, kept through a SettingsStore. The location (country, city) counts as
 * waiting for upload while the stored "location_pending" flag is true, until markUploaded.
 */
public class UserProfile {
    private final SettingsStore store = new SettingsStore();

    public UserProfile() {
        store.init(MyApp.instance, "/biblece/profile.json", "profile");
    }

    public String getNickName() {
        return store.get("nickname", "");
    }

    /**
     * Writes the "nickname" key that getNickName reads.
     */
    public void setName(String name) {
        store.put("nickname", name);
    }

    public String getSignature() {
        return store.get("signature", "");
    }

    public void setSignature(String signature) {
        store.put("signature", signature);
    }

    public String getCountry() {
        return store.get("country", "");
    }

    public String getCity() {
        return store.get("city", "");
    }

    public boolean needsUpload() {
        // Only the text "true", in any case, counts as pending; a missing value reads as not
        // pending.
        return Boolean.parseBoolean(store.get("location_pending", "false"));
    }

    public void markUploaded() {
        store.put("location_pending", "false");
    }
}
