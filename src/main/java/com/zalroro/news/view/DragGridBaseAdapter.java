package com.zalroro.news.view;

/**
 * Contract for a grid adapter whose items can be reordered and temporarily hidden.
 */
public interface DragGridBaseAdapter {
	/**
	 * 重新排列数据
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);

	/**
	 * 设置某个item隐藏
	 * 
	 * @param hidePosition
	 */
	public void setHideItem(int hidePosition);
}
