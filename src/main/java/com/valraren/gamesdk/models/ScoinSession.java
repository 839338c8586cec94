package com.valraren.gamesdk.models;

/**
 * A logged-in user's session as the SDK stores it.
 */
public class ScoinSession {

    public String accessToken;
    public String refreshToken;
    public String expireDate;
    public String userId;
    public String userName;
    public int accountType;
}
