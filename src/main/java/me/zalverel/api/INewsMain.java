/*
 * Declares six package-private news calls, each taking one request bean and returning a
 * String-keyed HashMap that callers read by key.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.NewsDetailReq;
import me.zalverel.bean.NewsListBean;
import me.zalverel.bean.req.AttentioncopyreaderReq;
import me.zalverel.bean.req.ClickVodReq;
import me.zalverel.bean.req.SearchReq;
import me.zalverel.bean.req.UserReq;

interface INewsMain {
	/**
	 * 资讯推荐
	 * @param newsList
	 * @return
	 */
	 HashMap<String,Object> list(NewsListBean newsList);
	/**
	 * 资讯分类的名称
	 * @param req
	 * @return
	 */
	 HashMap<String,Object> category(UserReq req);
	 /**
	  * NewsDetailReq comes from the bean package, like the NewsListBean used by list.
	  */
	 HashMap<String,Object> detail(NewsDetailReq req);
	 HashMap<String,Object> search(SearchReq req);
	 // 添加点赞评论
	 HashMap<String,Object> Addvideoclick(ClickVodReq req);
	 //添加关注
	 HashMap<String,Object> attentioncopyreader(AttentioncopyreaderReq req);
}
