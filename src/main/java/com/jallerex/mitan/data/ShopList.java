/*
 * Top-level shop entry used by MainDataBean and NearByDataBean. It keeps Object's identity equals,
 * and fen and km are Strings.
 */
package com.jallerex.mitan.data;

public class ShopList {

    public int shop_id;
    public String shop_logo;
    public String shop_name;
    public String addr;
    public String jd;
    public String wd;
    public String fen;
    public String km;
    public int pl_count;
    public int card_id;
    public String card_title;
    public int is_tj;
    public int is_zx;
}
