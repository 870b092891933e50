/*
 * Holds one recommendation entry; MainActivity fills dlink and bitmap, shows the bitmap in a popup
 * and opens dlink when it is tapped.
 */
package com.zk120.ji.bean;

import android.graphics.Bitmap;

/**
 * 荐图
 */
public class RecommendBean {
    private String title;
    private String dlink;
    private String summary;
    private String img;
    private String path;
    /**
     * Decoded image kept in memory for as long as the entry stays in the list.
     */
    private Bitmap bitmap;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDlink() {
        return dlink;
    }

    public void setDlink(String dlink) {
        this.dlink = dlink;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
