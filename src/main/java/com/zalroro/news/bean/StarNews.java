/*
 * Holds one news item as plain String properties that are filled through setters and read back
 * through getters, with no checks or conversion between them. Every value is kept as text,
 * including counts, flags and times, so any parsing is left to whoever reads it.
 */
package com.zalroro.news.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written out whole. Since no serialVersionUID is
 * declared, the runtime derives one from the class shape, so adding, removing or retyping a field
 * makes earlier serialized copies fail to load.
 */
public class StarNews implements Serializable{

	/**
	 * Every field starts as null until its setter runs, and each getter returns the stored
	 * reference unchanged, so an unset field reads back as null.
	 */
	private String news_id,column_id,author_id,title,has_image,banner_url,stage;
	private String status,is_recommand,create_time,update_time,is_valid,resv1,resv5;
	/**
	 * like_count holds a number as text, for example "12", so a caller must parse it before doing
	 * arithmetic; is_like is likewise a String, not a boolean.
	 */
	private String content,column_name,like_count,is_like,publish_time,shareUrl,token;
	public String getNews_id() {
		return news_id;
	}
	public String getColumn_id() {
		return column_id;
	}
	public String getAuthor_id() {
		return author_id;
	}
	public String getTitle() {
		return title;
	}
	public String getHas_image() {
		return has_image;
	}
	public String getBanner_url() {
		return banner_url;
	}
	public String getStage() {
		return stage;
	}
	public String getStatus() {
		return status;
	}
	public String getIs_recommand() {
		return is_recommand;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getIs_valid() {
		return is_valid;
	}
	public String getResv1() {
		return resv1;
	}
	public String getResv5() {
		return resv5;
	}
	public String getContent() {
		return content;
	}
	public String getColumn_name() {
		return column_name;
	}
	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}
	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}
	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}
	public void setHas_image(String has_image) {
		this.has_image = has_image;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setIs_recommand(String is_recommand) {
		this.is_recommand = is_recommand;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setIs_valid(String is_valid) {
		this.is_valid = is_valid;
	}
	public void setResv1(String resv1) {
		this.resv1 = resv1;
	}
	public void setResv5(String resv5) {
		this.resv5 = resv5;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}
	public String getLike_count() {
		return like_count;
	}
	public String getIs_like() {
		return is_like;
	}
	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}
	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	/**
	 * token is stored and returned like every other field, and nothing in the class ties it to the
	 * other values.
	 */
	public String getToken()
	{
		return token;
	}
	public void setToken(String token)
	{
		this.token = token;
	}
}
