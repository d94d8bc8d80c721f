package com.ixvotec.pay;

/**
 * The product a pay answer is about.
 */
public interface IProduct {
    String getProductId();
}
