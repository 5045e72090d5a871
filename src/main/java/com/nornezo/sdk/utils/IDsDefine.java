/*
 * Holds the string folder codes for the launcher's channels, tabs, banners, live slots and
 * operations slots, plus static predicates that test whether one folder code belongs to a fixed
 * group. Each predicate calls equals on a constant with the argument, so a null code gives false
 * instead of throwing. Several names share one value (the three children animation regions all
 * hold 1002345, for instance), so any equals test treats those names as one code and cannot tell
 * them apart. Nothing here keeps state; every member is a constant or a pure static function.
 */
package com.nornezo.sdk.utils;

/**
 * 存放首页ＩＤ
 */
public class IDsDefine {

    // 首页根目录
    public static final String LAUNCHER_ROOT = "1002289";

    /**
     * Same value as LAUNCHER_ROOT, so an equals test against either constant matches the same
     * folder code.
     */
    public static final String LAUNCHER_CATEGORY = "1002289";

    // 首页--连续剧
    public static final String LAUNCHER_CATEGORY_SERIES = "1002290";

    // 点播tab对应的id
    public static final String LAUNCHER_SERIES_TRAILERS = "1002291";//片花预告

    /**
     * None of the series codes is tested by a predicate in this class; callers can only compare
     * against them directly.
     */
    public static final String LAUNCHER_SERIES_INTERIOR = "1002292";//国内剧

    public static final String LAUNCHER_SERIES_AMERICAN = "1002293";//美剧

    public static final String LAUNCHER_SERIES_KOREAN = "1002294";//韩剧

    public static final String LAUNCHER_SERIES_TVB = "1002295";//TVB

    public static final String LAUNCHER_SERIES_BANNER = "1002299";//bannerID

    public static final String LAUNCHER_SERIES_LIVE         = "1002300";         //直播
    public static final String LAUNCHER_SERIES_SYN          = "1002301";         //同步追详情
    /**
     * The values in this block are not in field order: 1002296 and 1002297 come after 1002300 and
     * 1002301, so a code cannot be inferred from its neighbours.
     */
    public static final String LAUNCHER_SERIES_NET          = "1002296";         //网络剧
    public static final String LAUNCHER_SERIES_HATCHED      = "1002297";         //孵化专区

    // 首页--电影
    public static final String LAUNCHER_CATEGORY_MOVE = "1002302";

    /**
     * 点播tab对应的id
     */
    public static final String LAUNCHER_MOVE_CHINA      = "1002304";        //国产大片
    /**
     * FLOWER, HUAYI, GUIDE and BIG make checkMovieMore return 1, while CHINA and every other name
     * holding 1002304 make it return 2.
     */
    public static final String LAUNCHER_MOVE_FLOWER     = "1002303";        //主流巨制
    public static final String LAUNCHER_MOVE_HUAYI      = "1002306";        //大剧场
    /**
     * The movie banner, live and focus codes are not tested by checkMovieMore, so passing any of
     * them as id1 returns 0.
     */
    public static final String LAUNCHER_MOVE_BANNER     = "1002309";        // bannerID
    public static final String LAUNCHER_MOVE_LIVE       = "1002310";        // 直播
    public static final String LAUNCHER_MOVE_FOCUS      = "1002311";        // 篇尾广告

    /**
     * Of the three movie advertising codes, checkMovieMore names only AMERICA_ADV, and only as its
     * second argument, which does not change the result.
     */
    public static final String LAUNCHER_MOVE_GUIDE_ADV    = "1002314";        //电影引导页二级页广告
    public static final String LAUNCHER_MOVE_BIG_ADV      = "1002313";        //电影大厅广告
    public static final String LAUNCHER_MOVE_AMERICA_ADV  = "1002315";        //电影美国大片广告


    public static final String LAUNCHER_MOVE_GUIDE      = "1002316";        //电影引导页
    /**
     * LAUNCHER_OPER_NET and LAUNCHER_MOVE_BIG share 1002317, so the movie-hall entry code also
     * makes checkMovieMore return 1.
     */
    public static final String LAUNCHER_OPER_NET        = "1002317";        //电影大厅入口id
    public static final String LAUNCHER_MOVE_BIG        = "1002317";        //电影大厅
    /**
     * Shares 1002304 with LAUNCHER_MOVE_CHINA and LAUNCHER_FILTER_MOVE, so all three are the same
     * code to any equals test.
     */
    public static final String LAUNCHER_MOVE_AMERICA    = "1002304";        //美国大片

    //新闻
    public static final String LAUNCHER_CATEGORY_NEW            = "1002318";         // 新闻总
    /**
     * isNewsMore accepts this code and the six topic codes below it, which together cover every
     * value from 1002319 to 1002325. The overall news code above, and the banner, live and hatch
     * codes below, all give false there.
     */
    public static final String LAUNCHER_NEW_CATEGORY            = "1002319";         // 新闻全部
    public static final String LAUNCHER_NEW_SPEAK               = "1002320";         // 新闻演讲
    public static final String LAUNCHER_NEW_INTERNAL            = "1002321";         // 国内
    public static final String LAUNCHER_NEW_INTERNATIONAL       = "1002323";         // 国际
    public static final String LAUNCHER_NEW_ECONOMICS           = "1002324";         // 经济
    public static final String LAUNCHER_NEW_PARAMILITARY        = "1002325";         // 新闻军事
    /**
     * 1002322 sits between the domestic and international values numerically but is declared last
     * among the topics, so field order does not follow code order.
     */
    public static final String LAUNCHER_NEW_SOCIETY             = "1002322";         // 新闻社会
    public static final String LAUNCHER_NEW_BANNER              = "1002327";         // 新闻BANNER
    public static final String LAUNCHER_NEW_LIVE                = "1002328";         // 新闻直播
    public static final String LAUNCHER_NEW_HATCH               = "1002329";         // 新闻孵化

    /**
     * 纪录
     */
    public static final String LAUNCHER_CATEGORY_DOCUMENTARY = "1002332";
    /**
     * The documentary codes are not tested by any predicate in this class.
     */
    public static final String LAUNCHER_DOCUMENTARY_DOCUMENTARY = "1002634";         // 纪录一级页
    public static final String LAUNCHER_DOCUMENTARY_SEARCH = "1002335";              // 纪录二级频道


    /**
     * 少儿
     */
    public static final String LAUNCHER_CATEGORY_CHILDREN = "1002344";               //少儿全部节目
    /**
     * Also the value of LAUNCHER_OPER_CHILDREN_CATE, so isChildrenMore returns true for that
     * operations code as well.
     */
    public static final String LAUNCHER_CHILDREN_CATEGORY = "1002346";               //少儿分类列表
    public static final String LAUNCHER_CHILDREN_MOVE     = "1002347";               //少儿动漫电影
    public static final String LAUNCHER_CHILDREN_JAPAN    = "1002345";               //少儿日本动漫
    /**
     * Unlike the Japan tab above it, the Japan advertising code is not in isChildrenMore and gives
     * false there.
     */
    public static final String LAUNCHER_CHILDREN_JAPAN_ADV = "1002353";
    /**
     * CHINA, JAPAN and AMERICA all hold 1002345. isChildrenMore therefore sees one code for the
     * three names, and a caller comparing codes cannot tell which region was meant.
     */
    public static final String LAUNCHER_CHILDREN_CHINA    = "1002345";               //少儿国产动漫
    public static final String LAUNCHER_CHILDREN_AMERICA  = "1002345";               //少儿美国动漫
    public static final String LAUNCHER_CHILDREN_SNQE     = "1002354";               //少儿三十亿
    public static final String LAUNCHER_CHILDREN_SERIAL   = "1002352";               //少儿连续剧
    /**
     * The children live and banner slots are left out of isChildrenMore, which returns false for
     * them.
     */
    public static final String LAUNCHER_CHILDREN_LIVE     = "1002351";               //少儿直播
    public static final String LAUNCHER_CHILDREN_BANNER   = "1002350";               //少儿Banner

    /**
     * VR节目
     */
    public static final String LAUNCHER_CATEGORY_VR         = "1001945";       //vr总
    /**
     * BEAUTIFUL and GAME share 1001946, and GODDESS shares 1001950 with GAME_ADV, so the seven VR
     * names hold only five distinct codes.
     */
    public static final String LAUNCHER_VR_BEAUTIFUL        = "1001946";       //美女秀 终极
    public static final String LAUNCHER_VR_3D               = "1001947";       //3d秀
    public static final String LAUNCHER_VR_GAME             = "1001946";       //VR游戏
    public static final String LAUNCHER_VR_GODDESS          = "1001950";       //多屏女神秀
    /**
     * The banner and the 3D advertising code pass isVR but not isVRMore. GAME_ADV passes both,
     * because it holds the same value as GODDESS.
     */
    public static final String LAUNCHER_VR_BANNER           = "1001949";       //bannerID
    public static final String LAUNCHER_VR_GAME_ADV         = "1001950";       //V绿专区
    public static final String LAUNCHER_VR_3D_ADV           = "1001951";       //3D十里桃花
    /**
     * 游戏节目
     */
    public static final String LAUNCHER_CATEGORY_GAME      = "1002355";
    /**
     * isGamesMore accepts these four tab codes; the banner and live codes that follow give false
     * there.
     */
    public static final String LAUNCHER_GAME_RECOM         = "1002356";    //推荐
    public static final String LAUNCHER_GAME_ANCHOR        = "1002357";    //主播
    public static final String LAUNCHER_GAME_HOT           = "1002361";    //热门
    public static final String LAUNCHER_GAME_FOCUS         = "1002362";    //聚焦
    public static final String LAUNCHER_GAME_BANNER        = "1002359";    // bannerID
    public static final String LAUNCHER_GAME_LIVE          = "1002360";    //直播专区

    /**
     * 体育节目
     */
    public static final String LAUNCHER_CATEGORY_SPORT      = "1002336";
    /**
     * isSportMore accepts CATE, CENTER and BROCADDE. LAUNCHER_OPER_SPOOT holds the same value as
     * CENTER, so it passes too, while strategy, live and banner do not.
     */
    public static final String LAUNCHER_SPORT_CATE          = "1002337";   //体育分类
    public static final String LAUNCHER_SPORT_CENTER        = "1002338";   //体育中心
    public static final String LAUNCHER_SPORT_BROCADDE      = "1002339";   //体育锦集
    public static final String LAUNCHER_OPER_SPOOT          = "1002338";   //体育中心
    public static final String LAUNCHER_SPORT_STRATEGY      = "1002343";   //体育攻略
    public static final String LAUNCHER_SPORT_LIVE          = "1002342";   //体育直播
    public static final String LAUNCHER_SPORT_BANNER        = "1002341";   //体育BANNER

    /**
     * 服装
     */
    public static final String LAUNCHER_CATEGORY_FASHION      = "1002377";

    /**
     * 购物
     */
    public static final String LAUNCHER_SHOP_BANNER           = "1002382";        //banner
    /**
     * isFashion tests these three codes and the shop banner above. It does not test
     * LAUNCHER_CATEGORY_FASHION, so the fashion category code itself gives false.
     */
    public static final String LAUNCHER_SHOP_COSMETICS        = "1002378";        //化妆品
    public static final String LAUNCHER_SHOP_CLOTHING         = "1002379";        //服饰
    public static final String LAUNCHER_SHOP_MOTHER_BABY      = "1002380";        //母婴

    /**
     * 音乐
     */
    public static final String LAUNCHER_CATEGORY_MUSIC        = "1002374";
    /**
     * Neither music code is tested by any predicate in this class.
     */
    public static final String LAUNCHER_MUSIC_CONCERT         = "1002376";       // 演唱会

    /**
     * 娱乐
     */
    public static final String LAUNCHER_CATEGORY_PEG        = "1002909";
    //轻娱乐
    public static final String LAUNCHER_PEG_LIGHT_TOP       = "1002916";        //轻娱乐一级
    //无厘头
    public static final String LAUNCHER_PEG_NONSENSE_TOP    = "1002918";        //无厘头一级
    //脱口秀
    public static final String LAUNCHER_PEG_TALK_SHOW_TOP   = "1002919";        //脱口秀一级
    //演唱会
    public static final String LAUNCHER_PEG_CONCERT_TOP     = "1002917";        //演唱会一级
    //网络
    public static final String LAUNCHER_PEG_NET_TOP         = "1002920";        //网络一级
    //轻娱乐
    public static final String LAUNCHER_PEG_LIGHT           = "1002910";
    //脱口秀
    public static final String LAUNCHER_PEG_TALK_SHOW       = "1002911";
    //网络
    public static final String LAUNCHER_PEG_NET             = "1002912";
    //演唱会
    public static final String LAUNCHER_PEG_CONCERT         = "1002913";
    //banner
    public static final String LAUNCHER_PEG_BANNER          = "1002915";

    // 首页--综艺
    public static final String LAUNCHER_CATEGORY_VARIETY = "1002389";

    /**
     * 教育
     */
    public static final String LAUNCHER_CATEGORY_EDUCATION        = "1002363";
    /**
     * The education codes are not tested by any predicate in this class.
     */
    public static final String LAUNCHER_EDUCATION_SCHOOL          = "1002364";       //校园学术
    public static final String LAUNCHER_EDUCATION_HEALTH          = "1002365";       //健康养生
    public static final String LAUNCHER_EDUCATION_JOB             = "1002366";       //职场就业
    public static final String LAUNCHER_EDUCATION_CHILD           = "1002367";       //儿童兴趣
    public static final String LAUNCHER_EDUCATION_CLASS           = "1002368";       //网络

    /**
     * 娱乐
     */
    public static final String LAUNCHER_CATEGORY_AMUSE        = "1002369";


    /**
     * 4K专区
     */
    public static final String LAUNCHER_CATEGORY_4K           = "1002409";

    /**
     * 电影专区
     */
    public static final String LAUNCHER_FILTER_MOVE           = "1002304";      // 筛选

    /**
     * 连续剧专区
     */
    public static final String LAUNCHER_FILTER_SERIES         = "1002292";      // 筛选


    /**
     * 美女专区
     */
    public static final String LAUNCHER_BEAUTY                   = "1002407";    //美女私房照
    /**
     * This is a separate code from LAUNCHER_BEAUTY, which shares 1002407 with
     * LAUNCHER_CATEGORY_BEAUTY further down.
     */
    public static final String LAUNCHER_BEAUTY_AVD               = "1002424";    //美女专区

    public static final String LAUNCHER_IMAGE                    = "1002429";



    /**
     * 专区各分块
     */

    public static final String LAUNCHER_CATEGORY_ORIGINAL          = "1002403";     //原创专区
    /**
     * Shares 1002405 with LAUNCHER_OPER_SPOOF, so the two are the same code to any equals test.
     */
    public static final String LAUNCHER_CATEGORY_SPOOF             = "1002405";
    public static final String LAUNCHER_CATEGORY_BEAUTY            = "1002407";
    public static final String LAUNCHER_CATEGORY_LIVE              = "1002383";
    public static final String LAUNCHER_LIVE_BASE                  = "1002384";       //居家生活
    public static final String LAUNCHER_LIVE_HDTV                  = "1002385";       //hdtv播出
    public static final String LAUNCHER_LIVE_OPER                  = "1002387";
    public static final String LAUNCHER_LIVE_BANNER                = "1002388";

    /**
     * isVarietyMore accepts PEOPLE, SHOW, NET, COMEDY, ACCOMP and HOT. LIFE, BANNER, LIVE and
     * HATCH give false there.
     */
    public static final String LAUNCHER_VARIETY_PEOPLE = "1002390";
    public static final String LAUNCHER_VARIETY_SHOW = "1002392";
    public static final String LAUNCHER_VARIETY_NET = "1002393";
    public static final String LAUNCHER_VARIETY_COMEDY = "1002391";
    public static final String LAUNCHER_VARIETY_LIFE = "1002394";
    public static final String LAUNCHER_VARIETY_ACCOMP = "1002395";       // 伴
    public static final String LAUNCHER_VARIETY_BANNER = "1002397";       // banner
    public static final String LAUNCHER_VARIETY_LIVE = "1002398";         // 直播
    public static final String LAUNCHER_VARIETY_HOT = "1002399";          // 热门
    public static final String LAUNCHER_VARIETY_HATCH = "1002401";        // 孵化

    /**
     * Most operations slots have their own codes. CHILDREN_CATE, however, reuses the children
     * category value and SPOOF reuses the spoof category value, so any comparison against those
     * values matches these names too.
     */
    public static final String LAUNCHER_OPER_SERIES             = "1002427"; //连续剧
    public static final String LAUNCHER_OPER_SERIES_AVD         = "1002414"; //运营年剧缪
    public static final String LAUNCHER_OPER_VARIETY_AVD        = "1002415"; //运营综艺秀
    public static final String LAUNCHER_OPER_VARIETY            = "1002416"; //综艺
    public static final String LAUNCHER_OPER_MOVE_AVD           = "1002417"; //运营电影秀
    public static final String LAUNCHER_OPER_MOVE               = "1002418"; //电影
    public static final String LAUNCHER_OPER_CHILDREN_AVD       = "1002419"; //运营少儿
    public static final String LAUNCHER_OPER_CHILDREN           = "1002420"; //少儿
    public static final String LAUNCHER_OPER_CHILDREN_CATE      = "1002346";
    public static final String LAUNCHER_OPER_TASTE              = "1002421"; //美食
    public static final String LAUNCHER_OPER_DOCUMENTARY_AVD    = "1002422"; //纪录片
    public static final String LAUNCHER_OPER_DOCUMENTARY        = "1002423"; //娱乐
    public static final String LAUNCHER_OPER_SPOOF              = "1002405"; //娱乐
    public static final String LAUNCHER_OPER_SPOOF_AVD          = "1002425"; //娱乐耍
    public static final String LAUNCHER_OPER_SPOOT_AVD          = "1002426"; //运营体育秀
    public static final String LAUNCHER_OPER_BANNER             = "1002411"; //Banner位
    public static final String LAUNCHER_OPER_LIVE               = "1002412"; //直播
    public static final String LAUNCHER_OPER_HOT                = "1002413"; //热播剧
    public static final String LAUNCHER_OPER_PEG_AVD            = "1002921"; //娱乐秀
    /**
     * LAUNCHER_OPER_PEG is the only operations constant named in a predicate: isCwMore returns
     * true for it.
     */
    public static final String LAUNCHER_OPER_PEG                = "1002922"; //娱乐独播

    /**
     * Returns true for five distinct values: the banner, the two shared 1001950 and 1001946 codes,
     * 3D and the 3D advertising code. Every code accepted by isVRMore is therefore accepted here
     * too.
     */
    public static boolean isVR(String folderCode)
    {
        return LAUNCHER_VR_BANNER.equals(folderCode) || LAUNCHER_VR_GAME_ADV.equals(folderCode)
                || LAUNCHER_VR_GODDESS.equals(folderCode) || LAUNCHER_VR_GAME.equals(folderCode)
                || LAUNCHER_VR_3D_ADV.equals(folderCode) || LAUNCHER_VR_3D.equals(folderCode)
                || LAUNCHER_VR_BEAUTIFUL.equals(folderCode);
    }

    /**
     * The four names here reduce to three values, 1001950, 1001946 and 1001947, because GAME and
     * BEAUTIFUL share one code. The banner 1001949 and the 3D advertising code 1001951 give false.
     */
    public static boolean isVRMore(String folderCode)
    {
        return LAUNCHER_VR_GODDESS.equals(folderCode)
                || LAUNCHER_VR_BEAUTIFUL.equals(folderCode) || LAUNCHER_VR_3D.equals(folderCode)
                || LAUNCHER_VR_GAME.equals(folderCode);
    }
    /**
     * Maps id1 to 1, 2 or 0, testing the 1 group first, and no value sits in both groups. Worked
     * cases: id1 1002317 gives 1; id1 1002304 gives 2 whatever id2 is; null or any other id1 gives
     * 0.
     */
    public static int checkMovieMore(String id1,String id2)
    {
        if(LAUNCHER_MOVE_FLOWER.equals(id1)||LAUNCHER_MOVE_GUIDE.equals(id1)
                ||LAUNCHER_MOVE_HUAYI.equals(id1)||LAUNCHER_MOVE_BIG.equals(id1))//电影大厅
            return 1;
        // The bracketed test can only be true when LAUNCHER_MOVE_CHINA.equals(id1) already holds,
        // and the second operand tests that alone. The condition therefore reduces to id1 being
        // 1002304, and id2 never changes the result.
        if((LAUNCHER_MOVE_CHINA.equals(id1))&&LAUNCHER_MOVE_AMERICA_ADV.equals(id2)
                ||LAUNCHER_MOVE_CHINA.equals(id1))//美国大片
            return 2;
        return 0;
    }

    /**
     * Six distinct variety tab codes; null or any other code gives false.
     */
    public static boolean isVarietyMore(String folderCode)
    {
        return LAUNCHER_VARIETY_HOT.equals(folderCode) || LAUNCHER_VARIETY_NET.equals(folderCode)
                || LAUNCHER_VARIETY_PEOPLE.equals(folderCode) || LAUNCHER_VARIETY_SHOW.equals(folderCode)
                || LAUNCHER_VARIETY_COMEDY.equals(folderCode)
                || LAUNCHER_VARIETY_ACCOMP.equals(folderCode);
    }

    /**
     * Seven names but five distinct values, since three of them hold 1002345.
     */
    public static boolean isChildrenMore(String folderCode)
    {
        return LAUNCHER_CHILDREN_CATEGORY.equals(folderCode) || LAUNCHER_CHILDREN_SERIAL.equals(folderCode)
                || LAUNCHER_CHILDREN_SNQE.equals(folderCode)
                || LAUNCHER_CHILDREN_CHINA.equals(folderCode) || LAUNCHER_CHILDREN_JAPAN.equals(folderCode)
                || LAUNCHER_CHILDREN_AMERICA.equals(folderCode) || LAUNCHER_CHILDREN_MOVE.equals(folderCode);
    }

    /**
     * Accepts exactly the values 1002319 through 1002325 and nothing else.
     */
    public static boolean isNewsMore(String folderCode)
    {
        return LAUNCHER_NEW_SPEAK.equals(folderCode) || LAUNCHER_NEW_CATEGORY.equals(folderCode)
                || LAUNCHER_NEW_INTERNAL.equals(folderCode)
                || LAUNCHER_NEW_INTERNATIONAL.equals(folderCode) || LAUNCHER_NEW_SOCIETY.equals(folderCode)
                || LAUNCHER_NEW_ECONOMICS.equals(folderCode) || LAUNCHER_NEW_PARAMILITARY.equals(folderCode);
    }

    public static boolean isGamesMore(String folderCode)
    {
        return LAUNCHER_GAME_RECOM.equals(folderCode) || LAUNCHER_GAME_HOT.equals(folderCode)
                || LAUNCHER_GAME_ANCHOR.equals(folderCode) || LAUNCHER_GAME_FOCUS.equals(folderCode);
    }

    /**
     * Three sports codes; the CENTER value also covers LAUNCHER_OPER_SPOOT.
     */
    public static boolean isSportMore(String folderCode)
    {
        return LAUNCHER_SPORT_CATE.equals(folderCode) || LAUNCHER_SPORT_CENTER.equals(folderCode)
                || LAUNCHER_SPORT_BROCADDE.equals(folderCode);
    }

    /**
     * Tests the four shop codes: banner, cosmetics, clothing and mother-and-baby.
     */
    public static boolean isFashion(String folderCode)
    {
        return LAUNCHER_SHOP_BANNER.equals(folderCode) || LAUNCHER_SHOP_COSMETICS.equals(folderCode)
                || LAUNCHER_SHOP_CLOTHING.equals(folderCode) || LAUNCHER_SHOP_MOTHER_BABY.equals(folderCode);
    }

    /**
     * Mixes two top-level entertainment codes (NONSENSE_TOP, TALK_SHOW_TOP), four second-level
     * codes and the entertainment operations code. LIGHT_TOP, CONCERT_TOP, NET_TOP and the banner
     * give false.
     */
    public static boolean isCwMore(String folderCode)
    {
        return LAUNCHER_PEG_NONSENSE_TOP.equals(folderCode) || LAUNCHER_PEG_TALK_SHOW_TOP.equals(folderCode)
                || LAUNCHER_PEG_TALK_SHOW.equals(folderCode) || LAUNCHER_PEG_LIGHT.equals(folderCode)
                || LAUNCHER_PEG_NET.equals(folderCode) || LAUNCHER_PEG_CONCERT.equals(folderCode)
                || LAUNCHER_OPER_PEG.equals(folderCode);
    }

}
