/*
 * Combines a user's header fields with a CommentBean list under data, inside a BaseBean subclass.
 */
package com.jallerex.mitan.data;

import com.talvetra.basemodel.apublic.base.BaseBean;

import java.util.List;

public class UserPageBean extends BaseBean {

    public Data data;

    public static class Data {
        public UserInfo user_info;
        public List<CommentBean> list;

        public static class UserInfo {
            public String back_img;
            public String desc;
            public String nickname;
            public String face;
        }
    }
}
