/*
 * Immutable pair of user id and token; SDK602 fills the token from the 602 user's session token.
 */
package com.ma.s602.sdk.entiy;

public class S6User {
    private final String userId;
    private final String token;

    public S6User(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
