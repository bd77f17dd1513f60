/*
 * Static configuration: the update download directory, computed once from external storage when
 * the class loads, a page counter for the school list, and fixed prompt, certificate, sharing and
 * about texts. Every field is public, static and non-final, so any code can read or reassign it.
 */
package com.welvavia.program.utils;

import android.os.Environment;

/**
 * 基本信息配置
 */
public class AppConfig {

    /** 更新包下载目录 */
    public static String INNER_SD = Environment.getExternalStorageDirectory().getPath() + "/welvavia/";

    /** 学校列表已显示的页数，每页10所 */
    public static int SpageNum = 1;

    public static String tipstext1 = "该学校暂停接受捐赠，请选择其他学校";
    public static String tipstext2 = "该学校的图书已经捐满了，感谢您的爱心";
    public static String scbook = "已为学校选好图书，按固定金额捐赠即可";
    public static String school = "由平台分配学校";

    /**
     * Pieces of the donation certificate text.
     */
    public static String code = "证书编号：";
    public static String content1_1 = "感谢您向";
    public static String content1_2 = " 元，这是您的第 ";
    public static String content1_3 = " 元。一书一世界，感谢您对孩子们读书的支持！";
    public static String content2_1 = "感谢您向需要帮助的学校";

    /**
     * Texts for sharing and gifting a love coupon; sharelove3 and sharelove4 frame the redemption
     * code.
     */
    public static String sharelovetitle = "送你一份爱心券";
    public static String sharelovetv1 = "我送出了";
    public static String sharelovetv2 = "元爱心券，一起来帮助偏远地区的孩子读书吧！";
    public static String sharelovetitle2 = "爱心券转赠";
    public static String sharelove3 = "送你爱心券，兑换码：";
    public static String sharelove4 = "，在“我的爱心券”里点“兑换”输入即可领取。";

    public static String about_content = "我们为中西部偏远地区的学校募集图书和善款。您可以选择一所学校，为孩子们捐赠需要的图书，或者直接捐款；每一笔捐赠都会送到学校，并且可以随时查看进度。一书一世界，感谢您的参与！";
}
