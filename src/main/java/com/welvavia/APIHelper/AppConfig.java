/*
 * Holds app-wide constants: versions, key names, timeouts, page sizes, dialog ids, server
 * endpoints, directory and table names, a database name and freight thresholds. It also has a few
 * non-final static fields that act as global state. Many endpoints are built by prefixing HTTPHEAD
 * to a host path. Both parts are compile-time constants, so the concatenation is folded when
 * compiled and declaration order does not matter. The mutable fields are plain public statics with
 * no locking or volatile, shared by every class that touches them.
 */
package com.welvavia.APIHelper;

/**
 * 基本信息配置类
 */

public class AppConfig {
    
    
    public static final String API_VERSION = "1";           //版本号
    public static final String PWDCODE = "YOUR_PWDCODE";    
    
    public static final String WEIBOSINA3G ="";   
    public static final String WEIBOQQ3G = "";   
    /**
     * These are plain string literals, and every reader or writer must use the same spelling, so
     * an edit here changes the key everywhere it is referenced.
     */
    public static final String PREFERENCENAME_STRING ="userInfo";
    public static final String USERID_STRING = "userId";
    public static final String USERNAME_STRING = "username";
    public static final String AVATAR_STRING = "avatar";
    public static final String ISEMULATOR = "isemulator";
    public static final String PHONENUMBER_STRING = "phonenumber";
    public static final String EMAIL_STRING = "email";
    public static final String SEX_STRING = "sex";
    public static final String PASSWORD_STRING = "password";
    public static final String TOTALPRICE_STRING = "totalprice";
    public static final String APK_NAME_STRING = "welvavia.apk";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL =
            "is_voice_call";
    
    
    /**
     * The value is 1000 times the number in the name, so read as milliseconds TIMEOUT_10 is 10
     * seconds and TIMEOUT_15 is 15 seconds.
     */
    public static final int TIMEOUT_10 = 10000;
    public static final int TIMEOUT_15 = 15000;
    public static final int URL_WAIT = 5;
    public static final int TOTAL = 5;
    public static final int PAGE_SIZE = 15;
    public static final int PAGE_SIZE_INT = 7;
    /**
     * 1024 is the number of bytes in a kilobyte.
     */
    public static final int BYTE_SIZE_INT = 1024;
    // 图文分享
    public static final int CHOOSE_FX = 4;
    /**
     * DIALOG_YES_NO_MESSAGE, DIALOG_APK_UPDATE, PROGRESSBAR_WAIT, CHOOSE_FX and DIALOG_IR_UPDATE
     * take the distinct values 1, 2, 3, 4 and 6. A new id should avoid these values so that code
     * comparing against them can still tell them apart.
     */
    public static final int DIALOG_YES_NO_MESSAGE = 1;
    public static final int DIALOG_APK_UPDATE = 2;
    public static final int PROGRESSBAR_WAIT = 3;
    /**
     * A string version kept apart from the int IR_LOCAL_VERSION and from API_VERSION; each one is
     * edited on its own.
     */
    public static final String APK_Version = "2.0";
    public static final int DIALOG_IR_UPDATE = 6;
    
    /**
     * Several endpoint and key constants in this block are empty strings, so any request built
     * from one of them has no host or path.
     */
    public static final String IMG_URL = "";//接口请求
    public static final String IR_URL = "";//接口请求
    public static final String IR_CHECK = "";//接口请求
    public static final String PIC_URL = "";//接口请求
    public static final String VERSION_URL = "http://books.examplemapi-upgrade";//接口请求
    public static final String SINA_REQUEST_TOKEN_URL = "";//微博接口
    public static final String SINA_AUTHRIZE_URL = "";//微博接口
    public static final String SINA_ACCESS_TOKEN_URL = "";//微博接口
    public static final String HOT_URL = "";
    public static final String DETAIL_URL = "";
    public static final String Help_URL = "";
    public static final String REVIEWS_URL = "";
    public static final String SEARCH_URL = "";
    public static final String SHOPS_URL = "";
    public static final int IR_LOCAL_VERSION = 1;
    // sdcard目录
    public static final String SD_DIR = "welvavia";
    public static final String TRAVELS_DIR = "travels";
    public static final String TRAVELS_CHAGE = "liudachage";
    /**
     * Each table name is used verbatim, so renaming one points every user of the constant at a
     * different table.
     */
    public static final String TABLE_SHOPPING = "t_shopping";
    public static final String TABLE_USER = "t_user";
    public static final String TABLE_TRAVELIMAGES = "t_travelimages";
    public static final String TABLE_NAME_HISTORY = "t_history";
    public static final String TABLE_TRAVELNODE = "t_travelnode";
    public static final String TABLE_TASK = "t_task";
    public static final String TABLE_CONFIG = "t_publicconfig";
    public static final String TABLE_GROUP = "t_group";
    public static final String TABLE_TRAVEL = "t_travel";
    public static final String TABLE_UPLOADIMAGE = "t_uploadimage";
    public static final String TABLE_DOWNLOADTRAVEL = "t_downloadtravel";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";

    public static final String NEEDED_REPLACE_PATTERN = "{PATTERN}";

    // 网络请求参数
    public static final String XML = "xml";
    public static final String JSON = "json";
    /**
     * Uses '/' as a separator, giving two nested directories under whatever base it is joined to.
     */
    public static final String SD_DIR_TMP = "tuhua/tmp";
    public static final String PIC_OPTION = "_s_?x?";
    /**
     * SimpleDateFormat-style pattern with a four-digit year, two-digit month and day, 24-hour HH
     * and minutes but no seconds, so two times within the same minute format identically.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String deviceflag = "1";
    public static final String devicetype = "2";
    /**
     * DecimalFormat pattern with comma thousand groups, at least one integer digit and exactly two
     * decimals, so 1234.5 gives 1,234.50 and 0.5 gives 0.50.
     */
    public static final String floattype = "###,###,##0.00";
     public static final String MWEB="http://m.shop.example";        
     /**
      * A fullwidth yuan sign character, not the ASCII-range one.
      */
     public static final String MONEY="￥";
    public final static  String APKupdate = "http://books.example/ios05/myaccount/Update";//更新地址
    public final static  String APKURL = "";//更新地址
    /**
     * Scheme prefix for the host paths below, and it is plain http. BindPhone, Login and Register
     * spell out a full https address, so changing this prefix does not affect them.
     */
    public final static  String HTTPHEAD="http://";//接口
    // 前缀
    public static final String API_URL = "http://books.example";
    public static final String FANSLIST = "http://books.examplemapi-fans";//粉丝列表
    public static final String FANSCOUNT = "http://books.examplemapi-fanscount";//获取粉丝个数
    public static final String FOLLOWLIST = "http://books.examplemapi-follow";//关注列表
    public static final String FOLLOWCOUNT = "http://books.examplemapi-followcount";//获取关注个数
    public static final String SIGN = "http://books.examplemapi-signhtml";//签到人员
    public static final String SINAURL = "http://books.examplemapi-sinalogin";//新浪登录
    public static final String QQZone = "http://books.examplemapi-qqlogin";//QQ登录
    public static final String APPKEY_SINA = "";//微博接口
    public static final String APPSECRET_SINA = "";//微博接口
    public static final String APPKEY_TENCENT = "";//微博接口
    public static final String APPSECRET_TENCENT = "";//微博接口
    public static final String BLOG_SINA_WRITE = "";//微博提到自己接口
    public static final String GETUSERINFO = "http://books.examplemapi-userinfo";//获取用户信息

    public final static String getShortCode = HTTPHEAD+"books.example/ios05/user/getshortcode";//获取验证码
    public final static String BindPhone = "https://books.example/ios05/user/BindPhone";//绑定手机

    public final static String CheckShortCode = HTTPHEAD+"books.example/ios05/user/CheckShortCode";//验证验证码

    public final static String Login = "https://books.example/ios05/user/Login";//用户登陆

    public final static String Register = "https://books.example/ios05/user/register";//注册

    public final static String getProvinceList = HTTPHEAD+"books.example/ios05/school/GetProvinceListByAndSchoolCount";   // 获取省份列表及学校数

    public final static String getCityList = HTTPHEAD+"books.example/ios05/school/GetCityListByProvinceId";//    查询省份下所有的市
    public final static String getSchoolListByProvinceId = HTTPHEAD+"books.example/ios05/school/GetSchoolListByProvinceId";   // 根据省份编号查找所有学校

    public final static String getSchoollistByCityId  =HTTPHEAD+"books.example/ios05/school/getschoollistbycityid";//获取学校列表

    public final static String getSchoolListByKeyword  =HTTPHEAD+"books.example/ios05/School/GetSchools";//关键字查找学校列表

    public final static String getSchoolDetailById  =HTTPHEAD+"books.example/ios05/school/GetSchoolDetailById";//获取学校详情

    public final static String getBooksBySchoolId  =HTTPHEAD+"books.example/ios05/book/getbooksbyschoolid";//获取教材信息

    public final static String getSchoolByCounty  =HTTPHEAD+"books.example/ios05/school/getschoolcountbycounty";//按区县获取学校数
    public final static String getallcouty  =HTTPHEAD+"books.example/ios05/school/getallcounty";//获取所有区县

    public final static String getCardByUser  =HTTPHEAD+"books.example/ios05/card/GetCardByUser";//根据用户获取卡片

    public final static String getMsgListForApp  =HTTPHEAD+"books.example/ios05/myaccount/GetMsgListForApp";//获取所有消息

    public final static String GetOrderByUser  =HTTPHEAD+"books.example/ios05/myaccount/GetOrderByUser";//根据用户获取订单信息

    public final static String GetUserInfo  =HTTPHEAD+"books.example/ios05/myaccount/GetUserInfo";//根据用户获取个人信息

    public final static String UpdateUserInfo  =HTTPHEAD+"books.example/ios05/myaccount/UpdateUserInfo";//修改绑定信息

    public final static String UpdatePassWord  =HTTPHEAD+"books.example/ios05/user/UpdatePassWord";//修改密码

    public final static String unionpayUrl  =HTTPHEAD+"books.example/ios05/unipay/Purchase";//银联支付接口
    public final static String alipayUrl  =HTTPHEAD+"books.example/ios05/Pay/AlipayRoute";//支付宝

    public final static String ShowCard  =HTTPHEAD+"books.example/ios05/card/ShowCard";//获取证件

    public final static String getDonationAgreement  =HTTPHEAD+"books.example/ios05/myaccount/GetDonation";//捐赠协议

    /**
     * Must equal the app's own package name, because MessageActivity.exitClient passes it to
     * ActivityManager.restartPackage.
     */
    public final static String getPackage  ="com.welvavia.program";//包名
    /**
     * Package ids of external map apps; each compares only as an exact string, so spelling and
     * case must match.
     */
    public final static String BAIDUPACKAGENAME  ="com.baidu.BaiduMap";//百度
    public final static String AMAPACKAGENAME  ="com.autonavi.minimap";//高德
    public final static String TENCENTPACKAGENAME  ="com.tencent.map";//腾讯
    public final static String SOGOUPAGEAGENAME  ="com.sogou.map.android.maps";//搜狗
    public static final String AddFeedBackForApp = HTTPHEAD+"books.example/ios05/myaccount/AddFeedBackForApp";

    public final static String UpdateAvatarForApp  =HTTPHEAD+"books.example/ios05/myaccount/UpdateAvatarForApp";//个人中心上传头像
    public final static String getBookByBookId  =HTTPHEAD+"books.example/ios05/book/GetBookInfoByBookId";//根据教材ID获取教材信息

    public final static String ShowAdvertisement  =HTTPHEAD+"books.example/ios05/user/ShowAdvertisement";//返回广告栏和加载页
    public final static String GetOrderListByIds  =HTTPHEAD+"books.example/ios05/myaccount/GetOrderListByIds";//查询所有教材订单信息
    public final static String findPW  =HTTPHEAD+"books.example/ios05/user/findpwd";//找回密码


    /**
     * Non-final and public, so any class can change pm for the whole process; it starts at 0.10F,
     * and IMAGECOUNT below likewise starts at 1.
     */
    public static float pm = 0.10F;

    /**
     * Public mutable text starting at "0"; whoever assigns it changes the value for every reader.
     */
    public static  String CurrentProviceIdString = "0";

    public static String imageType = ".jpg";
    /**
     * This is a boxed Boolean, so assigning null and then using it in a condition throws
     * NullPointerException on unboxing.
     */
    public static Boolean isShowLocation = false;
    public static int IMAGECOUNT = 1;

    /**
     * Log tag used by Log.d calls such as the one in MessageActivity.addActivity.
     */
    public static final String TAG="System.out";

    /**
     * 活动编码
     */
    public final static  int BookDonationActivity = 1;//捐书活动编码

    /**
     * 快递费用
     */
    public static final float freight1 = 20.00F;//总价小于多少，用顺丰标准快递
    public static final float freight2 = 12.00F;//总价小于多少，用顺丰经济快递
    public static final float freight3 = 0.00F;//总价大于多少，用顺丰经济快递 包邮
    /**
     * transaction_amountpass is an int while the fees are floats; compared with a float total it
     * is widened to 60.0f.
     */
    public static final int transaction_amountpass=60;//总价大于多少，用顺丰经济快递 包邮

    /**
     * 15*20 is folded at compile time to 300.
     */
    public static final int iconRound = 15*20;


    public static final String DATABASE_NAME = "welvavia.db";



}
