package com.jallerex.mitan.data;

import java.util.List;

public class NeayByDataBean {

    /**
     * Uses the top-level ShopList, whose equality is by reference.
     */
    public List<ShopList> shop_list;
}
