/*
 * Groups several NewsBean sections and single items, and getNews flattens them into one list.
 * getNews first tags the category banners, the newest item and the hot item through setType with
 * NewsBean's type constants. It then appends newest and hot, followed by the first four category
 * banners, each placed ahead of one section list in the order trends, policy, bazaar and book.
 * Setters store the given list references without copying them, and newsLs and headBannerInfoLs
 * are not part of the flattened list.
 */
package com.zalroro.news.bean;

import java.util.ArrayList;
import java.util.List;

public class HeadNewsBean { 
	  
	private List<NewsBean> newsLs;
	
	/**
	 * 书评
	 */
	private List<NewsBean> bookNewsLs;
	
	/**
	 * 集市
	 */
	private List<NewsBean> bazaarNewsLs;
	
	
	/**
	 * 政策
	 */
	private List<NewsBean> policyNewsLs;

	
	/**
	 * 动态
	 */
	private List<NewsBean> trendsNewsLs;
	
	private NewsBean newestInfo;
	private NewsBean hotInfo;
	private List<NewsBean> headBannerInfoLs;
	private List<NewsBean> categoryBannerInfoLs;

	/**
	 * Reused across getNews calls: it is cleared rather than replaced, so a list returned earlier
	 * changes when getNews runs again.
	 */
	private List<NewsBean> news;
	
	public List<NewsBean> getBookNewsLs() {
		return bookNewsLs;
	}

	public void setBookNewsLs(List<NewsBean> bookNewsLs) {
		this.bookNewsLs = bookNewsLs;
	}

	public List<NewsBean> getBazaarNewsLs() {
		return bazaarNewsLs;
	}

	public void setBazaarNewsLs(List<NewsBean> bazaarNewsLs) {
		this.bazaarNewsLs = bazaarNewsLs;
	}

	public List<NewsBean> getPolicyNewsLs() {
		return policyNewsLs;
	}

	public void setPolicyNewsLs(List<NewsBean> policyNewsLs) {
		this.policyNewsLs = policyNewsLs;
	}

	public List<NewsBean> getTrendsNewsLs() {
		return trendsNewsLs;
	}

	public void setTrendsNewsLs(List<NewsBean> trendsNewsLs) {
		this.trendsNewsLs = trendsNewsLs;
	}

	public NewsBean getNewestInfo() {
		return newestInfo;
	}

	public void setNewestInfo(NewsBean newestInfo) {
		this.newestInfo = newestInfo;
	}

	public NewsBean getHotInfo() {
		return hotInfo;
	}

	public void setHotInfo(NewsBean hotInfo) {
		this.hotInfo = hotInfo;
	}

	public List<NewsBean> getCategoryBannerInfoLs() {
		return categoryBannerInfoLs;
	}

	public void setCategoryBannerInfoLs(List<NewsBean> categoryBannerInfoLs) {
		this.categoryBannerInfoLs = categoryBannerInfoLs;
	}

	public List<NewsBean> getHeadBannerInfoLs() {
		return headBannerInfoLs;
	}

	public void setHeadBannerInfoLs(List<NewsBean> headBannerInfoLs) {
		this.headBannerInfoLs = headBannerInfoLs;
	}

	public List<NewsBean> getNewsLs() {
		return newsLs;
	}

	public void setNewsLs(List<NewsBean> newsLs) {
		this.newsLs = newsLs;
	}

	public List<NewsBean> getNews() {
		if (news == null) {
			news = new ArrayList<NewsBean>();
		} else {
			news.clear();
		}
		try {
			// Every category banner gets the banner type, including any past the fourth, though
			// only indices 0 to 3 are added below.
			if (categoryBannerInfoLs != null) {
				for (int i = 0; i < categoryBannerInfoLs.size(); i++) {
					categoryBannerInfoLs.get(i).setType(NewsBean.NERW_TYPE_BANNER);
				}
			}

			if (newestInfo != null) {
				newestInfo.setType(NewsBean.NERW_TYPE_NEW);
				news.add(newestInfo);
			}
			if (hotInfo != null) {
				hotInfo.setType(NewsBean.NERW_TYPE_HOT);
				news.add(hotInfo);
			}

			// Each banner is added only if the list is long enough. For example, with two banners,
			// newest present, hot null, three trends, two policy, one bazaar and four book items,
			// the result is newest, banner 0, three trends, banner 1, two policy, one bazaar and
			// four book: 13 entries.
			if (categoryBannerInfoLs != null
					&& categoryBannerInfoLs.size() > 0) {
				news.add(categoryBannerInfoLs.get(0));
			}
			if (trendsNewsLs != null) {
				news.addAll(trendsNewsLs);
			}

			if (categoryBannerInfoLs != null
					&& categoryBannerInfoLs.size() > 1) {
				news.add(categoryBannerInfoLs.get(1));
			}
			if (policyNewsLs != null) {
				news.addAll(policyNewsLs);
			}

			if (categoryBannerInfoLs != null
					&& categoryBannerInfoLs.size() > 2) {
				news.add(categoryBannerInfoLs.get(2));
			}
			if (bazaarNewsLs != null) {
				news.addAll(bazaarNewsLs);
			}

			if (categoryBannerInfoLs != null
					&& categoryBannerInfoLs.size() > 3) {
				news.add(categoryBannerInfoLs.get(3));
			}
			if (bookNewsLs != null) {
				news.addAll(bookNewsLs);
			}
		} catch (Exception e) {

		}
		return news;
	}
}
