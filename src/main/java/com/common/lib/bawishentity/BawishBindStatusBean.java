/*
 * Holds the bind-status answer: one int flag per platform inside DataBean, read through plain
 * getters.
 */
package com.common.lib.bawishentity;

/**
 * Answer of the bind-status path: 1 when the account is bound to that platform.
 */
public class BawishBindStatusBean {
    /**
     * Null until set; the flags are only reachable through it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each flag is 1 when bound. Any other value, including the default 0 of an unset field, means
     * not bound.
     */
    public static class DataBean {
        private int email_bind;
        private int pt_bind;
        private int gg_bind;
        private int fb_bind;

        public int getEmail_bind() {
            return email_bind;
        }

        public void setEmail_bind(int email_bind) {
            this.email_bind = email_bind;
        }

        public int getPt_bind() {
            return pt_bind;
        }

        public void setPt_bind(int pt_bind) {
            this.pt_bind = pt_bind;
        }

        public int getGg_bind() {
            return gg_bind;
        }

        public void setGg_bind(int gg_bind) {
            this.gg_bind = gg_bind;
        }

        public int getFb_bind() {
            return fb_bind;
        }

        public void setFb_bind(int fb_bind) {
            this.fb_bind = fb_bind;
        }
    }
}
