/*
 * One saved account for the account drop-down: user id, name and password, all Strings.
 */
package com.common.lib.bawishentity;

/**
 * A saved account of the account drop-down.
 */
public class BawishSelectPhone {
    private String userid;
    private String name;
    /**
     * Kept as given; this class does no encoding or checking.
     */
    private String password;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
