/*
 * Serializable news item used both as a plain bean and as an ORMLite row keyed by infoId. Only the
 * eight fields marked with DatabaseField (title, brief, infoId, bannerUrl, searchTime, content,
 * comment_count and time) are stored; the rest live only in the object. HeadNewsBean.getNews fills
 * the type field with the NERW_TYPE_ constants to mark an item as newest, hot or banner. Counts
 * and flags such as words, browser_count and hasImage are Strings, while num, comment_count,
 * is_enshrine and searchTime are numeric.
 */
package com.zalroro.news.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class NewsBean implements Serializable {
	/**
	 * These are the values getNews writes into type; the type comment lists the same three
	 * strings.
	 */
	public static final String NERW_TYPE_NEW="new";
	public static final String NERW_TYPE_HOT="hot";
	public static final String NERW_TYPE_BANNER="banner";
	
	//时间
	private String date = "";
	//来源
	private String origin = "";
	//标题
	@DatabaseField
	private String title = "";
	//简介
	@DatabaseField
	private String brief = "";
	
	
	/**
	 * id = true makes infoId the table's primary key, so beans that share an infoId map to one
	 * row.
	 */
	@DatabaseField(id = true)
	private String infoId;
	@DatabaseField
	private String bannerUrl;
	/**
	 * Stored as a long; Table.TABLE_FIELD_CREATE_TIME names this column.
	 */
	@DatabaseField
	private long searchTime;
	@DatabaseField
	private String content;
	/**
	 * Stored column, held as an int, while browser_count is kept as a String.
	 */
	@DatabaseField
	private int comment_count;//评论数
	
	/**
	 * Like every field without DatabaseField, des and img are not written to the table, so they
	 * come back null from a row that was read back.
	 */
	private String des;
	
	private String img;
	
	/**
	 * 类型，区分是否是新资讯、是否是热门，是否是banner
	 * new,hot,banner
	 */
	private String type;
	
	private String resv1;
	
	private String resv2;
	
	private String resv3;
	
	private String resv4;
	
	/**
	 * pageSize is a String while num is an int, so moving a value between them needs parsing.
	 */
	private String pageSize;
	
	private int num;//每页条数
	
	private String createTime;
	
	private String startDate;
	
	private String endDate;
	
	private String updateTime;
	
	private String words;//字数
	
	private String uId;

	private String bannerCount;
	private String hasFlash;
	private String hasImage;
	private String hasVideo;
	
	private String tagId;

	private String tag_name;
	
	private String info_organization;
	private String info_org_title;
	
	private String info_org_author;
	private String is_origin;
	private String contentId;//内容ID
	private String token;
	private String endRow;
	private String startRow;//开始行数
	private String isValid;
	
	private String browser_count;//浏览数
	private String infoType;
	private String imgTag;//表情标识
	
	/**
	 * An int flag, unlike the String flags hasFlash, hasImage and hasVideo above.
	 */
	private int is_enshrine;//是否收藏

	
	/**
	 * Not stored and defaults to false; it is read through isCheck() and written through
	 * setIsCheck.
	 */
	private boolean isCheck;
	
	private String shareUrl;
	private String thumb_url;
	
	private String author_name;
	
	/**
	 * Stored column that starts as the empty string, like date, origin, title and brief.
	 */
	@DatabaseField
	private String time = "";// 精华-推荐-更新时间
	/**
	 * 	是否标红
	 */
	private String stick_info;
	/**
	 * Column names for queries: ID and TABLE_FIELD_CREATE_TIME match the stored fields infoId and
	 * searchTime, and UID matches the field name uId.
	 */
	public static class Table {
		public static final String UID = "uId";
		public static final String ID = "infoId";
		//查询的时间:最新搜索的前10条数据暂时存入数据库所以新建字段
		public static final String TABLE_FIELD_CREATE_TIME="searchTime";
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getImgTag() {
		return imgTag;
	}

	public void setImgTag(String imgTag) {
		this.imgTag = imgTag;
	}

	/**
	 * Holds one of the NERW_TYPE_ strings once HeadNewsBean.getNews has run on a group containing
	 * this bean; otherwise it is null unless set here.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}


	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getHasFlash() {
		return hasFlash;
	}

	public void setHasFlash(String hasFlash) {
		this.hasFlash = hasFlash;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * Returns "" rather than null until a caller stores null, since date starts as the empty
	 * string.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getBannerCount() {
		return bannerCount;
	}

	public void setBannerCount(String bannerCount) {
		this.bannerCount = bannerCount;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public String getHasImage() {
		return hasImage;
	}

	public void setHasImage(String hasImage) {
		this.hasImage = hasImage;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getResv4() {
		return resv4;
	}

	public void setResv4(String resv4) {
		this.resv4 = resv4;
	}

	public String getResv3() {
		return resv3;
	}

	public void setResv3(String resv3) {
		this.resv3 = resv3;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getResv2() {
		return resv2;
	}

	public void setResv2(String resv2) {
		this.resv2 = resv2;
	}

	public String getResv1() {
		return resv1;
	}

	public void setResv1(String resv1) {
		this.resv1 = resv1;
	}

	public String getEndRow() {
		return endRow;
	}

	public void setEndRow(String endRow) {
		this.endRow = endRow;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getStartRow() {
		return startRow;
	}

	public void setStartRow(String startRow) {
		this.startRow = startRow;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getIs_enshrine() {
		return is_enshrine;
	}

	public void setIs_enshrine(int is_enshrine) {
		this.is_enshrine = is_enshrine;
	}

	/**
	 * uId carries no DatabaseField, so it is not kept in the table even though Table.UID names it.
	 */
	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	
	
	
	/**
	 * Accessor pair for the stored searchTime column; the value stays 0 if it is never set.
	 */
	public long getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}

	public String getInfo_organization() {
		return info_organization;
	}

	public String getInfo_org_title() {
		return info_org_title;
	}

	public String getInfo_org_author() {
		return info_org_author;
	}

	public String getIs_origin() {
		return is_origin;
	}

	public void setInfo_organization(String info_organization) {
		this.info_organization = info_organization;
	}

	public void setInfo_org_title(String info_org_title) {
		this.info_org_title = info_org_title;
	}

	public void setInfo_org_author(String info_org_author) {
		this.info_org_author = info_org_author;
	}

	public void setIs_origin(String is_origin) {
		this.is_origin = is_origin;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getBrowser_count() {
		return browser_count;
	}

	public void setBrowser_count(String browser_count) {
		this.browser_count = browser_count;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStick_info() {
		return stick_info;
	}

	public void setStick_info(String stick_info) {
		this.stick_info = stick_info;
	}
	
	/**
	 * Declared after the accessors, but it is an ordinary String field that is not stored, like
	 * the others without DatabaseField.
	 */
	private String isOldGun;
	public String getIsOldGun() {
		return isOldGun;
	}

	public void setIsOldGun(String isOldGun) {
		this.isOldGun = isOldGun;
	}

    
}
