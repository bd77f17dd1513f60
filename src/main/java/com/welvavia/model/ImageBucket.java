package com.welvavia.model;

import java.util.List;

/*<br>
 * 文件夹类，用于存放文件夹名称和文件夹中图片的数量、以及文件夹中图片的信息<br>
 * 文件对象实体类<br>
 */
public class ImageBucket {
    // 图片的数量
    public int count = 0;
    // 文件夹的名称
    public String bucketName;
    // 文件夹中图片的List
    public List<ImageItem> imageList;
}
