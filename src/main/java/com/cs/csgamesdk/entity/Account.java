/*
 * Serializable username and password pair for a remembered login, of the kind read back to prefill
 * the login form.
 */
package com.cs.csgamesdk.entity;

import java.io.Serializable;

/**
 * 登录过的账号
 */
public class Account implements Serializable {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
