package com.github.cm.app.model;

/**
 * The signed-in user, read from the stored session; "" when unknown.
 */
public class UserInfo {
    public String token = "";
    public String avatarUrl = "";
    public String nickname = "";
    public String userId = "";
}
