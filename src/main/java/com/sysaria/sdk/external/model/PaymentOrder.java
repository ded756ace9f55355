package com.sysaria.sdk.external.model;

/**
 * The logged-in user's profile: AccountLoginPlugin sets it from the login reply (nick name,
 * identity id, age, adult flag, phone), the real-name and phone views set and read it under the
 * names on the right; each pair shares one field.
 */
public class PaymentOrder {
    private String productName;
    private String currency;
    private int quantity;
    private int amount;
    private String orderId;

    public void setNickName(String nickName) { this.productName = nickName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductName() { return productName; }
    public void setIdentityId(String identityId) { this.currency = identityId; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCurrency() { return currency; }
    public void setAge(int age) { this.quantity = age; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public void setIsAdult(int isAdult) { this.amount = isAdult; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getAmount() { return amount; }
    public void setPhone(String phone) { this.orderId = phone; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getOrderId() { return orderId; }
}
