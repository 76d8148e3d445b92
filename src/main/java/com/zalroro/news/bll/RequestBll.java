/*
 * Builds the parameter maps for the app's server requests. Each static method takes the values for
 * one call, puts them under fixed key names in a new HashMap and returns that map; nothing here
 * validates the values or sends the map. Every method shares the static field requestParams, and
 * each call overwrites it with a fresh map before filling it, so a map returned earlier keeps its
 * own entries. Only addBackFeed, singlogIn and singUp read app-wide state, pulling version and
 * device details from App, StringUtil and CommonData.
 */
package com.zalroro.news.bll;

import com.zalroro.news.data.CommonData;
import com.zalroro.news.global.App;
import com.zalroro.news.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestBll
{
	/**
	 * Holds only the most recently built map. No method reads it back before replacing it, so it
	 * carries no state between calls that a caller could rely on.
	 */
	private static Map<String, Object> requestParams;

	/**
	 * 意见反馈
	 * 
	 * @param custId
	 *            -> cust_id
	 * @param content
	 *            -> content
	 * @param contact
	 *            -> contact
	 * @param mobile
	 *            -> model
	 * @return
	 */
	public static Map<String, Object> addBackFeed(String custId,
			String content, String contact, String mobile)
	{
		// The mobile argument is stored under the key "model", not "mobile", so the request
		// carries the key name, not the parameter name. Version comes from
		// StringUtil.getVersionName applied to the App instance, and system is always the literal
		// "android". A call such as addBackFeed("7", "slow", "me", "X1") yields six entries:
		// contact, cust_id, content, model, version and system.
		requestParams = new HashMap<String, Object>();
		requestParams.put("contact", contact);
		requestParams.put("cust_id", custId);
		requestParams.put("content", content);
		requestParams.put("model", mobile);
		requestParams.put("version",
				StringUtil.getVersionName(App.getInstance()));
		requestParams.put("system", "android");
		return requestParams;
	}

	/*
	 * 服务器上搜索内容
	 */
	public static Map<String, Object> getSearchNews(int tag_id, int pageNum,
			int pageSize, int days, String words)
	{
		requestParams = new HashMap<String, Object>();
		// Int arguments are autoboxed, so pageSize, tag_id, pageNum and days are stored as Integer
		// objects while words stays a String. A null words is kept as a null entry, because
		// HashMap accepts null values.
		requestParams.put("pageSize", pageSize);
		requestParams.put("tag_id", tag_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("days", days);
		requestParams.put("words", words);
		return requestParams;
	}

	/*
	 * 获取新闻列表
	 * 
	 * int tag_id:所获取新闻的分类ID
	 * 
	 * int pageNum:数据分页,此为当前页码
	 * 
	 * int pageSize:数据分页,此为每页数
	 * 
	 * String lab_id
	 * 
	 * String create_time
	 */
	public static Map<String, Object> getCategoryNews(int tag_id, int pageNum,
			int pageSize, String lab_id, String create_time)
	{
		// tag_id is an int here and goes in as an Integer, whereas getNews takes tag_id as a
		// String. The same key can therefore carry different value types depending on which
		// builder is used.
		requestParams = new HashMap<String, Object>();
		requestParams.put("pageSize", pageSize);
		requestParams.put("tag_id", tag_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("lab_id", lab_id);
		requestParams.put("create_time", create_time);
		return requestParams;
	}

	/**
	 * 查看新闻详情
	 * 
	 * @param info_id
	 *            -> info_id
	 * @param cust_id
	 *            -> cust_id
	 * @return
	 * */
	public static Map<String, Object> viewNewsDetail(String info_id,
			String cust_id)
	{
		// The map has exactly two entries. A HashMap's key order is not fixed, so nothing should
		// depend on the order in which keys come out.
		requestParams = new HashMap<String, Object>();
		requestParams.put("info_id", info_id);
		requestParams.put("cust_id", cust_id);
		return requestParams;
	}

	/*
	 * 查看评论列表
	 * String info_id:新闻ID
	 * int pageNum:数据分页,此为当前页码
	 * 
	 * int pageSize:数据分页,此为每页数
	 */
	public static Map<String, Object> getCommentLs(String info_id,
			int pageNum, int pageSize)
	{
		// pageNum and pageSize pass through unchanged. No range check keeps a zero or negative
		// page out of the map.
		requestParams = new HashMap<String, Object>();
		requestParams.put("pageSize", pageSize);
		requestParams.put("info_id", info_id);
		requestParams.put("pageNum", pageNum);
		return requestParams;
	}

	/*
	 * 新闻评论
	 * 
	 * String type:评论类型
	 * 
	 * String info_id
	 * 
	 * String author_id:作者ID
	 * 
	 * String comment_content:评论内容
	 */
	public static Map<String, Object> addNewsComment(String type,
			String info_id, String author_id, String comment_content)
	{
		// comment_content is stored as given, with no trimming or length limit, so an empty or
		// very long comment reaches the map unchanged.
		requestParams = new HashMap<String, Object>();
		requestParams.put("type", type);
		requestParams.put("info_id", info_id);
		requestParams.put("author_id", author_id);
		requestParams.put("comment_content",
				comment_content);
		return requestParams;
	}

	/*
	 * 收藏新闻
	 * 
	 * String cust_id
	 * 
	 * String info_id
	 */
	public static Map<String, Object> enshrineNews(String cust_id,
			String info_id)
	{
		// For the same arguments this builds exactly the same map as cancelEnshrine, so nothing in
		// the map itself tells a save from a cancel.
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("info_id", info_id);
		return requestParams;
	}

	/*
	 * 取消收藏新闻
	 * 
	 * String cust_id
	 * 
	 * String info_id
	 */
	public static Map<String, Object> cancelEnshrine(String cust_id,
			String info_id)
	{
		// Identical in content to enshrineNews for the same cust_id and info_id.
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("info_id", info_id);
		return requestParams;
	}

	/*
	 * 获取收藏列表
	 * String cust_id
	 * 
	 * int pageNum:数据分页,此为当前页码
	 * 
	 * int pageSize:数据分页,此为每页数
	 */
	public static Map<String, Object> getEnshrineLs(String cust_id,
			int pageNum, int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	/*
	 * 修改收藏状态
	 * 
	 * String cust_id
	 * 
	 * List<String> infos
	 */
	public static Map<String, Object> updateEnshrineStatus(String cust_id,
			List<String> infos)
	{
		// The infos list is put in by reference, not copied. Changes the caller makes to that list
		// after this call show up in the returned map.
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("infos", infos);
		return requestParams;
	}

	/*
	 * 查看收藏文章信息
	 */
	public static Map<String, Object> viewEnshrineInfo(String info_id)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("info_id", info_id);
		return requestParams;
	}

	/*
	 * 查询手机验证码
	 */
	public static Map<String, Object> getValidCode(String user_name)
	{
		// Sends user_name alone. getVerificationCode builds the same key plus opt_type.
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		return requestParams;
	}

	/*
	 * 绑定手机
	 */
	public static Map<String, Object> boundMobile(String user_name, String cust_id)
	{
		// For the same arguments this builds exactly the same map as bindPhone.
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		requestParams.put("cust_id", cust_id);
		return requestParams;
	}

	/*
	 * 注册用户信息
	 * 
	 * String user_name:用户名或者手机号码
	 */
	public static Map<String, Object> addCust(String user_name)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		return requestParams;
	}

	/*
	 * 登录
	 * 
	 * String user_name:用户名或者手机号码
	 * 
	 * int type:登录类型
	 */
	public static Map<String, Object> login(String user_name, int type)
	{
		// type is an int and is stored as an Integer, while singIn takes type as a String. The two
		// builders differ wherever the value's type matters.
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		requestParams.put("type", type);
		return requestParams;
	}

	/*
	 * 设置昵称
	 * @param custId
	 * @param nick_name
	 * @return
	 */

	public static Map<String, Object> setCustNickName(String custId,
			String nick_name)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", custId);
		requestParams.put("nick_name", nick_name);
		return requestParams;
	}

	/*
	 * 设置个性签名
	 * @param custId
	 * @param signature
	 * @return
	 */
	public static Map<String, Object> setCustSignature(String custId,
			String signature)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", custId);
		requestParams.put("signature", signature);
		return requestParams;
	}

	/*
	 * 设置头像
	 * 
	 * String custId
	 * 
	 * String data 头像数据
	 */
	public static Map<String, Object> setCustHeadImg(String custId, String data)
	{
		// data is a single String value, so the image must already be in text form when it reaches
		// this method.
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", custId);
		requestParams.put("data", data);
		return requestParams;
	}

	/*
	 * 绑定微信
	 */
	public static Map<String, Object> boundWei_xin(String custId,
			String wei_xin)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", custId);
		requestParams.put("wei_xin", wei_xin);
		return requestParams;
	}

	/*
	 * 绑定QQ
	 */
	public static Map<String, Object> boundQQ(String custId, String qq)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", custId);
		requestParams.put("qq", qq);
		return requestParams;
	}

	/*
	 * 绑定微博
	 */
	public static Map<String, Object> boundSina_wei_bo(String custId,
			String sina_wei_bo)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", custId);
		requestParams.put("sina_wei_bo", sina_wei_bo);
		return requestParams;
	}

	/*
	 * 修改密码
	 * 
	 * String custId
	 * 
	 * String password
	 */
	public static Map<String, Object> updatePassword(String custId,
			String password)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", custId);
		requestParams.put("password", password);
		return requestParams;
	}

	/*
	 * 发布文章动态
	 * 
	 * String custId
	 * 
	 * String content 文字说明
	 * 
	 * List<String> data 图片数据
	 */
	public static Map<String, Object> addEditor(String custId, String content,
			List<String> data)
	{
		// As in updateEnshrineStatus, the data list is stored by reference, so later edits to it
		// appear in the map.
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", custId);
		requestParams.put("content", content);
		requestParams.put("data", data);
		return requestParams;
	}

	/*
	 * 查询我的发布列表
	 * 
	 * String custId
	 * 
	 * int pageNum
	 * 
	 * int pageSize
	 */
	public static Map<String, Object> viewPublishLs(String custId,
			int pageNum, int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", custId);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	/*
	 * 查询文章动态列表
	 * 
	 * int pageNum
	 * 
	 * int pageSize
	 */
	public static Map<String, Object> getEditorLs(int pageNum, int pageSize)
	{
		// Only the paging keys are sent. viewPublishLs adds cust_id to the same pageNum and
		// pageSize.
		requestParams = new HashMap<String, Object>();
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	/*
	 * 删除文章动态
	 * @param cust_id
	 * 
	 * @param editor_id
	 * @return
	 */
	public static Map<String, Object> delEditorByCustId(String cust_id,
			String editor_id)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("editor_id", editor_id);
		return requestParams;
	}

	/**
	 * The ids and date bounds are Strings, while pageNum and pageSize become Integers. All eight
	 * keys are always present, with a null value for any argument passed as null.
	 */
	public static Map<String, Object> getNews(String lab_id, String lab_type, String tag_id, String q_type, int pageNum,
			int pageSize, String beginDate, String endDate)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("lab_id", lab_id);
		requestParams.put("lab_type", lab_type);
		requestParams.put("tag_id", tag_id);
		requestParams.put("q_type", q_type);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		requestParams.put("beginDate", beginDate);
		requestParams.put("endDate", endDate);
		return requestParams;
	}

	/**
	 * Three String entries only. Unlike singUp and singlogIn, this adds no device details.
	 */
	public static Map<String, Object> singIn(String user_name, String password, String type)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		requestParams.put("password", password);
		requestParams.put("type", type);
		return requestParams;
	}

	/**
	 * Besides the account fields, this copies device details from the CommonData singleton: imei,
	 * phoneModel, phoneVersion, appVersion (taken from getVersionCode), mac and lan_ip (taken from
	 * getIp). Each value is read at call time, so it reflects whatever CommonData holds at that
	 * moment.
	 */
	public static Map<String, Object> singlogIn(String user_name, String password, String nick_name,
			String head_img_url, String type)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		requestParams.put("password", password);
		requestParams.put("nick_name", nick_name);
		requestParams.put("head_img_url", head_img_url);
		requestParams.put("type", type);
		requestParams.put("imei", CommonData.getInstance().getImei());
		requestParams.put("phoneModel", CommonData.getInstance().getPhoneModel());
		requestParams.put("phoneVersion", CommonData.getInstance().getPhoneVersion());
		requestParams.put("appVersion", CommonData.getInstance().getVersionCode());
		requestParams.put("mac", CommonData.getInstance().getMac());
		requestParams.put("lan_ip", CommonData.getInstance().getIp());
		// 没有公网IP信息时使用本机IP
		if (CommonData.getInstance().getNetIPInfo() != null)
		{
			// getNetIPInfo is called again for each value, and its getAddress fills net_supplier.
			// In both branches net_ip and net_supplier are always put, so the map has the same
			// keys whichever branch runs.
			requestParams.put("net_ip", CommonData.getInstance().getNetIPInfo().getIp());
			requestParams.put("net_supplier", CommonData.getInstance().getNetIPInfo().getAddress());
		}
		else
		{
			requestParams.put("net_ip", CommonData.getInstance().getPhoneIp());
			requestParams.put("net_supplier", "");
		}
		return requestParams;
	}

	/**
	 * Builds the same device and network entries as singlogIn, but without nick_name, head_img_url
	 * and type. A change to those shared device keys must be made in both methods to keep them
	 * alike.
	 */
	public static Map<String, Object> singUp(String user_name, String password)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		requestParams.put("password", password);
		requestParams.put("imei", CommonData.getInstance().getImei());
		requestParams.put("phoneModel", CommonData.getInstance().getPhoneModel());
		requestParams.put("phoneVersion", CommonData.getInstance().getPhoneVersion());
		requestParams.put("appVersion", CommonData.getInstance().getVersionCode());
		requestParams.put("mac", CommonData.getInstance().getMac());
		requestParams.put("lan_ip", CommonData.getInstance().getIp());
		// 没有公网IP信息时使用本机IP
		if (CommonData.getInstance().getNetIPInfo() != null)
		{
			// Same lookup as in singlogIn: net_ip comes from getIp and net_supplier from
			// getAddress of the same CommonData object.
			requestParams.put("net_ip", CommonData.getInstance().getNetIPInfo().getIp());
			requestParams.put("net_supplier", CommonData.getInstance().getNetIPInfo().getAddress());
		}
		else
		{
			requestParams.put("net_ip", CommonData.getInstance().getPhoneIp());
			requestParams.put("net_supplier", "");
		}
		return requestParams;
	}

	/**
	 * Identifies the account by user_name, whereas updatePassword identifies it by cust_id. No
	 * device details are added.
	 */
	public static Map<String, Object> modifyPwd(String user_name, String password)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		requestParams.put("password", password);
		return requestParams;
	}

	public static Map<String, Object> getVerificationCode(String user_name, String opt_type)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		requestParams.put("opt_type", opt_type);
		return requestParams;
	}

	/**
	 * bindPhoneUp extends this same pair with nick_name and head_img_url.
	 */
	public static Map<String, Object> bindPhone(String user_name, String cust_id)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		requestParams.put("cust_id", cust_id);
		return requestParams;
	}

	public static Map<String, Object> bindPhoneUp(String user_name, String cust_id, String nick_name, String head_img_url)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("user_name", user_name);
		requestParams.put("cust_id", cust_id);
		requestParams.put("nick_name", nick_name);
		requestParams.put("head_img_url", head_img_url);
		return requestParams;
	}

	/**
	 * curCustId is its own key, so passing one id as both cust_id and curCustId yields two entries
	 * with equal values. getEditorInfoLs builds exactly the same four keys.
	 */
	public static Map<String, Object> getPublishLs(String cust_id, int pageNum, int pageSize, String curCustId)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		requestParams.put("curCustId", curCustId);
		
		return requestParams;
	}

	public static Map<String, Object> getEditorInfoLs(String cust_id, int pageNum, int pageSize, String curCustId)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		requestParams.put("curCustId", curCustId);
		return requestParams;
	}

	/**
	 * is_add_post_flag is a String passed through unchecked. addPostLikeForStart sends the same
	 * keys, except that news_id replaces editor_id.
	 */
	public static Map<String, Object> addPostLike(String author_id, String author_name, String editor_id, String is_add_post_flag)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("author_id", author_id);
		requestParams.put("author_name", author_name);
		requestParams.put("editor_id", editor_id);
		requestParams.put("is_add_post_flag", is_add_post_flag);
		return requestParams;
	}

	/**
	 * Pages the comments of one editor_id. pageNum and pageSize go in as Integers.
	 */
	public static Map<String, Object> getEditorCommentLs(String editor_id, int pageNum, int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("editor_id", editor_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	/**
	 * Carries the same author_id, author_name and editor_id as addPostLike, but with
	 * comment_content in place of the flag.
	 */
	public static Map<String, Object> addEditorComment(String author_id, String author_name, String editor_id,
			String comment_content)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("author_id", author_id);
		requestParams.put("author_name", author_name);
		requestParams.put("editor_id", editor_id);
		requestParams.put("comment_content", comment_content);
		return requestParams;
	}

	public static Map<String, Object> getColumnNewsLs(String column_id, int pageNum, int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("column_id", column_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	/**
	 * Pairs news_id with curCustId. The order of the put calls has no effect on the map.
	 */
	public static Map<String, Object> getColumnNewsDetail(String news_id, String curCustId)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("curCustId", curCustId);
		requestParams.put("news_id", news_id);
		return requestParams;
	}

	public static Map<String, Object> addPostLikeForStart(String author_id, String author_name, String news_id, String is_add_post_flag)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("author_id", author_id);
		requestParams.put("author_name", author_name);
		requestParams.put("news_id", news_id);
		requestParams.put("is_add_post_flag", is_add_post_flag);
		return requestParams;
	}

	/**
	 * Takes the same lab_id and date bounds as getNews, but none of its type or tag keys.
	 */
	public static Map<String, Object> getRecommandInfoLs(String lab_id, int pageNum, int pageSize,String beginDate,String endDate)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("lab_id", lab_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		requestParams.put("beginDate", beginDate);
		requestParams.put("endDate", endDate);
		return requestParams;
	}

	/**
	 * flag, topic_owner and cust_id are Strings passed as given. The map has the same five keys
	 * whatever flag holds.
	 */
	public static Map<String, Object> getTopicLs(String topic_owner, String flag, String cust_id, int pageNum,
			int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("topic_owner", topic_owner);
		requestParams.put("flag", flag);
		requestParams.put("cust_id", cust_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	public static Map<String, Object> getJoinTopicLs(String cust_id, int pageNum, int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	public static Map<String, Object> addTopic(String title, String topic_owner, String topic_desc, String topic_icon)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("title", title);
		requestParams.put("topic_owner", topic_owner);
		requestParams.put("topic_desc", topic_desc);
		requestParams.put("topic_icon", topic_icon);
		return requestParams;
	}

	/**
	 * Extends getEditorInfoLs's four keys with topic_id and orderFlag, giving six entries.
	 */
	public static Map<String, Object> getEditorInfoLsUp(String cust_id, String curCustId, String topic_id,
			String orderFlag, int pageNum, int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("curCustId", curCustId);
		requestParams.put("topic_id", topic_id);
		requestParams.put("orderFlag", orderFlag);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	public static Map<String, Object> getSeniorEditorDetail(String editor_id, String cust_id)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("editor_id", editor_id);
		requestParams.put("cust_id", cust_id);
		return requestParams;
	}

	/**
	 * flag is a plain String. The map shape is the same whatever value flag holds, so what it
	 * selects is not decided here.
	 */
	public static Map<String, Object> followCust(String flag, String cust_id, String follow_cust_id)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("flag", flag);
		requestParams.put("cust_id", cust_id);
		requestParams.put("follow_cust_id", follow_cust_id);
		return requestParams;
	}

	/**
	 * For the same arguments, getFansCustList builds exactly the same map as this method.
	 */
	public static Map<String, Object> getFollowCustList(String cust_id, int pageNum, int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	public static Map<String, Object> getFansCustList(String cust_id, int pageNum, int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	/**
	 * Carries both cust_id and user_id as separate keys along with the paging values.
	 */
	public static Map<String, Object> getFollowCustEditor(String cust_id, String user_id, int pageNum, int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("user_id", user_id);
		requestParams.put("pageNum", pageNum);
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}

	/**
	 * Eight entries. As in addEditor, data is held by reference, and content and tempContent are
	 * separate keys carrying whatever two strings the caller passes.
	 */
	public static Map<String, Object> addEditorsForGossip(String cust_id, String topic_id,List<String> data, String senior_flag,String title,String banner,String content,String tempContent)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("topic_id", topic_id);
		requestParams.put("data", data);
		requestParams.put("senior_flag", senior_flag);
		requestParams.put("title", title);
		requestParams.put("banner", banner);
		requestParams.put("content", content);
		requestParams.put("tempContent", tempContent);		
		return requestParams;
	}

	public static Map<String, Object> deleteTopicId(String cust_id, String topic_id)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("topic_id", topic_id);
		return requestParams;
	}
	
	/**
	 * All four values are Strings, so share_road and post_type reach the map without any
	 * conversion.
	 */
	public static Map<String, Object> statisticsForShare(String cust_id,String post_type,String post_id,String share_road)
	{

		requestParams = new HashMap<String, Object>();	
		requestParams.put("cust_id", cust_id);
		requestParams.put("post_type", post_type);
		requestParams.put("post_id", post_id);
		requestParams.put("share_road", share_road);
		return requestParams;
	}
	
	public static Map<String, Object> visitorTimeStatics(String token)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("token", token);
		return requestParams;
	}
	
	/**
	 * The key is spelled "lableId". getInfoBytags and getAllPerson use the camelCase "tagId",
	 * unlike tag_id in getCategoryNews, so these keys cannot be swapped for the underscore forms.
	 */
	public static Map<String, Object> getMrGoHomeTags(String lableId)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("lableId", lableId);
		return requestParams;
	}
	
	public static Map<String, Object> getInfoBytags(String tagId,int pageNum,int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("tagId", tagId);
		requestParams.put("pageNum",pageNum);
		requestParams.put("pageSize",pageSize);
		return requestParams;
	}
	public static Map<String, Object> getAllPerson(String tagId)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("tagId", tagId);
		return requestParams;
	}
	
	/**
	 * serverDate is passed as a String and is not parsed here.
	 */
	public static Map<String, Object> getServerDateAndNewEditorFlag(String serverDate)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("serverDate", serverDate);
		return requestParams;
	}
	
	/**
	 * For the same arguments, getMyTopicEditor builds exactly the same map as this method.
	 */
	public static Map<String, Object> getMyEditorView(String cust_id,int pageNum,int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("pageNum", pageNum); 
		requestParams.put("pageSize", pageSize);
		return requestParams;
	}
	public static Map<String, Object> getMyTopicEditor(String cust_id,int pageNum,int pageSize)
	{
		requestParams = new HashMap<String, Object>();
		requestParams.put("cust_id", cust_id);
		requestParams.put("pageNum", pageNum); 
		requestParams.put("pageSize", pageSize);	
	
		return requestParams;
	}
}
