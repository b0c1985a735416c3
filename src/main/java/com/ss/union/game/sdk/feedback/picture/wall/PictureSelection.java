package com.ss.union.game.sdk.feedback.picture.wall;

import java.util.ArrayList;

/**
 * 图片选择返回结果
 */
public class PictureSelection {

    /**
     * 图片信息列表
     */
    public ArrayList<String> pictures = new ArrayList<>();

    /**
     * 是否原图
     */
    public boolean isOriginal = false;

    /**
     * 选中数量
     */
    public int selectedCount = 0;

}
