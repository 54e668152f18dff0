/*
 * Sets up process-wide libraries once, when the application process starts. These are xUtils, an
 * OkHttp client, Umeng analytics and sharing with per-platform keys, the image directory,
 * EaseHelper with its Preferences, JPush, and Universal Image Loader. It keeps a static reference
 * to itself, so other code can reach getDbManager, which opens the download.db database through
 * xUtils.
 */
package com.pelredor.jbyl;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.pelredor.ease.EaseHelper;
import com.pelredor.ease.Preferences;
import com.pelredor.jsmodel.constant.MNConstant;
import com.pelredor.net.OkHttpUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so code run later in onCreate gets this object from
        // getInstance. Before onCreate runs, getInstance returns null.
        instance = this;
        //初始化xtuils
        x.Ext.init(this);
        OkHttpUtils.initClient();
        //umeng
        Config.DEBUG = true;
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, null);
        UMShareAPI.get(this);
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // 新浪微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");

        // The image directory is created up front because the image loader below also uses it as
        // its disk cache directory. mkdirs creates any missing parent folders, and its result is
        // not checked.
        File file = new File(MNConstant.IMAGE_DIRECTORY);
        if (!file.exists()) {
            file.mkdirs();
        }
        //环信
        Preferences.init(this);
        EaseHelper.getInstance().init(this);
        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //imageLoader配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(2)
                .threadPriority(2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(5 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(new File(MNConstant.IMAGE_DIRECTORY)))
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 5 * 1000))
                .build();
        // Turns off Universal Image Loader's own log output.
        L.writeLogs(false);
        // Registers the configuration built above: two worker threads, a 2 MB (2097152 bytes)
        // frequency-limited memory cache holding one size per image, MD5-named files in the image
        // directory, and 5-second connect and read timeouts. LIFO order means the newest requests
        // load first.
        ImageLoader.getInstance().init(config);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    //获取DbManager实例
    public DbManager getDbManager() {
        // Each call builds a new DaoConfig naming download.db and hands it to xUtils, which opens
        // that database.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
        daoConfig.setDbName("download.db");
        return x.getDb(daoConfig);
    }

}
