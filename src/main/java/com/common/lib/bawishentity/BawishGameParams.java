/*
 * Carries the game's pid and gid as Strings read from the manifest meta-data; both stay null until
 * set.
 */
package com.common.lib.bawishentity;

/**
 * The game's own ids, read from the manifest meta-data.
 */
public class BawishGameParams {
    private String pid;
    private String gid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
