/*
 * One payment item as plain fields. IxsanixRequest posts them in snake_case inside the payment,
 * and the transaction dialog reads the name, quantity and unit price to build one line of its
 * text.
 */
package com.ixsanix.game.sdk.osapi.model;

/**
 * An item of a payment, as the game describes it.
 */
public class IxsanixPaymentItem {
    private String itemId;
    private String itemName;
    /**
     * An int that the dialog prints as it is; for example, 120 in "Gem x 2  120".
     */
    private int unitPrice;
    private int quantity;
    private String imageUrl;
    private String description;

    public String getItemName() {
        return itemName;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
