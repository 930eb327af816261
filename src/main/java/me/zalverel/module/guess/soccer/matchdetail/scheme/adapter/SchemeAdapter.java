/*
 * Fills each scheme row from one ArticleListBean: the expert's avatar, name, shortened profession,
 * hit statistics, article title, update time and view count. It then fills a price area chosen
 * from the price tag and the price, and sets a click handler on the expert area that opens
 * ExpertSchemeDetailActivity with the article's ID. BaseListAdapter calls convert with the row's
 * ViewHolder.
 */
package me.zalverel.module.guess.soccer.matchdetail.scheme.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.adapter.BaseListAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.RelationSchemeResp;
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.util.ImageLoader;
import me.zalverel.util.StringUtils;

public class SchemeAdapter extends BaseListAdapter<RelationSchemeResp.DataBean.ArticleListBean>{

    public SchemeAdapter(Context context, List<RelationSchemeResp.DataBean.ArticleListBean> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, final RelationSchemeResp.DataBean.ArticleListBean article, int position, View view) {
        ImageLoader.getInstance().loadImage(context, article.getThumbnail(), (ImageView) holder.getView(R.id.img_thumbnail));//头像
        holder.setText(R.id.tv_name, article.getName());//名字
        holder.setText(R.id.tv_profession, StringUtils.ellipsize(article.getProfession(), 11, true));//职业
        holder.setText(R.id.tv_hitDesc, article.getHitDesc());//答对几连了
        holder.setText(R.id.tv_hitTotalDec, article.getHitTotalDec());// 总命中率
        // The hit rate is concatenated with an empty string so it is passed on as text.
        holder.setText(R.id.tv_hitRate, article.getHitRate() + "");//近几中几
        holder.setText(R.id.tv_articleTitle, article.getArticleTitle());//标题
        holder.setText(R.id.tv_articleUpdateTime, article.getArticleUpdateTime());//更新时间
        holder.setText(R.id.tv_views, article.getViews() + "次查看");//查看
        holder.setText(R.id.tv_levelDescrition, article.getLevelDescrition());//难度
        //价格处理
        String price = article.getPrice();
        String priceTag = article.getPriceTag();
        // A non-empty tag takes priority over the price: the tag text replaces the price and the
        // view count is hidden; the diamond icon stays visible unless the tag is "已购买".
        if (!"".equals(priceTag)) {//有价格标签时显示标签而非价格
            holder.setText(R.id.tv_price, priceTag);
            holder.getView(R.id.img_zhuanshi).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_views).setVisibility(View.GONE);
            if ("已购买".equals(priceTag)) {//已购买隐藏钻石图标
                holder.getView(R.id.img_zhuanshi).setVisibility(View.GONE);
            }
        } else if ("0".equals(price)) {//免费
            holder.setText(R.id.tv_price, "免费");
            holder.getView(R.id.img_zhuanshi).setVisibility(View.GONE);
            holder.getView(R.id.tv_levelDescrition).setVisibility(View.GONE);
            holder.getView(R.id.tv_views).setVisibility(View.VISIBLE);
        } else {//价格大于0且未购买显示价格和难度,没难度显示浏览数
            holder.setText(R.id.tv_price, price + "钻石");
            holder.getView(R.id.img_zhuanshi).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_levelDescrition).setVisibility(View.VISIBLE);
            if(article.getLevelDescrition() == null)//有难度标记显示难度,没有显示浏览数
                holder.getView(R.id.tv_views).setVisibility(View.VISIBLE);
            else
                holder.getView(R.id.tv_views).setVisibility(View.GONE);
        }
        // article is final, so each row's listener opens the detail screen for the article bound
        // to that row.
        holder.setOnClickListener(R.id.ll_expert, new View.OnClickListener() {//列表点击事件
            @Override
            public void onClick(View v) {
                // Any exception while building or starting the intent is printed and swallowed, so
                // a failed click does nothing visible.
                try {
                    Intent expertSchemeDetailIntent = new Intent(context, ExpertSchemeDetailActivity.class);
                    expertSchemeDetailIntent.putExtra("articleId", article.getArticleId());
                    context.startActivity(expertSchemeDetailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
