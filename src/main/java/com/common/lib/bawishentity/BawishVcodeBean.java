/*
 * Holds the captcha answer: the image as base64 text and its id, nested in DataBean.
 */
package com.common.lib.bawishentity;

/**
 * Answer of the captcha path: the image and its id.
 */
public class BawishVcodeBean {
    /**
     * Null until set, so check it before reading the image or id.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Must be base64-decoded into bytes before display.
         */
        private String imagebase64;
        private String gvid;

        public String getImagebase64() {
            return imagebase64;
        }

        public void setImagebase64(String imagebase64) {
            this.imagebase64 = imagebase64;
        }

        public String getGvid() {
            return gvid;
        }

        public void setGvid(String gvid) {
            this.gvid = gvid;
        }
    }
}
