/*
 * Holds the selected album image paths in one static list shared by all screens.
 */
package com.welvavia.APIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册里选中的图片路径
 */
public class Bimp {

    public static List<String> drr = new ArrayList<String>();
}
