/*
 * Holds shop entries whose nested ShopList shadows the package's top-level one and defines
 * equality by shop_id alone.
 */
package com.jallerex.mitan.data;

import java.util.List;
import java.util.Objects;

public class MerchantsBean {

    public List<ShopList> shop_list;

    public static class ShopList {

        public int shop_id;
        public String shop_logo;
        public String shop_name;
        public String addr;

        /**
         * Entries with the same shop_id are equal even if name, logo or address differ, and the
         * getClass check keeps subclasses unequal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ShopList shopList = (ShopList) obj;
            return shop_id == shopList.shop_id;
        }

        @Override
        public int hashCode() {
            // Objects.hash of one int gives 31 plus that int, so shop_id 5 hashes to 36,
            // consistent with equals.
            return Objects.hash(shop_id);
        }
    }
}
