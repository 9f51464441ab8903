package com.oblatro.cusdialog.model;

/**
 * Data for one row of a list dialog: an int tag telling the rows apart, a type for the text colour
 * (0 black, 2 red), a title, an optional string key and an optional image resource id.
 */
public class ListFunItem {

    int tag;
    /**
     * 显示类型 0 普通（黑色） 2 警示（红色）
     */
    int type;
    /**
     * 显示的标题
     */
    String itemTitle;
    /**
     * 附带的标识
     */
    String key;
    /**
     * 图片资源id
     */
    int imgRes;

    /**
     * With this constructor tag keeps the int default of 0.
     */
    public ListFunItem(int type, String itemTitle) {
        this.type = type;
        this.itemTitle = itemTitle;
    }

    public ListFunItem(int tag, int type, String itemTitle) {
        this.tag = tag;
        this.type = type;
        this.itemTitle = itemTitle;
    }

    public ListFunItem(int tag, int type, String itemTitle, String key, int imgRes) {
        this.tag = tag;
        this.type = type;
        this.itemTitle = itemTitle;
        this.key = key;
        this.imgRes = imgRes;
    }

    public int getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getKey() {
        return key;
    }

    public int getImgRes() {
        return imgRes;
    }
}
