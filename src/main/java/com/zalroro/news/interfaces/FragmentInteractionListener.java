package com.zalroro.news.interfaces;

public interface FragmentInteractionListener {
    void refresh(String action);
    /**
     * 筛选，设置数据
     * @param level 级别
     * @param name 名字或优惠类型
     * @param address 所在区域
     * @param classify 美妆或者奶粉
     */
    void filtrateNews(int level, String address, String name,String classify);
}
