/*
 * Holds fixed, per-section tables of request entries and answers lookups over them. Each list
 * keeps a banner entry at index 0, followed by the other entries in the order they are requested.
 * Callers pick a list by a short type-name string, or by request code through the RequestCode
 * checks. getCurrentAndNextRequestModel returns an entry and the one after it, so requests can be
 * chained through a list. setRequestCategory marks entries complete and cheakRequestComplete tests
 * whether every non-banner entry of a section is done; these flags live in static lists shared by
 * all callers.
 */
package com.velbeno.alpha.ningxia.utils;

import com.nornezo.sdk.req.RequestCode;

import java.util.ArrayList;
import java.util.List;

public class CategoryTools {

    /**
     * Each list is built once in the static block and only read or flagged after that. Position
     * matters: index 0 is always the banner entry (showType -1), and "next request" means the next
     * position in the list, not the next numeric code.
     */
    private static final List<CategoryModel> operList = new ArrayList<>(); // 精选

    private static final List<CategoryModel> seriesList = new ArrayList<>(); // 电视剧

    private static final List<CategoryModel> movieList = new ArrayList<>(); // 电影

    private static final List<CategoryModel> varietyList = new ArrayList<>(); // 综艺

    private static final List<CategoryModel> childrenList = new ArrayList<>(); // 动漫

    private static final List<CategoryModel> cwList = new ArrayList<>(); // 财经

    private static final List<CategoryModel> newsList = new ArrayList<>(); // 新闻

    private static final List<CategoryModel> gamesList = new ArrayList<>(); // 游戏

    private static final List<CategoryModel> sportList = new ArrayList<>(); // 体育

    /**
     * The VR list has no branch in cheakRequestComplete(String) or setRequestCategory, so its
     * flags stay false and a "vr" completion check returns the default true.
     */
    private static final List<CategoryModel> vrList = new ArrayList<>(); // vr

    static {
        // 精选
        operList.clear();
        // Banner entries go first because getBannerParentFolder and getBannerRequestModel read
        // get(0), and the subList(1, size) calls drop exactly this element.
        operList.add(new CategoryModel(4, "1002411", "5", -1)); // banner
        operList.add(new CategoryModel(5, "1002412", "2", 0));
        operList.add(new CategoryModel(6, "1002413", "4", 1));
        operList.add(new CategoryModel(7, "1002414", "1", 2));
        // Codes 7 and 8 both have showType 2; several entries may share a showType, so showType
        // does not identify an entry, and only requestCode does.
        operList.add(new CategoryModel(8, "1002427", "4", 2));
        operList.add(new CategoryModel(9, "1002415", "1", 3));
        operList.add(new CategoryModel(10, "1002416", "4", 3));
        operList.add(new CategoryModel(12, "1002417", "1", 5));
        operList.add(new CategoryModel(13, "1002418", "4", 5));
        // This requestId also appears in childrenList under code 403; lookups match on requestCode
        // only, so sharing a requestId across lists or codes causes no clash.
        operList.add(new CategoryModel(15, "1002346", "10", 6));
        operList.add(new CategoryModel(16, "1002419", "1", 7));
        operList.add(new CategoryModel(17, "1002420", "4", 7));
        operList.add(new CategoryModel(18, "1002921", "1", 8));
        operList.add(new CategoryModel(19, "1002922", "4", 8));
        operList.add(new CategoryModel(20, "1002421", "4", 9));
        operList.add(new CategoryModel(21, "1002422", "1", 10));
        operList.add(new CategoryModel(22, "1002423", "4", 10));
        operList.add(new CategoryModel(23, "1002424", "1", 11));
        operList.add(new CategoryModel(24, "1002407", "4", 11));
        operList.add(new CategoryModel(25, "1002425", "1", 12));
        operList.add(new CategoryModel(26, "1002405", "4", 12));
        operList.add(new CategoryModel(27, "1002426", "1", 13));
        operList.add(new CategoryModel(28, "1002338", "4", 13));

        // 电视剧
        seriesList.clear();
        seriesList.add(new CategoryModel(101, "1002299", "2", -1)); // banner
        seriesList.add(new CategoryModel(102, "1002300", "2", 0));
        seriesList.add(new CategoryModel(103, "1002301", "4", 1));
        seriesList.add(new CategoryModel(104, "1002291", "4", 2));
        // The five-argument constructor fills country; entries built with four arguments keep
        // country as "".
        seriesList.add(new CategoryModel(105, "1002292", "6", 3, "内地"));
        seriesList.add(new CategoryModel(106, "1002296", "6", 4));
        seriesList.add(new CategoryModel(107, "1002295", "6", 5));
        seriesList.add(new CategoryModel(108, "1002293", "6", 6));
        seriesList.add(new CategoryModel(109, "1002294", "6", 7));
        seriesList.add(new CategoryModel(110, "1002297", "4", 8));

        // 电影
        movieList.clear();
        movieList.add(new CategoryModel(201, "1002309", "5", -1)); // banner
        movieList.add(new CategoryModel(202, "1002310", "2", 0));
        movieList.add(new CategoryModel(203, "1002311", "6", 1));
        movieList.add(new CategoryModel(204, "1002303", "4", 2));
        // Codes 205 and 207 share requestId "1002304" and differ only in country; their separate
        // requestCodes keep indexOf lookups apart.
        movieList.add(new CategoryModel(205, "1002304", "6", 3, "内地"));

        movieList.add(new CategoryModel(206, "1002315", "1", 4));
        movieList.add(new CategoryModel(207, "1002304", "6", 4, "欧美"));

        movieList.add(new CategoryModel(208, "1002314", "1", 5));
        movieList.add(new CategoryModel(209, "1002316", "4", 5));
        // Code 210 is absent, so getNextRequestModel(movieList, 209) returns the entry with code
        // 211 at the next index.
        movieList.add(new CategoryModel(211, "1002306", "4", 6));
        movieList.add(new CategoryModel(212, "1002313", "1", 7));
        movieList.add(new CategoryModel(213, "1002317", "6", 7));

        // 综艺
        varietyList.clear();
        varietyList.add(new CategoryModel(301, "1002397", "5", -1)); // banner
        varietyList.add(new CategoryModel(302, "1002398", "2", 0));
        varietyList.add(new CategoryModel(303, "1002399", "4", 1));
        varietyList.add(new CategoryModel(304, "1002393", "4", 2));
        varietyList.add(new CategoryModel(305, "1002390", "6", 3));
        varietyList.add(new CategoryModel(306, "1002392", "6", 4));
        varietyList.add(new CategoryModel(307, "1002391", "6", 5));
        varietyList.add(new CategoryModel(308, "1002395", "4", 6));
        varietyList.add(new CategoryModel(309, "1002401", "4", 7));

        // 动漫
        childrenList.clear();
        childrenList.add(new CategoryModel(401, "1002350", "5", -1)); // banner
        childrenList.add(new CategoryModel(402, "1002351", "2", 0));
        childrenList.add(new CategoryModel(403, "1002346", "10", 1));
        childrenList.add(new CategoryModel(404, "1002352", "4", 2));
        childrenList.add(new CategoryModel(405, "1002354", "4", 3));
        childrenList.add(new CategoryModel(406, "1002353", "1", 4));
        childrenList.add(new CategoryModel(407, "1002345", "4", 4, "韩日"));
        childrenList.add(new CategoryModel(408, "1002345", "6", 5, "内地"));
        childrenList.add(new CategoryModel(409, "1002345", "4", 6, "欧美"));
        childrenList.add(new CategoryModel(410, "1002347", "6", 7));

        // 财经
        cwList.clear();
        cwList.add(new CategoryModel(411, "1002915", "5", -1)); // banner
        cwList.add(new CategoryModel(412, "1002916", "2", 0));
        // Codes are not in numeric order here (415 comes before 413); since "next" follows list
        // position, the entry after 412 is 415, and after 419 comes 416.
        cwList.add(new CategoryModel(415, "1002917", "4", 1));
        cwList.add(new CategoryModel(413, "1002918", "4", 2));
        cwList.add(new CategoryModel(414, "1002919", "4", 3));
        cwList.add(new CategoryModel(417, "1002911", "4", 4));
        cwList.add(new CategoryModel(418, "1002912", "4", 5));
        cwList.add(new CategoryModel(419, "1002913", "4", 6));
        cwList.add(new CategoryModel(416, "1002920", "4", 7));

        // 新闻
        newsList.clear();
        newsList.add(new CategoryModel(501, "1002327", "5", -1)); // banner
        newsList.add(new CategoryModel(502, "1002328", "2", 0));
        newsList.add(new CategoryModel(503, "1002320", "4", 1));
        newsList.add(new CategoryModel(504, "1002319", "4", 2));
        newsList.add(new CategoryModel(505, "1002321", "4", 3));
        newsList.add(new CategoryModel(506, "1002323", "4", 4));
        newsList.add(new CategoryModel(507, "1002322", "4", 5));
        newsList.add(new CategoryModel(508, "1002324", "4", 6));
        newsList.add(new CategoryModel(509, "1002325", "4", 7));
        newsList.add(new CategoryModel(510, "1002329", "4", 8));

        // 游戏
        gamesList.clear();
        gamesList.add(new CategoryModel(601, "1002359", "5", -1)); // banner
        gamesList.add(new CategoryModel(602, "1002360", "2", 0));
        gamesList.add(new CategoryModel(603, "1002357", "4", 1));
        // Same ordering rule: after 603 the next request is 605, then 604, then 606.
        gamesList.add(new CategoryModel(605, "1002356", "4", 2));
        gamesList.add(new CategoryModel(604, "1002361", "4", 3));
        gamesList.add(new CategoryModel(606, "1002362", "4", 4));

        // 体育
        sportList.clear();
        sportList.add(new CategoryModel(701, "1002341", "5", -1)); // banner
        sportList.add(new CategoryModel(702, "1002342", "2", 0));
        sportList.add(new CategoryModel(706, "1002337", "4", 1));
        sportList.add(new CategoryModel(703, "1002338", "4", 2));
        sportList.add(new CategoryModel(704, "1002339", "4", 3));
        sportList.add(new CategoryModel(705, "1002343", "4", 4));

        // VR
        vrList.clear();
        vrList.add(new CategoryModel(901, "1001949", "5", -1));// banner
        // The six-argument constructor fills largeItem and secondItem; secondItem holds a
        // comma-separated list of labels kept as one string.
        vrList.add(new CategoryModel(902, "1001950", "4", 0, "栏目", "时尚,人物,明星,舞蹈,选秀,音乐,MV欣赏"));
        // Codes 902 and 903 share requestId "1001950"; entries are still told apart by
        // requestCode.
        vrList.add(new CategoryModel(903, "1001950", "1", 1));
        vrList.add(new CategoryModel(904, "1001946", "4", 1, "栏目", "惊悚,恐怖,冒险,游戏"));
        vrList.add(new CategoryModel(905, "1001951", "1", 2));
        vrList.add(new CategoryModel(906, "1001947", "4", 2));
        vrList.add(new CategoryModel(907, "1001946", "4", 3, "栏目", "旅游,探索,自然,人文"));
    }

    /**
     * 获取banner的节目单文件夹id
     *
     * @param type_name
     * @return
     */
    public static String getBannerParentFolder(String type_name) {
        // Calls equals on type_name, so a null argument throws NullPointerException, and an
        // unrecognised name yields "". Example: "dy" returns movieList.get(0).requestId, which is
        // "1002309".
        return type_name.equals("jx") ? operList.get(0).requestId // 精选
                : type_name.equals("dsj") ? seriesList.get(0).requestId // 电视剧
                : type_name.equals("dy") ? movieList.get(0).requestId // 电影
                : type_name.equals("zy") ? varietyList.get(0).requestId // 综艺
                : type_name.equals("dm") ? childrenList.get(0).requestId // 动漫
                : type_name.equals("cw") ? cwList.get(0).requestId // 财经
                : type_name.equals("xw") ? newsList.get(0).requestId // 新闻
                : type_name.equals("ty") ? sportList.get(0).requestId // 体育
                : type_name.equals("yx") ? gamesList.get(0).requestId // 游戏
                : type_name.equals("vr") ? vrList.get(0).requestId // vr
                : "";
    }

    /**
     * 是不是banner请求
     *
     * @param requestCode
     * @return
     */
    public static boolean isBannerRequest(int requestCode) {
        // The ten codes are exactly the requestCodes of the index-0 entries of the ten lists (4,
        // 101, 201, 301, 401, 411, 501, 601, 701, 901), so keep this in step with the static block
        // when a banner entry changes.
        return requestCode == 4 // 精选banner
                || requestCode == 101 // 电视剧banner
                || requestCode == 201 // 电影banner
                || requestCode == 301 // 综艺banner
                || requestCode == 401 // 动漫banner
                || requestCode == 501 // 新闻banner
                || requestCode == 601 // 游戏banner
                || requestCode == 701 // 体育banner
                || requestCode == 901 // VRbanner
                || requestCode == 411; // 财经
    }

    /**
     * 是不是广告位请求
     *
     * @param requestCode
     * @return
     */
    public static boolean isADRequest(int requestCode) {
        // Each code listed belongs to an entry whose requestSize is "1": twelve come from
        // operList, 206, 208 and 212 from movieList, and 406 from childrenList.
        return requestCode == 7
                || requestCode == 9
                || requestCode == 12
                || requestCode == 16
                || requestCode == 21
                || requestCode == 23
                || requestCode == 25
                || requestCode == 27
                || requestCode == 206
                || requestCode == 208
                || requestCode == 212
                || requestCode == 406
                || requestCode == 18;
    }

    /**
     * 获取当前请求及下一个请求的节目单
     *
     * @param id
     * @return 当前请求与下一个请求的节目单
     */
    public static CategoryModel[] getCurrentAndNextRequestModel(int id) {
        // Both slots stay null when no RequestCode check accepts id.
        CategoryModel[] models = new CategoryModel[2];

        // The first RequestCode check that accepts id decides which list is searched, so the order
        // of these branches matters if those checks ever overlap.
        if (RequestCode.isOperRequest(id)) {
            models[0] = getCurrentRequestModel(operList, id);
            models[1] = getNextRequestModel(operList, id);
        } else if (RequestCode.isSeriesRequest(id)) {
            models[0] = getCurrentRequestModel(seriesList, id);
            models[1] = getNextRequestModel(seriesList, id);
        } else if (RequestCode.isMovieRequest(id)) {
            models[0] = getCurrentRequestModel(movieList, id);
            models[1] = getNextRequestModel(movieList, id);
        } else if (RequestCode.isVarietyRequest(id)) {
            models[0] = getCurrentRequestModel(varietyList, id);
            models[1] = getNextRequestModel(varietyList, id);
        } else if (RequestCode.isChildrenRequest(id)) {
            models[0] = getCurrentRequestModel(childrenList, id);
            models[1] = getNextRequestModel(childrenList, id);
        } else if (RequestCode.isCWRequest(id)) {
            models[0] = getCurrentRequestModel(cwList, id);
            models[1] = getNextRequestModel(cwList, id);
        } else if (RequestCode.isNewsRequest(id)) {
            models[0] = getCurrentRequestModel(newsList, id);
            models[1] = getNextRequestModel(newsList, id);
        } else if (RequestCode.isGamesRequest(id)) {
            models[0] = getCurrentRequestModel(gamesList, id);
            models[1] = getNextRequestModel(gamesList, id);
        } else if (RequestCode.isSportsRequest(id)) {
            models[0] = getCurrentRequestModel(sportList, id);
            models[1] = getNextRequestModel(sportList, id);
        } else if (RequestCode.isVRRequest(id)) {
            models[0] = getCurrentRequestModel(vrList, id);
            models[1] = getNextRequestModel(vrList, id);
        }

        // models[0] is null when id is not in the chosen list; models[1] is null when id is the
        // list's last entry. Example: 212 in movieList gives the entries for 212 and 213, and 213
        // gives that entry plus null.
        return models;
    }

    /**
     * 获取下一个请求
     *
     * @param list
     * @param id
     * @return
     */
    private static CategoryModel getNextRequestModel(List<CategoryModel> list, int id) {
        // indexOf relies on CategoryModel.equals, which compares requestCode only, so a probe
        // built from just the code finds the full stored entry.
        int index = list.indexOf(new CategoryModel(id));

        // The last position has no successor; for movieList, 213 sits at index 11 of 12 entries,
        // so null is returned.
        if (index == list.size() - 1)
            return null;

        return list.get(index + 1);
    }

    /**
     * 获取当前请求的节目单
     *
     * @param list
     * @param id
     * @return 当前请求的节目单
     */
    private static CategoryModel getCurrentRequestModel(List<CategoryModel> list, int id) {
        // Returns the stored instance rather than the probe, so the caller sees its requestId,
        // requestSize and current isComplete flag.
        int index = list.indexOf(new CategoryModel(id));

        if (index > -1) return list.get(index);

        return null;
    }

    /**
     * 获取banner节目单
     *
     * @param typeName
     * @return
     */
    public static CategoryModel getBannerRequestModel(String typeName) {

        // Uses the constant-first equals form, so a null typeName returns null instead of
        // throwing; unknown names also return null.
        return "jx".equals(typeName) ? operList.get(0) // 精选
                : "dsj".equals(typeName) ? seriesList.get(0) // 电视剧
                : "dy".equals(typeName) ? movieList.get(0) // 电影
                : "zy".equals(typeName) ? varietyList.get(0) // 综艺
                : "dm".equals(typeName) ? childrenList.get(0) // 动漫
                : "cw".equals(typeName) ? cwList.get(0) // 财经
                : "xw".equals(typeName) ? newsList.get(0) // 新闻
                : "yx".equals(typeName) ? gamesList.get(0) // 游戏
                : "ty".equals(typeName) ? sportList.get(0) // 体育
                : "vr".equals(typeName) ? vrList.get(0) // vr
                : null;
    }


    /**
     * 校验节目单请求是否完成
     *
     * @param cList
     * @return
     */
    private static boolean cheakRequestComplete(List<CategoryModel> cList) {
        // Any single incomplete entry ends the loop with false; an empty list returns true.
        for (CategoryModel model : cList) {
            if (!model.isComplete)
                return false;
        }

        return true;
    }

    /**
     * 是否完成所有请求
     *
     * @param typeName
     * @return
     */
    public static boolean cheakRequestComplete(String typeName) {

        // Starts as true, so type names with no branch below, including "vr" and null, are
        // reported as complete.
        boolean result = true;

        if ("jx".equals(typeName)) {
            // subList(1, size) skips the banner entry, so only the content entries decide
            // completion; the sublist is a live view, so it reads the flags as they are now.
            result = cheakRequestComplete(operList.subList(1, operList.size())); // 精选

        } else if ("dsj".equals(typeName)) {
            result = cheakRequestComplete(seriesList.subList(1, seriesList.size())); // 电视剧

        } else if ("dy".equals(typeName)) {
            result = cheakRequestComplete(movieList.subList(1, movieList.size())); // 电影

        } else if ("zy".equals(typeName)) {
            result = cheakRequestComplete(varietyList.subList(1, varietyList.size())); // 综艺

        } else if ("dm".equals(typeName)) {
            result = cheakRequestComplete(childrenList.subList(1, childrenList.size())); // 动漫

        } else if ("cw".equals(typeName)) {
            result = cheakRequestComplete(cwList.subList(1, cwList.size())); // 财经

        }  else if ("xw".equals(typeName)) {
            result = cheakRequestComplete(newsList.subList(1, newsList.size())); // 新闻

        } else if ("yx".equals(typeName)) {
            result = cheakRequestComplete(gamesList.subList(1, gamesList.size())); // 游戏

        } else if ("ty".equals(typeName)) {
            result = cheakRequestComplete(sportList.subList(1, sportList.size())); // 体育
        }

        return result;
    }

    /**
     * 获取banner以外的所有请求节目单
     *
     * @param typeName
     * @return
     */
    public static List<CategoryModel> getRequestCategory(String typeName) {

        // Returns a subList view backed by the static list, not a copy: field changes made through
        // it, such as isComplete, land in the shared entries, while adding or removing elements
        // through it would change the shared list itself. Unknown or null typeName returns null.
        return "jx".equals(typeName) ? operList.subList(1, operList.size()) // 精选
                : "dsj".equals(typeName) ? seriesList.subList(1, seriesList.size()) // 电视剧
                : "dy".equals(typeName) ? movieList.subList(1, movieList.size()) // 电影
                : "zy".equals(typeName) ? varietyList.subList(1, varietyList.size()) // 综艺
                : "dm".equals(typeName) ? childrenList.subList(1, childrenList.size()) // 动漫
                : "cw".equals(typeName) ? cwList.subList(1, cwList.size()) // 财经
                : "xw".equals(typeName) ? newsList.subList(1, newsList.size()) // 新闻
                : "yx".equals(typeName) ? gamesList.subList(1, gamesList.size()) // 游戏
                : "ty".equals(typeName) ? sportList.subList(1, sportList.size()) // 体育
                : "vr".equals(typeName) ? vrList.subList(1, vrList.size()) // vr
                : null;
    }

    /**
     * 设置请求的完成状态
     *
     * @param typeName
     * @param id
     */
    public static void setRequestCategory(String typeName, int id) {
        // The whole list is searched, so a banner code can be flagged too, but
        // cheakRequestComplete never reads index 0.
        int index = -1;

        if ("jx".equals(typeName)) {
            // Example: setRequestCategory("dy", 206) finds index 5 in movieList and sets that
            // entry's flag.
            index = operList.indexOf(new CategoryModel(id));

            // An id not in the list leaves every flag unchanged; a repeated call for the same id
            // just sets true again.
            if (index > -1)
                operList.get(index).isComplete = true;

        } else if ("dsj".equals(typeName)) {
            index = seriesList.indexOf(new CategoryModel(id));

            if (index > -1)
                seriesList.get(index).isComplete = true;

        } else if ("dy".equals(typeName)) {
            index = movieList.indexOf(new CategoryModel(id));

            if (index > -1)
                movieList.get(index).isComplete = true;

        } else if ("zy".equals(typeName)) {
            index = varietyList.indexOf(new CategoryModel(id));

            if (index > -1)
                varietyList.get(index).isComplete = true;

        } else if ("dm".equals(typeName)) {
            index = childrenList.indexOf(new CategoryModel(id));

            if (index > -1)
                childrenList.get(index).isComplete = true;

        } else if ("cw".equals(typeName)) {
            index = cwList.indexOf(new CategoryModel(id));

            if (index > -1)
                cwList.get(index).isComplete = true;

        } else if ("xw".equals(typeName)) {
            index = newsList.indexOf(new CategoryModel(id));

            if (index > -1)
                newsList.get(index).isComplete = true;

        } else if ("yx".equals(typeName)) {
            index = gamesList.indexOf(new CategoryModel(id));

            if (index > -1)
                gamesList.get(index).isComplete = true;

        } else if ("ty".equals(typeName)) {
            index = sportList.indexOf(new CategoryModel(id));

            if (index > -1)
                sportList.get(index).isComplete = true;
        }
    }

    /**
     * Mutable record of one request slot; instances in the static lists are shared, so changes to
     * their public fields are seen by every caller.
     */
    public static class CategoryModel {
        /**
         * Optional text fields default to "" so they are never null; requestId and requestSize
         * stay null only for the single-argument probe.
         */
        public String country = "";
        public String largeItem = "";
        public String secondItem = "";

        public int requestCode = 0;
        public String requestId;
        public String requestSize;
        public int showType;

        /**
         * Set to true only by setRequestCategory; no method here sets it back to false, so
         * completion holds for the rest of the run.
         */
        public boolean isComplete = false;

        /**
         * Builds a lookup probe carrying only a code, used with indexOf, which matches by
         * requestCode alone.
         */
        public CategoryModel(int requestCode) {
            this.requestCode = requestCode;
        }

        public CategoryModel(int requestCode, String requestId, String requestSize, int showType) {
            this.requestCode = requestCode;
            this.requestId = requestId;
            this.requestSize = requestSize;
            this.showType = showType;
        }

        /**
         * Package-private, unlike the four-argument constructor, so country-tagged entries can
         * only be created inside this package.
         */
        CategoryModel(int requestCode, String requestId, String requestSize, int showType, String country) {
            this.requestCode = requestCode;
            this.requestId = requestId;
            this.requestSize = requestSize;
            this.showType = showType;
            this.country = country;
        }

        CategoryModel(int requestCode, String requestId, String requestSize, int showType, String largeItem, String secondItem) {
            this.requestCode = requestCode;
            this.requestId = requestId;
            this.requestSize = requestSize;
            this.showType = showType;

            this.largeItem = largeItem;
            this.secondItem = secondItem;
        }

        /**
         * Two models are equal exactly when their requestCodes match; requestId, showType and the
         * text fields are ignored, which is what lets the probe in getCurrentRequestModel and
         * setRequestCategory match.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof CategoryModel))
                return false;

            CategoryModel model = (CategoryModel) obj;
            return model.requestCode == this.requestCode;
        }
    }
}
