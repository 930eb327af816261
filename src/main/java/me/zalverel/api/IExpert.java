package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ArticlelistReq;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.ExpertHomecenterReq;
import me.zalverel.bean.req.ExpertListReq;
import me.zalverel.bean.req.MySchemeReq;
import me.zalverel.bean.req.RelationSchemeReq;
import me.zalverel.bean.req.SchemeDetailReq;
import me.zalverel.bean.req.UserReq;

interface IExpert {
	/**
	 * 首页热门推荐方案
	 * @param req
	 */
	HashMap<String, Object> hotScheme(ExpertListReq req);
	
	/**
	 * 首页 人员列表
	 * @param req
	 */
	HashMap<String, Object> index(ExpertListReq req);
	
	/**
	 * 发现 人员列表
	 * @param req
	 */
	HashMap<String, Object> list(ExpertListReq req);
	
	/**
	 * 发现的命中率排序
	 * @param req
	 */
	HashMap<String, Object> hitRate(ExpertListReq req);
	
	/**
	 * 发现 盈利率排序
	 * @param req
	 */
	HashMap<String, Object> earningsrate(ExpertListReq req);
	
	/**
	 * 达人的名人堂
	 * @param req
	 */
	HashMap<String, Object> wellknow(UserReq req);

	/**
	 * 达人主页头部
	 * @param req
	 */
	HashMap<String, Object> homecenter(ExpertHomecenterReq req);

	/**
	 * 达人主页上半部分
	 * @param req
	 */
	HashMap<String, Object> homepage(ExpertListReq req);

	/**
	 * 达人个人方案
	 * @param req
	 */
	HashMap<String, Object> personalscheme(MySchemeReq req);

	/**
	 * 关注
	 * @param req
	 */
	HashMap<String, Object> attention(ExpertAttentionReq req);

	/**
	 * 取消关注
	 * @param req
	 */
	HashMap<String, Object> isattention(ExpertHomecenterReq req);

	/**
	 * 关注的达人表
	 * @param req
	 */
	HashMap<String, Object> attentionlist(ExpertListReq req);

	/**
	 * 分析文资列表
	 * @param req
	 */
	HashMap<String, Object> articlelist(ArticlelistReq req);

	/**
	 * 相关方案
	 * @param req
	 */
	HashMap<String, Object> relationscheme(RelationSchemeReq req);

	/**
	 * 方案详情
	 * @param req
	 */
	HashMap<String, Object> scheme(SchemeDetailReq req);
	
	
	HashMap<String, Object> top(ExpertListReq req);


}
