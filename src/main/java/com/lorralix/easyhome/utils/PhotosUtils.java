/*
 * Shows pictures in ImageViews through a memory LruCache keyed by the URL string, decoding a
 * missing picture from its URI and falling back to a caller-supplied default bitmap. A second path
 * downloads over HTTP on a five-thread pool, posts the result to the UI thread, and stores it in
 * both the memory cache and a file in the app's cache directory. murlTags holds the last URL
 * requested for each ImageView, so a late download is shown only if that view still wants the same
 * URL.
 */
package com.lorralix.easyhome.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.lorralix.easyhome.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载图片工具类
 */

public class PhotosUtils {


    //定义一个map ,tag那就用url
    private HashMap<ImageView,String> murlTags = new HashMap<>();
    private HomeActivity mContext;
    private ExecutorService threadPool;

    public PhotosUtils(HomeActivity context) {
        this.mContext = context;
        // Field initializers run before this body, so the LruCache already exists here with its
        // size taken from free memory at construction time.
        mCacheDir = mContext.getCacheDir();
        threadPool = Executors.newFixedThreadPool(5);
    }

    //capacity of memory cache: a quarter of free memory
    private long maxSize = (Runtime.getRuntime().freeMemory()/4);
    //disk cache
    private File mCacheDir;

    //memory cache
    private LruCache<String,Bitmap> mLruCache = new LruCache<String, Bitmap>((int) maxSize) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Size is counted in bytes (row bytes times rows), so the cap above is a byte budget
            // rather than an entry count.
            return value.getRowBytes() * value.getHeight();
        }
    };

    @Override
    protected void finalize() throws Throwable {
        threadPool.shutdown();
        super.finalize();
    }

    /**
     * Lookup order is memory cache, then decoding from the URI, then bitmap2; only a successful
     * decode is cached, so failed URLs are tried again on every call.
     */
    public void display(ImageView iv_pic, String url,Bitmap bitmap2) {
        //先到lrucache中拿图片
        Bitmap bitmap = mLruCache.get(url);
        if(bitmap != null) {
            iv_pic.setImageBitmap(bitmap);
        } else {
            //缓存里没有，按uri解码图片
            bitmap = getBitmapFrom(url);
            if(bitmap != null) {
                iv_pic.setImageBitmap(bitmap);
                mLruCache.put(url, bitmap);
            } else {
                //取不到时显示默认图片
                iv_pic.setImageBitmap(bitmap2);
            }
        }
    }

    private Bitmap getBitmapFromCache(String url) {
        // The file name is the text after the last '/', so two URLs ending in the same name share
        // one cache file.
        String fileName = url.substring(url.lastIndexOf('/')+1);
        File file = new File(mCacheDir,fileName);

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

        return bitmap;
    }

    private Bitmap getBitmapFrom(String url) {
        Uri uri = Uri.parse(url);

        Bitmap bitmap = UriToBitmap.decodeUriAsBitmap(uri, mContext);

        return bitmap;
    }

    private void getPicFromNet(ImageView iv_pic,String url) {

        PrintUtils.print("\u6d60\u5ea3\u7d89\u7f01\u6ec6\u5e4f\u9359\u6827\u6d58\u9417\ufffd");
        // The tag is overwritten on each request for the same view, so only the newest URL passes
        // the check after download.
        murlTags.put(iv_pic,url);
        threadPool.submit(new DownLoadPic(iv_pic,url));
    }

    private class DownLoadPic implements Runnable{

        private ImageView iv_pic;
        private String url;

        public DownLoadPic(ImageView iv_pic,String url) {

            this.iv_pic = iv_pic;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                //下载图片
                URL Url = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
                // Only the connect timeout is set; any code other than 200 is skipped without an
                // error.
                connection.setConnectTimeout(8000);
                connection.setRequestMethod("GET");

                if(connection.getResponseCode() == 200) {
                    InputStream inputStream = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {//主线程
                            // Runs on the main thread, so cache, file and view updates happen
                            // there rather than in the pool thread.
                            if(murlTags.get(iv_pic).equals(url)) {
                                mLruCache.put(url,bitmap);
                                writeBitmap2Cache(url,bitmap);
                                iv_pic.setImageBitmap(bitmap);
                            }
                        }
                    });
                    inputStream.close();
                }
                connection.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void writeBitmap2Cache(String url, Bitmap bitmap) {


        String fileName = url.substring(url.lastIndexOf('/')+1);
        File file = new File(mCacheDir,fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Every bitmap is stored as JPEG at quality 100 whatever its source format, replacing
            // any file of the same name.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
