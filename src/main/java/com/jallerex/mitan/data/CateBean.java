/*
 * Holds a list of categories, each with an int id plus name, description and photo strings.
 */
package com.jallerex.mitan.data;

import java.util.List;

public class CateBean {

    public List<Cate> list;

    public static class Cate {

        public String photo;
        public String desc;
        public int cate_id;
        public String cate_name;
    }
}
