package com.st.library.analyticscore.initialization;

import com.st.library.analyticscore.AnalyticsContext;
import com.st.library.analyticscore.Constants;
import com.st.library.rawvaluescontainer.UserProfile;

import java.util.UUID;
import java.util.prefs.Preferences;

/**
 * Class that gives the visitor: its id is made once and kept in the preferences
 */
public class UserProfileFactory {

    /**
     * @return the visitor of this user account
     */
    public UserProfile getUserProfile() {
        Preferences preferences = Preferences.userNodeForPackage(AnalyticsContext.class);
        // The key is missing on first run. The random id is then stored, so later runs report the
        // same visitor.
        String id = preferences.get(Constants.VISITOR_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.put(Constants.VISITOR_ID, id);
        }
        return new UserProfile(id);
    }
}
