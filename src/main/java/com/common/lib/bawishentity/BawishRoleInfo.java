/*
 * Carries the game role to report: server id, role id, name and level, all Strings set by the
 * game.
 */
package com.common.lib.bawishentity;

/**
 * The game's role, reported to the server (filled by the game).
 */
public class BawishRoleInfo {
    /**
     * Has the same four fields as BawishServiceInfo, but the two are separate types and do not
     * convert into each other.
     */
    private String sid;
    private String role_id;
    private String role_name;
    /**
     * The level is text, so comparing levels needs parsing first.
     */
    private String role_level;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }
}
