/*
 * Plain data holder for one grid entry. It has a drawable resource id and a description, which
 * GridItemAdapter shows as image and text. It also has an integer tag that GridItemAdapter does
 * not read.
 */
package com.oblatro.cusdialog.model;

public class GridFunItem {

    int tag;
    /**
     * 图片资源id
     */
    int resId;
    /**
     * 功能描述
     */
    String funDesc;

    /**
     * Leaves tag at its default of 0.
     */
    public GridFunItem(int resId, String funDesc) {
        this.resId = resId;
        this.funDesc = funDesc;
    }

    public GridFunItem(int tag, int resId, String funDesc) {
        this.tag = tag;
        this.resId = resId;
        this.funDesc = funDesc;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getFunDesc() {
        return funDesc;
    }

    public void setFunDesc(String funDesc) {
        this.funDesc = funDesc;
    }
}
