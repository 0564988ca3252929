/*
 * Holds a list of posts, each with id, text, time and the posting user's id, nickname and face.
 */
package com.jallerex.mitan.data;

import java.util.List;

public class DynamicList {

    public List<Dynamic> list;

    public static class Dynamic {
        public int id;
        public String content;
        public String create_time;
        public String face;
        public String nickname;
        public int user_id;
    }
}
