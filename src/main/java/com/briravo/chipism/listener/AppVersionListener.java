/*
 * Callback delivering a newer app version's name, code, update URL and update notes.
 */
package com.briravo.chipism.listener;

public interface AppVersionListener {
    void newVersion(String versionName, int versionCode, String updateUrl, String updateInfo);
}
