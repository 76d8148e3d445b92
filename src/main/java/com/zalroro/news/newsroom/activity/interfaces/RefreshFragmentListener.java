/*
 * A single no-argument callback an implementer supplies to refresh topics.
 */
package com.zalroro.news.newsroom.activity.interfaces;

public interface RefreshFragmentListener {

    void refreshTopic();
}
