package com.zalroro.news.network;

public enum LoadDataType {
  /**
   * 第一次取数据
   */
  FIRSTLOAD,
  /**
   * 刷新最初数据
   */
  REFRESH,
  /**
   * 加载更多数据
   */
  MORE,
  /**
   * 界面重新要求重新读数据 分为点击重试和某些操作需要立即刷新
   */
  CODE,

  DETAIL,

  /**
   * 编辑，刷新collect页面
   */
  EDIT,

  DELETE,

  /**
   * 查询数据
   */
  SEARCH,
  COLLECT,
  /**
   * 新评论
   */
  NEWCOMMENT,

  /**
   * 新回复
   */
  NEWREPLY,

  CHANGESTATE,
  /**
   * 绑定qq
   */
  BONDQQ,
  /**
   * 绑定微信
   */
  BONDWEB,
  /**
   * 绑定微博
   */
  BONDSINA,

  /**
   * 数据筛选分类
   */
  NEWSCLASSIFY,
  /**
   * 点赞
   */
  SUPPORT,

  /**
   * 取消点赞
   */
  NOSUPPORT,

  /**
   * 关心
   */
  CONCERN,

  /**
   * 取消关心
   */
  NOCONCERN;

}
