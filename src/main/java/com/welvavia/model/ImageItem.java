package com.welvavia.model;

import java.io.Serializable;

/*<br>
 * 图片实体类<br>
 */
public class ImageItem implements Serializable {
    // 图片对象的ID
    public String imageId;
    // 源图片路径
    public String imagePath;
    // 缩略图路径
    public String thumbnailPath;
    // 是否被选中
    public boolean isSelected = false;
}
