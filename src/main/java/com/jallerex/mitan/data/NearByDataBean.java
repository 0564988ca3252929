/*
 * Its shop_list uses the package's top-level ShopList, not MerchantsBean's nested one.
 */
package com.jallerex.mitan.data;

import java.util.List;

public class NearByDataBean {

    public List<ShopList> shop_list;
}
