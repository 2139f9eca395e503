package com.synerex.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the billing service's DETAILS_LIST (getSkuDetails), a JSON object per in-app
 * product ("productId", "type", "price", "title", ...). Only the price is read; the list is kept
 * in the order of the requested SKUs.
 */
public class ItemSku {

    /**
     * Formatted price with currency, e.g. "$0.99".
     */
    @SerializedName("price")
    @Expose
    private String price;

    /**
     * @return The price
     */
    public String getPrice() {
        return price;
    }

}
