package com.zalroro.news.interfaces;

public interface FragmentMutualListener {
    void showAndGetType(int type,String name);
    /**
     * 筛选，设置数据
     * @param level 级别
     * @param name 名字或优惠类型
     * @param address 所在区域
     */
    void filtrateNews(int level, String address, String name);
    void refreshNews(int type,String classify);
}
