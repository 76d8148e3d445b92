/*
 * Serializable column bean in which every scalar field is a String, including ordering, flags and
 * timestamps, plus a list of StarNews items in columnNews. The getters and setters only store and
 * return values, with no parsing or defaults.
 */
package com.zalroro.news.bean;

import java.io.Serializable;
import java.util.List;

public class StarColumn implements Serializable {
	private String column_id ; //栏目id
	private String column_name ; //栏目名称：
	private String column_owner ; //栏目拥有者： A,B,C
	private String column_desc ; //栏目描述：
	/**
	 * column_order is text, so sorting it as a String puts "10" before "2"; parse it before
	 * ordering numerically.
	 */
	private String column_order ; //栏目排序：1,2,3
	private String column_icon ; //栏目标识：
	/**
	 * is_check and is_valid hold "1" or "0" as text, so test them with equals("1") rather than a
	 * numeric comparison.
	 */
	private String is_check ; //1:显示资讯 0:不显示资讯
	private String is_valid ; //1:有效 0:无效
	/**
	 * create_time and update_time are kept as received text; nothing here converts them to dates.
	 */
	private String create_time ; //创建时间：
	private String update_time ; //更新时间：
	private String resv1 ; //保留字段1：
	/**
	 * Null until setColumnNews runs; the getter hands back that same list, so changes to it show
	 * in this column.
	 */
	private List<StarNews> columnNews; //栏目资讯列表
	public String getColumn_id() {
		return column_id;
	}
	public String getColumn_name() {
		return column_name;
	}
	public String getColumn_owner() {
		return column_owner;
	}
	public String getColumn_desc() {
		return column_desc;
	}
	public String getColumn_order() {
		return column_order;
	}
	public String getColumn_icon() {
		return column_icon;
	}
	public String getIs_check() {
		return is_check;
	}
	public String getIs_valid() {
		return is_valid;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getResv1() {
		return resv1;
	}
	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}
	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}
	public void setColumn_owner(String column_owner) {
		this.column_owner = column_owner;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setIs_valid(String is_valid) {
		this.is_valid = is_valid;
	}
	public void setIs_check(String is_check) {
		this.is_check = is_check;
	}
	public void setColumn_icon(String column_icon) {
		this.column_icon = column_icon;
	}
	public void setColumn_desc(String column_desc) {
		this.column_desc = column_desc;
	}
	public void setColumn_order(String column_order) {
		this.column_order = column_order;
	}
	public void setResv1(String resv1) {
		this.resv1 = resv1;
	}
	public List<StarNews> getColumnNews() {
		return columnNews;
	}
	public void setColumnNews(List<StarNews> columnNews) {
		this.columnNews = columnNews;
	}


	
	
}
