/*
 * Carries the channel's app id and secret key from ZKMeidaManager.init to the channel's init. Both
 * are plain strings with no checks, and either holds the text "null" when its manifest key is
 * missing.
 */
package com.welrilio.media.bean;

public class MediaInfo {
    private String app_id_content;
    private String app_secret_key_content;

    public String getApp_id_content() {
        return app_id_content;
    }

    public void setApp_id_content(String app_id_content) {
        this.app_id_content = app_id_content;
    }

    public String getApp_secret_key_content() {
        return app_secret_key_content;
    }

    public void setApp_secret_key_content(String app_secret_key_content) {
        this.app_secret_key_content = app_secret_key_content;
    }
}
