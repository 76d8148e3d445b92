/*
 * Callback contract for praising and following, and undoing either, with untyped arguments.
 */
package com.zalroro.news.interfaces;

public interface ChatInterface {
    void praise(Object... data);
    void cancelPraise(Object... data);
    void concern(Object... data);
    void cancelConcern(Object... data);
}
