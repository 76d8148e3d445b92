/*
 * Callback contract for praising, unpraising and removing collected items, with untyped arguments.
 */
package com.zalroro.news.interfaces;

public interface CollectEditInterface {
    void praise(Object... data);
    void cancelPraise(Object... data);
    void remove(Object... data);
}
