/*
 * Carries the game's order and role data for a payment or event report: game id, cpsid, role id
 * and name, plus extension.
 */
package com.common.lib.bawishentity;

/**
 * Order and role data supplied by the game for a payment or an event report.
 */
public class CosumerData {
    /**
     * All fields are Strings and stay null until the game sets them.
     */
    private String game_id;
    private String cpsid;
    private String role_id;
    private String role_name;
    /**
     * Free text carried as given; this class neither reads nor checks it.
     */
    private String extension;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getCpsid() {
        return cpsid;
    }

    public void setCpsid(String cpsid) {
        this.cpsid = cpsid;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
