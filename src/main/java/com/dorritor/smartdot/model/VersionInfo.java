/*
 * Plain data with getters only. The hasUpdate flag is taken as sent, since nothing in this class
 * compares version names or looks at the URL.
 */
package com.dorritor.smartdot.model;

/**
 * The update server's answer: whether a newer version exists, its notes and its download URL.
 */
public class VersionInfo {

    private boolean hasUpdate;
    private String updateContent;
    private String url;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUrl() {
        return url;
    }
}
