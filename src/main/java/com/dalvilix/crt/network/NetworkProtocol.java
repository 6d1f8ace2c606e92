/*
 * Holds the server endpoint addresses the app calls, as string constants. Most are built by adding
 * a "module/action/number?" path to the shared NETWORK_EXTERNAL base. Callers then append their
 * query parameters straight after the trailing "?". NETWORK_EXTERNAL_TICKER serves admin web pages
 * on another port, and URL_UPLOAD_IMG is a complete upload address with its query already filled
 * in. Every value is a constant expression, so Java inlines it into the classes that use it, and a
 * changed base takes effect only once those classes are recompiled.
 */
package com.dalvilix.crt.network;

/**
 * 网络接口
 */
public class NetworkProtocol {

    // 运营  外网
    public static final String NETWORK_EXTERNAL = "http://api.transit.example:8839/mobileapi/service/mobile/";
    // 运营  外网
    public static final String NETWORK_EXTERNAL_TICKER = "http://api.transit.example:8838/admin/ticker/";
    /**
     * A complete page address that is not derived from NETWORK_EXTERNAL_TICKER and carries no
     * query separator, so it is loaded exactly as written and takes no appended parameters.
     */
    public static final String NETWORK_EXTERNAL_DSZX= "http://api.transit.example:8838/admin/dszx/index.html";
    /**
     * Ends with "cid=" so the caller appends only the id value; for example, appending 42 gives a
     * path ending in "detail.do?cid=42". It is derived from NETWORK_EXTERNAL_TICKER, so it follows
     * that base's host and port.
     */
    public static final String NETWORK_EXTERNAL_TICKER_DETAIL = NETWORK_EXTERNAL_TICKER + "detail.do?cid=" ;
    // DSZX 详情
    public static final String NETWORK_EXTERNAL_DSZX_DETAIL = "http://api.transit.example:8838/admin/dszx/detail.html?" ;

    //******************** 登入注册 **********************/
    //登入
    public static final String login = NETWORK_EXTERNAL + "user/login/100?";
    //注册
    public static final String insertUser = NETWORK_EXTERNAL + "user/insertUser/100?";
    // 注册时获取验证码
    public static final String insertUserCode = NETWORK_EXTERNAL + "user/insertUserCode/100?";
    // 忘记密码时获取验证码
    public static final String insertUserCodeInGetPass = NETWORK_EXTERNAL + "user/insertUserCodeInGetPass/100?";
    // 忘记密码时修改密码
    public static final String updatePassInGetPass = NETWORK_EXTERNAL + "user/updatePassInGetPass/100?";
    //******************** 我的 **********************/
    //修改用户信息
    public static final String updateUser = NETWORK_EXTERNAL + "user/updateUser/100?";
    //修改用户密码
    public static final String updatePass = NETWORK_EXTERNAL + "user/updatePass/100?";
    //个人资料
    public static final String getUserInfo = NETWORK_EXTERNAL + "user/getUserInfo/100?";
    /**
     *  获得等级
     */
    public static final String allLevel = NETWORK_EXTERNAL + "level/allLevel/100?";
    /**
     *  用户举报
     */
    public static final String userReport = NETWORK_EXTERNAL + "user/report/100?";
    /**
     *  请求加为好友
     */
    public static final String insertFriends = NETWORK_EXTERNAL + "user/insertFriends/100?";
    /**
     *  删除好友
     */
    public static final String deleteFriends = NETWORK_EXTERNAL + "user/deleteFriends/100?";
    /**
     *  验证好友
     */
    public static final String acceptFriends = NETWORK_EXTERNAL + "user/acceptFriends/100?";
    /**
     *  好友列表
     */
    public static final String myFriendsList = NETWORK_EXTERNAL + "user/myFriendsList/100?";
    /**
     *  联系人列表
     */
    public static final String contractList = NETWORK_EXTERNAL + "user/contractList/100?";
    /**
     *  获得所有勋章
     */
    public static final String allMedal = NETWORK_EXTERNAL + "level/allMedal/100?";
    /**
     *  生成勋章
     */
    public static final String insertUserMedal = NETWORK_EXTERNAL + "level/insertUserMedal/100?";
    /**
     *  检查版本
     */
    public static final String checkVersion = NETWORK_EXTERNAL + "version/checkVersion/1?";
    /**
     *  检查地图数据版本
     */
    public static final String checkLineDataVersion = NETWORK_EXTERNAL + "version/checkLineDataVersion/1?";
    //******************** 知行百科 **********************/
    //类型列表
    public static final String getMakingTypeList = NETWORK_EXTERNAL + "making/getMakingTypeList/1?";
    //添加评论
    public static final String insertMakingComment = NETWORK_EXTERNAL + "making/insertMakingComment/1?";
    //获取评论列表
    public static final String getMakingCommentList = NETWORK_EXTERNAL + "making/getMakingCommentList/1?";
    //删除评论
    public static final String deleteMakingComment = NETWORK_EXTERNAL + "making/deleteMakingComment/1?";
    //举报评论
    public static final String makingReport = NETWORK_EXTERNAL + "making/makingReport/1?";
    //文章列表
    public static final String getMakingList = NETWORK_EXTERNAL + "making/getMakingList/1?";
    //我的文章列表
    public static final String getMyMakingList = NETWORK_EXTERNAL + "making/getMyMakingList/100?";
    //根据类型查询列表
    public static final String getListByType = NETWORK_EXTERNAL + "g/getListByType/100?";
    //删除文章
    public static final String deleteMaking = NETWORK_EXTERNAL + "making/deleteMaking/1?";
    //添加文章
    public static final String insertMaking = NETWORK_EXTERNAL + "making/insertMaking/1";
    //文章详情
    public static final String getMakingDetail = NETWORK_EXTERNAL + "making/getMakingDetail/1?";
    //点赞
    public static final String updatePraise = NETWORK_EXTERNAL + "making/updatePraise/1?";
    //判断是否点赞
    public static final String checkMakingIsPraise = NETWORK_EXTERNAL + "making/checkMakingIsPraise/100?";
    //收藏
    public static final String updateTranspond = NETWORK_EXTERNAL + "making/updateTranspond/1?";
    /**
     * 首页获取图片
     */
    public static final String homepagePicture = NETWORK_EXTERNAL + "home/homepagePicture/1?";
    /**
     * 查询活动类型
     */
    public static final String getActivityTypeList = NETWORK_EXTERNAL + "activity/getActivityTypeList/100?";
    /**
     * 查询活动列表
     */
    public static final String getActivityList = NETWORK_EXTERNAL + "activity/getActivityList/100?";
    /**
     * 查询活动详情
     */
    public static final String getActivityInfo = NETWORK_EXTERNAL + "activity/getActivityInfo/100?";
    /**
     * 取消关注
     */
    public static final String cancelActivityAtten = NETWORK_EXTERNAL + "activity/cancelActivityAtten/100?";
    /**
     * 关注
     */
    public static final String insertActivityUser = NETWORK_EXTERNAL + "activity/insertActivityUser/100?";
    /**
     * 我的粉丝列表
     */
    public static final String getAllFansList = NETWORK_EXTERNAL + "g/getAllFansList/100?";
    /**
     * 加关注
     */
    public static final String addFans = NETWORK_EXTERNAL + "g/addFans/100?";
    /**
     * 取消关注
     */
    public static final String cancelFans = NETWORK_EXTERNAL + "g/cancelFans/100?";
    /**
     * 判断关注状态
     */
    public static final String checkFansStatus = NETWORK_EXTERNAL + "g/checkFansStatus/100?";
    /**
     * 获得所有的g类型
     */
    public static final String getGType = NETWORK_EXTERNAL + "g/getGType/100?";
    /**
     * 查看用户概况
     */
    public static final String getGUserMessage = NETWORK_EXTERNAL + "g/getGUserMessage/100?";
    /**
     * 发起聊天
     */
    public static final String talk = NETWORK_EXTERNAL + "message/talk/100?";
    /**
     * g添加消息
     */
    public static final String insertMsgEx = NETWORK_EXTERNAL + "g/insertMsgEx/100?";

    /**
     * Belongs to the "g" module with the "100" path segment, like most g endpoints here.
     * Parameters go after the trailing "?" with no leading "&".
     */
    public static final String getAllUserListByAd = NETWORK_EXTERNAL + "g/getAllUserListByAd/100?";
    /**
     * 更新是否接受消息
     */
    public static final String updateIsAcceptMsg = NETWORK_EXTERNAL + "g/updateIsAcceptMsg/100?";

    /**
     * The constant's name differs from its path: code refers to getGReport, but the server
     * receives the action "gReport". When searching by server action name, look for the path
     * string, not the field.
     */
    public static final String getGReport = NETWORK_EXTERNAL + "g/gReport/100?";

    /**
     * Uses the same g module and "100" segment as its neighbours, so only the action name
     * separates these list requests from one another.
     */
    public static final String recommendList = NETWORK_EXTERNAL + "g/recommendList/100?";

    /**
     * Another g-module action. The segment number is copied per constant rather than taken from a
     * shared value, so a new constant must repeat it by hand.
     */
    public static final String gmenuList = NETWORK_EXTERNAL + "g/gmenuList/100?";

    public static final String recommendAdList = NETWORK_EXTERNAL + "g/recommendAdList/100?";

    /**
     * Message-module endpoints also use the "100" segment, unlike the official, station and
     * inquiry groups, which mostly use "1".
     */
    public static final String getUnReadMessage = NETWORK_EXTERNAL + "message/getUnReadMessage/100?";

    public static final String getMyMessage = NETWORK_EXTERNAL + "message/getMyMessage/100?";
    /**
     * 意见反馈
     */
    public static final String insertSuggestion = NETWORK_EXTERNAL + "official/insertSuggestion/1";

    /**
     * Official-module list requests below use the "1" segment. The base ends in "/", so the path
     * is joined to it without a separator.
     */
    public static final String getPlanList = NETWORK_EXTERNAL + "official/getPlanList/1?";

    public static final String getRecruitPageList = NETWORK_EXTERNAL + "official/getRecruitPageList/1?";

    /**
     * Same shape as the other official page-list constants. Only the action name changes, and
     * callers add paging parameters after "?".
     */
    public static final String getLostPageList = NETWORK_EXTERNAL + "official/getLostPageList/1?";

    public static final String getNoticePageList = NETWORK_EXTERNAL + "official/getNoticePageList/1?";
    /**
     * 车站站点换乘信息
     */
    public static final String getStatSerList = NETWORK_EXTERNAL + "station/getStatSerList/1?";
    /**
     * 线路换乘信息
     */
    public static final String getLineStat = NETWORK_EXTERNAL + "station/getLineStat/1?";

    /**
     * Station module with the "1" segment. Joined to the base the same way, so the full value is
     * base + "station/collectLineCase/1?".
     */
    public static final String collectLineCase = NETWORK_EXTERNAL + "station/collectLineCase/1?";
    /**
     * 个人申诉
     */
    public static final String appeal = NETWORK_EXTERNAL + "user/appeal/100?";

    /**
     * The segment number is not uniform inside a module: this station action uses "1", while the
     * two recommendation constants after it use "100". Copy the number from the matching existing
     * constant, not from its neighbour.
     */
    public static final String getAllStatRecommendNum = NETWORK_EXTERNAL + "station/getAllStatRecommendNum/1?";

    public static final String getAllRecommendType = NETWORK_EXTERNAL + "station/getAllRecommendType/100?";

    public static final String getAllRecommendNum = NETWORK_EXTERNAL + "station/getAllRecommendNum/100?";

    public static final String getPlanLine = NETWORK_EXTERNAL + "official/getPlanLine/1?";

    public static final String getExits = NETWORK_EXTERNAL + "station/getExits/1?";

    public static final String getStat = NETWORK_EXTERNAL + "station/getStat/1?";

    public static final String getStatHeadAd = NETWORK_EXTERNAL + "station/getStatHeadAd/1?";

    public static final String getStatTwoActivity = NETWORK_EXTERNAL + "station/getStatTwoActivity/1?";

    /**
     * Unlike most station constants, this one uses "100". A request built from another station
     * constant's pattern with "1" would be a different path.
     */
    public static final String getBus = NETWORK_EXTERNAL + "station/getBus/100?";

    /**
     * Inquiry-module constants through getInquiryTypeList all use the "1" segment and end with
     * "?".
     */
    public static final String insertAnswer = NETWORK_EXTERNAL + "inquiry/insertAnswer/1?";

    public static final String getQuestionList = NETWORK_EXTERNAL + "inquiry/getQuestionList/1?";

    public static final String getInquiryPageList = NETWORK_EXTERNAL + "inquiry/getInquiryPageList/1?";

    public static final String getInquiryTypeList = NETWORK_EXTERNAL + "inquiry/getInquiryTypeList/1?";
    /**
     * 邀请好友
     */
    public static final String invite = NETWORK_EXTERNAL + "user/invite/1?";

    /**
     * Official module again, using "1". These constants are independent strings, and only
     * NETWORK_EXTERNAL is shared between them.
     */
    public static final String getOfficialType = NETWORK_EXTERNAL + "official/getOfficialType/1?";

    public static final String getPlanLinePageList = NETWORK_EXTERNAL + "official/getPlanLinePageList/1?";

    public static final String getBusinessList = NETWORK_EXTERNAL + "official/getBusinessList/1?";

    public static final String getBusiness = NETWORK_EXTERNAL + "official/getBusiness/1?";

    public static final String getSuggestionList = NETWORK_EXTERNAL + "official/getSuggestionList/1?";

    public static final String getDocumentPageList = NETWORK_EXTERNAL + "official/getDocumentPageList/1?";


    /**
     * A station action placed among the official ones. Its path still starts with "station/", so
     * the position of a constant in this class does not show its module.
     */
    public static final String getTwoStatWays = NETWORK_EXTERNAL + "station/getTwoStatWays/1?";

    public static final String getAdList = NETWORK_EXTERNAL + "official/getAdList/1?";

    public static final String getBusinessType = NETWORK_EXTERNAL + "official/getBusinessType/1?";

    public static final String getConstruction = NETWORK_EXTERNAL + "official/getConstruction/1?";

    /**
     * Within the official group this one uses "100" rather than "1". Keep the number as written
     * when adding similar agreement or document requests.
     */
    public static final String getAgreement = NETWORK_EXTERNAL + "official/getAgreement/100?";

    public static final String getTicketPageList = NETWORK_EXTERNAL + "official/getTicketPageList/1?";

    /**
     * User-module action with the "100" segment, matching the other user constants such as login
     * and getUserInfo.
     */
    public static final String myLogList = NETWORK_EXTERNAL + "user/myLogList/100?";

    public static final String updatePushStatus = NETWORK_EXTERNAL + "message/updatePushStatus/100?";

    /**
     * Message-module push lookup. Together with updatePushStatus it shares the "message/…/100?"
     * pattern, and callers supply the account details as query parameters.
     */
    public static final String getPushInfoByAccount = NETWORK_EXTERNAL + "message/getPushInfoByAccount/100?";

    /**
     *  上传图片的地址
     */
    public static final String URL_UPLOAD_IMG = "http://api.transit.example:8837/api/upload?dir=img&pictureInfo=240x320;480x800;640x1136";// 外网
}
