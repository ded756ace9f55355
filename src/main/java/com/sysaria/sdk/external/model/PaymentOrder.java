/*
 * Holds the user profile fields of a login reply as a plain model that does not extend
 * CommonParams.
 */
package com.sysaria.sdk.external.model;

/**
 * The logged-in user's profile from the login reply: nick name, identity id, age, adult flag and
 * phone.
 */
public class PaymentOrder {
    private String nickName;
    private String identityId;
    /**
     * age and isAdult are ints and read 0 until set.
     */
    private int age;
    private int isAdult;
    /**
     * The phone number is kept as text, as given.
     */
    private String phone;

    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getNickName() { return nickName; }
    public void setIdentityId(String identityId) { this.identityId = identityId; }
    public String getIdentityId() { return identityId; }
    public void setAge(int age) { this.age = age; }
    public void setIsAdult(int isAdult) { this.isAdult = isAdult; }
    public int getIsAdult() { return isAdult; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhone() { return phone; }
}
