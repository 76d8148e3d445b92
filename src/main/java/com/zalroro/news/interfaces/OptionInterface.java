/*
 * Single generic editing callback that takes any number of untyped arguments.
 */
package com.zalroro.news.interfaces;

/**
 * 功能描述 编辑通用接口<br/>
 */
public interface OptionInterface {
    void toDo(Object... obtion);
}
