/*
 * Three-level wrapper for help entries: the BaseBean subclass holds data, data holds list, and
 * each entry carries text fields plus int id and type.
 */
package com.jallerex.mitan.data;

import com.talvetra.basemodel.apublic.base.BaseBean;

import java.util.List;

public class HelpBean extends BaseBean {
    
    /**
     * Null until assigned, so reaching an entry needs both data and data.list to be non-null.
     */
    public Data data;
    
    public static class Data {
    
        public List<Helps> list;
        
        public static class Helps {
            public String desc;
            public String title;
            public String photo;
            public String details;
            public String url;
            public String create_time;
            public int id;
            public int type;
        }
    }
}
