/*
 * Flat record of one comment with its author, shop and counters, kept in public fields with no
 * behaviour.
 */
package com.jallerex.mitan.data;

import java.io.Serializable;

/**
 * Stays Serializable because StoreInfoBean is Serializable and holds a list of these, and
 * serializing that list reaches each element.
 */
public class CommentBean implements Serializable {

    public int id;
    public String content;
    public String create_time;
    public String addr;
    public String photos;
    public String shop_name;
    public float xing;
    public int zan;
    public int pl_count;
    public int views;
    public String face;
    public String nickname;
    public int shop_id;
    public int is_zan;
    public String shop_logo;
}
