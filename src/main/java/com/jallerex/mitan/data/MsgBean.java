/*
 * Holds a list of messages, each with text, link and photo strings plus int message_id and
 * is_look.
 */
package com.jallerex.mitan.data;

import java.util.List;

public class MsgBean {

    public List<Msg> list;

    public static class Msg {
        public String create_time;
        public String desc;
        public String title;
        public String photo;
        public String url;
        public int is_look;
        public int message_id;
    }
}
