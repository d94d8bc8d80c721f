/*
 * Immutable description of one price-list product, made only through its Builder and sent on as
 * JSON. Builder setters chain and each store one string; build copies them into a new ProductInfo,
 * whose getters and toJsonObject then read those fixed values.
 */
package com.ixvotec.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of the price list, as the engine gets it.
 */
public class ProductInfo {
    private final String mProductId;
    private final String mPriceInfo;
    private final String mTitle;
    private final String mDescription;
    private final String mPriceAmount;
    private final String mRawProductId;

    /**
     * Values are copied at build time, so setting a field on the builder afterwards leaves an
     * already built ProductInfo unchanged.
     */
    private ProductInfo(Builder b) {
        mProductId = b.productId;
        mPriceInfo = b.priceInfo;
        mTitle = b.title;
        mDescription = b.description;
        mPriceAmount = b.priceAmount;
        mRawProductId = b.rawProductId;
    }

    public String getProductId() {
        return mProductId;
    }

    /** The store's own id of this product. */
    public String getRawProductId() {
        return mRawProductId;
    }

    /**
     * The six fields go out under their own key names; org.json's put removes a key whose value is
     * null, so a field never set on the builder is simply absent from the JSON.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", mProductId);
            json.put("priceInfo", mPriceInfo);
            json.put("title", mTitle);
            json.put("description", mDescription);
            json.put("priceAmount", mPriceAmount);
            json.put("rawProductId", mRawProductId);
        } catch (JSONException e) {
            // only non-finite numbers are refused; these are strings
        }
        return json;
    }

    /**
     * Any field left unset stays null; build may be called again, each time giving a new object
     * from the builder's current values.
     */
    public static class Builder {
        private String productId;
        private String priceInfo;
        private String title;
        private String description;
        private String priceAmount;
        private String rawProductId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPriceInfo(String priceInfo) {
            this.priceInfo = priceInfo;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPriceAmount(String priceAmount) {
            this.priceAmount = priceAmount;
            return this;
        }

        public Builder setRawProductId(String rawProductId) {
            this.rawProductId = rawProductId;
            return this;
        }

        public ProductInfo build() {
            return new ProductInfo(this);
        }
    }
}
