/*
 * Holds the answer of the login, register and token requests: a status code and message, plus a
 * DataBean for the logged-in user. The DataBean holds the token, account flags, and the update and
 * password prompts.
 */
package com.common.lib.bawishentity;

/**
 * Answer of the login, register and token paths: the logged-in user.
 */
public class UserInfo {
    /**
     * Status of the answer; 0 when never set.
     */
    private int code;
    /**
     * Message text sent with the status; null when absent.
     */
    private String msg;
    /**
     * Null until set. Every user field is reached through it, so check it first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Mixes ints and Strings. Unset ints read 0 and unset Strings read null, so an absent flag and
     * a flag of 0 cannot be told apart.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String token;
        /**
         * A long, unlike the other numbers, so it holds values past the int range; this class does
         * not fix its unit.
         */
        private long token_expire;
        /**
         * is_new and login_days are ints read as given; nothing here derives them.
         */
        private int is_new;
        private int login_days;
        /**
         * update_app_show is an int while update_app_force is a String, so the two need different
         * tests: a number comparison for one, parsing or a string comparison for the other.
         */
        private int update_app_show;
        private String update_app_force;
        private String update_app_url;
        private String update_app_bg_img;
        /**
         * login_channel is text and channel_id below is an int. They are separate fields, and
         * nothing here keeps them in step.
         */
        private String login_channel;
        private int channel_id;
        private String email;
        /**
         * Both password flags are ints, and the forced one is separate, so either can be set
         * without the other.
         */
        private int auth_update_password;
        private int auth_update_password_force;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getToken_expire() {
            return token_expire;
        }

        public void setToken_expire(long token_expire) {
            this.token_expire = token_expire;
        }

        public int getIs_new() {
            return is_new;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public int getLogin_days() {
            return login_days;
        }

        public void setLogin_days(int login_days) {
            this.login_days = login_days;
        }

        public int getUpdate_app_show() {
            return update_app_show;
        }

        public void setUpdate_app_show(int update_app_show) {
            this.update_app_show = update_app_show;
        }

        public String getUpdate_app_force() {
            return update_app_force;
        }

        public void setUpdate_app_force(String update_app_force) {
            this.update_app_force = update_app_force;
        }

        public String getUpdate_app_url() {
            return update_app_url;
        }

        public void setUpdate_app_url(String update_app_url) {
            this.update_app_url = update_app_url;
        }

        public String getUpdate_app_bg_img() {
            return update_app_bg_img;
        }

        public void setUpdate_app_bg_img(String update_app_bg_img) {
            this.update_app_bg_img = update_app_bg_img;
        }

        public String getLogin_channel() {
            return login_channel;
        }

        public void setLogin_channel(String login_channel) {
            this.login_channel = login_channel;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getAuth_update_password() {
            return auth_update_password;
        }

        public void setAuth_update_password(int auth_update_password) {
            this.auth_update_password = auth_update_password;
        }

        public int getAuth_update_password_force() {
            return auth_update_password_force;
        }

        public void setAuth_update_password_force(int auth_update_password_force) {
            this.auth_update_password_force = auth_update_password_force;
        }
    }
}
