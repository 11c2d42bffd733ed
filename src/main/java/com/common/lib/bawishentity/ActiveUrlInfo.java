/*
 * Holds the activation answer: a status code plus a DataBean of the game's switches and page
 * addresses, all kept as plain get/set fields.
 */
package com.common.lib.bawishentity;

/**
 * Answer of the activation path: the page URLs and switches of this game.
 */
public class ActiveUrlInfo {
    /**
     * Status of the answer; stays 0 if never set.
     */
    private int code;
    /**
     * Null until set, so callers reading getData().getX() must check it first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The ints are switches and the Strings hold page addresses or texts. Unset ints read 0 and
     * unset Strings read null, so a switch of 0 and an absent switch look the same.
     */
    public static class DataBean {
        private int ad_report;
        /**
         * Kept as text, not a number; ActiveListener.initSuccess takes a String argument of the
         * same name.
         */
        private String version_update;
        /**
         * ExampleGame prints the status argument of onLoginSuccess under this name.
         */
        private int ball_switch;
        private int is_show_notice;
        /**
         * The fields from pay to website are all Strings, so a switch-like one such as
         * show_login_channel needs parsing before any numeric test.
         */
        private String pay;
        private String privacy;
        private String service;
        private String sdk_notice;
        private String show_login_channel;
        private String support;
        private String user;
        private String website;

        public int getAd_report() {
            return ad_report;
        }

        public void setAd_report(int ad_report) {
            this.ad_report = ad_report;
        }

        public String getVersion_update() {
            return version_update;
        }

        public void setVersion_update(String version_update) {
            this.version_update = version_update;
        }

        public int getBall_switch() {
            return ball_switch;
        }

        public void setBall_switch(int ball_switch) {
            this.ball_switch = ball_switch;
        }

        public int getIs_show_notice() {
            return is_show_notice;
        }

        public void setIs_show_notice(int is_show_notice) {
            this.is_show_notice = is_show_notice;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getSdk_notice() {
            return sdk_notice;
        }

        public void setSdk_notice(String sdk_notice) {
            this.sdk_notice = sdk_notice;
        }

        public String getShow_login_channel() {
            return show_login_channel;
        }

        public void setShow_login_channel(String show_login_channel) {
            this.show_login_channel = show_login_channel;
        }

        public String getSupport() {
            return support;
        }

        public void setSupport(String support) {
            this.support = support;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }
    }
}
