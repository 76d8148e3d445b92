/*
 * Serializable tag entry, used as the element type of NewsChannel.tags and of the NewsSubclassBean
 * lists. Each tag carries its own id, name, image and validity, the category id in labelId, and,
 * for topics, a type, a link URL and a Special object. The getters and setters store and return
 * these values unchanged.
 */
package com.zalroro.news.bean;

import com.zalroro.news.newsroom.activity.bean.Special;

import java.io.Serializable;

public class NewsRelassifyBean implements Serializable{
	/**
	 * 标签编号 如 202,TAG201
	 */
	private String tagId;
	/**
	 * 标签名称
	 */
	private String tagName;
	/**
	 * 创建时间
	 */
	private String createDate;
	/**
	 * 是否有效 1:有效  0:无效
	 */
	private int isValid;
	/**
	 * 标签大类编号  如 AAA,CCC  标签大类编号为AAA的是书评 AAA,集市 BBB,动态 CCC,政策 DDD
	 */
	private String labelId;
	
	/**
	 * 标签图标
	 */
	private String tagImage;
	
	/**
	 * null时为普通标签，否则为专题
	 * 该字段值标识专题类型 01：人物故事 02：新书推荐 03：开源文档 04：前沿资讯 05：硬件试用 06：产品畅议 07:二级标签  08:VR/AR 09：新品发布
	 */
	private String tagType;
	
	/**
	 * 专题url地址
	 */
	private String tagLinkUrl;
	
	/**
	 * Held as a Special reference, so serializing this bean also serializes it; that needs Special
	 * to be Serializable, or the field to be null.
	 */
	private Special topic;
	
	public String getTagId() {
		return tagId;
	}
	
	public String getTagName() {
		return tagName;
	}
	
	public String getCreateDate() {
		return createDate;
	}
	
	/**
	 * isValid is an int here, so the 1 and 0 in its comment are compared as numbers, unlike the
	 * String flags in other beans.
	 */
	public int getIsValid() {
		return isValid;
	}
	
	public String getLabelId() {
		return labelId;
	}
	
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
	
	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getTagImage() {
		return tagImage;
	}

	public void setTagImage(String tagImage) {
		this.tagImage = tagImage;
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public String getTagLinkUrl() {
		return tagLinkUrl;
	}

	public void setTagLinkUrl(String tagLinkUrl) {
		this.tagLinkUrl = tagLinkUrl;
	}

	public Special getTopic() {
		return topic;
	}

	public void setTopic(Special topic) {
		this.topic = topic;
	}

	
	

}
