/*
 * Stand-in for Branch's link properties (io.branch.referral.util, Branch deep-linking SDK): the
 * properties the app reads from a session callback. Java, so that callers see the same platform
 * types as with the real class. The stand-in session never makes one.
 */
package io.branch.referral.util;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkProperties {
    private final ArrayList<String> tags = new ArrayList<>();
    private final HashMap<String, String> controlParams = new HashMap<>();
    private String feature;
    private String channel;
    private String campaign;

    private LinkProperties() {
    }

    public String getFeature() {
        return feature;
    }

    public String getChannel() {
        return channel;
    }

    public String getCampaign() {
        return campaign;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }
}
