/*
 * Opens a detail screen for a piece of content. Each method packs its arguments into a Bundle
 * under the public key constants and starts DetailActivity for web content or VideoDetailActivity
 * for video. The receiving screen has to read each extra back under the same key and type. Null
 * arguments are simply stored as null values.
 */
package com.solrifen.next.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrifen.next.bean.FeedBean;
import com.solrifen.next.bean.LoginUserBean;
import com.solrifen.next.bean.OtherDiscoverBean;
import com.solrifen.next.bean.PosterBean;
import com.solrifen.next.ui.activity.p.detail.DetailActivity;
import com.solrifen.next.ui.activity.p.detail.VideoDetailActivity;

public class GoDetailPageUtils {
    /**
     * The keys name the extras; both methods use the same strings for the fields they share.
     */
    public static final String CONTENT_ENTITY_KEY="contentEntity";
    public static final String LOGIN_USER_BEAN_KEY="loginUserBean";
    public static final String URL_KEY="url";
    public static final String PLAINTEXTS_ENTITY_KEY="plainTextsEntity";
    public static final String FEEDS_ENTITY_KEY="feedsEntity";
    public static final String POSTER_KEY="poster";


    /**
     * context should be an Activity, because the intent carries no FLAG_ACTIVITY_NEW_TASK, which
     * Android needs when starting an activity from other contexts.
     */
    public static void goToDetailPageWeb(Context context,View v,String url,OtherDiscoverBean.ViewEntity.ContentEntity contentEntity,LoginUserBean loginUserBean,OtherDiscoverBean.ViewEntity.ContentEntity.PlainTextsEntity plainTextsEntity,FeedBean.FeedsEntity feedsEntity,PosterBean.PostersEntity postersEntity){
        Bundle bundle=new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putParcelable(CONTENT_ENTITY_KEY, contentEntity);
        // The login bean goes in as a Serializable while the entities are Parcelables, so it has
        // to be read back with getSerializable.
        bundle.putSerializable(LOGIN_USER_BEAN_KEY, loginUserBean);
        bundle.putParcelable(PLAINTEXTS_ENTITY_KEY, plainTextsEntity);
        bundle.putParcelable(FEEDS_ENTITY_KEY, feedsEntity);
        bundle.putParcelable(POSTER_KEY, postersEntity);
        Intent intent=new Intent(context, DetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }
    /**
     * Unlike the web variant, this one takes no plain-text entity, so PLAINTEXTS_ENTITY_KEY is
     * absent from the video screen's extras.
     */
    public static void goToDetailPageVideo(final Context context, View v, String url, OtherDiscoverBean.ViewEntity.ContentEntity contentEntity, LoginUserBean loginUserBean, FeedBean.FeedsEntity feedsEntity, PosterBean.PostersEntity postersEntity) {
        Bundle bundle=new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putParcelable(CONTENT_ENTITY_KEY, contentEntity);
        bundle.putSerializable(LOGIN_USER_BEAN_KEY, loginUserBean);
        bundle.putParcelable(FEEDS_ENTITY_KEY, feedsEntity);
        bundle.putParcelable(POSTER_KEY, postersEntity);
        Intent intent=new Intent(context, VideoDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
