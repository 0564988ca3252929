/*
 * Region entry whose num is a String, so numeric use needs parsing.
 */
package com.jallerex.mitan.data;

public class RegionBean {
    public String num;
    public String name;
    public String pinyin;
}
