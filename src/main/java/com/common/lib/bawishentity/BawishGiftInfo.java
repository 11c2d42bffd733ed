/*
 * Holds the gift answer: DataBean carries what the gift bag shows and how long it stays, all as
 * plain String fields.
 */
package com.common.lib.bawishentity;

/**
 * Answer of the gift path: the gift bag to show and how long.
 */
public class BawishGiftInfo {
    /**
     * Null until set, so check it before reading any gift field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a String, even the switch and the counts. is_show, pop_times and after_hide
     * need parsing and a null check before any numeric test.
     */
    public static class DataBean {
        private String clear;
        private String is_show;
        private String pop_times;
        private String after_hide;
        private String code;
        private String bg_img;
        private String code_img;
        private String tips;
        /**
         * No field is checked or converted here; an absent one reads null.
         */
        private String url;

        public String getClear() {
            return clear;
        }

        public void setClear(String clear) {
            this.clear = clear;
        }

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public String getPop_times() {
            return pop_times;
        }

        public void setPop_times(String pop_times) {
            this.pop_times = pop_times;
        }

        public String getAfter_hide() {
            return after_hide;
        }

        public void setAfter_hide(String after_hide) {
            this.after_hide = after_hide;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getBg_img() {
            return bg_img;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public String getCode_img() {
            return code_img;
        }

        public void setCode_img(String code_img) {
            this.code_img = code_img;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
