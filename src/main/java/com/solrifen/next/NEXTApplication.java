/*
 * Sets up process-wide services when the application starts and exposes them through static
 * fields: the instance itself, the xUtils database handle and the WeChat API object. Each of these
 * is null until onCreate has run. Umeng analytics, Fresco and AutoLayout are only initialised and
 * are not kept.
 */
package com.solrifen.next;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.config.AutoLayoutConifg;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Description:应用入口，初始化 xUtils（网络、数据库）、微信、友盟统计、Fresco 和 AutoLayout
 */
public class NEXTApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    private static NEXTApplication instance;
    public static DbManager db;//本地数据库（学校列表）
    public static IWXAPI weixinApi;//微信

    public static NEXTApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // xUtils is given the application here, before x.getDb below opens the database with it.
        x.Ext.init(this);
        db = x.getDb(new DbManager.DaoConfig().setDbName("next.db").setDbVersion(1));
        // The same app id is used to create the API object and to register it.
        weixinApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        weixinApi.registerApp(WX_APP_ID);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, UMENG_APP_KEY, "default"));
        // 图片内存用 Java 堆（BUFFER_MEMORY），下采样也不用原生库，不加载 so
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build(), null, false);
        AutoLayoutConifg.getInstance().init(this);
    }
}
