package com.sysaria.sdk.external.model;

/**
 * The logged-in user's profile from the login reply: nick name (productName), identity id
 * (currency), age (quantity), adult flag (amount) and phone (orderId).
 */
public class PaymentOrder {
    private String productName;
    private String currency;
    private int quantity;
    private int amount;
    private String orderId;

    public void setProductName(String productName) { this.productName = productName; }
    public String getProductName() { return productName; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getCurrency() { return currency; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getAmount() { return amount; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getOrderId() { return orderId; }
}
