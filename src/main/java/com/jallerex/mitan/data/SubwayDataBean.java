/*
 * Flat list of subway entries. fid and sort are plain ints, and this class neither nests nor
 * orders the entries.
 */
package com.jallerex.mitan.data;

import java.util.List;

public class SubwayDataBean {

    public List<Data> list;

    public static class Data {
        public int fid;
        public int sort;
        public int subway_id;
        public String subway_name;
        public int type;
    }
}
