package com.sysaria.sdk.external.model;

/** Third-party login request (AccountLoginPlugin.buildReportParams, AccountApiImpl.otherLogin). */
public class RealNameInfo extends CommonParams {
    private String idCard;
    private String birthday;
    private String address;
    private String gender;
    private String cardType;
    private String cardNumber;
    private String realName;
    private int age;

    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
}
