/*
 * Keeps the comment gift's bubble text and code in one shared instance for the whole process.
 */
package com.common.lib.bawishentity;

/**
 * The comment gift shown on the gift bag: its bubble text and the code reported when it is taken.
 */
public class BawishSdkBeanGiftInfo {
    /**
     * Created once at class load. Every getInstance caller shares it, so a set is seen by all.
     */
    private static final BawishSdkBeanGiftInfo instance = new BawishSdkBeanGiftInfo();

    private String comment_remark;
    private String comment_code;

    public static BawishSdkBeanGiftInfo getInstance() {
        return instance;
    }

    public String getComment_remark() {
        return comment_remark;
    }

    public void setComment_remark(String comment_remark) {
        this.comment_remark = comment_remark;
    }

    public String getComment_code() {
        return comment_code;
    }

    public void setComment_code(String comment_code) {
        this.comment_code = comment_code;
    }
}
