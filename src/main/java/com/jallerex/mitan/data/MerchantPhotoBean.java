/*
 * Holds three image strings under info, the same imgs1 to imgs3 trio found in both ShopInfo types.
 */
package com.jallerex.mitan.data;

public class MerchantPhotoBean {

    public Info info;

    public static class Info {
        public String imgs1;
        public String imgs2;
        public String imgs3;
    }
}
