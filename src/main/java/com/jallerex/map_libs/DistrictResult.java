/*
 * Plain data model with public fields and no behaviour: a status block, an untyped suggestion
 * block and a tree of districts that nests three levels deep through DistrictsBeanX, DistrictsBean
 * and Districts, each level carrying the same adcode, name, center, level and citycode strings.
 */
package com.jallerex.map_libs;

import java.util.List;

public class DistrictResult {

    public String infocode;
    public String info;
    /**
     * Kept as a String, so callers must parse it before doing arithmetic on it.
     */
    public String count;
    public String status;
    public SuggestionBean suggestion;
    public List<DistrictsBeanX> districts;

    public static class SuggestionBean {
        public List<?> keywords;
        public List<?> cities;
    }

    public static class DistrictsBeanX {

        public String adcode;
        public String name;
        public String center;
        public String level;
        public List<DistrictsBean> districts;
        public String citycode;

        public static class DistrictsBean {

            public String adcode;
            public String name;
            public String center;
            public String level;
            public String citycode;
            public List<Districts> districts;

            /**
             * Innermost level: it has no districts list, so the tree stops here.
             */
            public static class Districts {

                public String adcode;
                public String name;
                public String center;
                public String level;
                public String citycode;
            }
        }
    }
}
