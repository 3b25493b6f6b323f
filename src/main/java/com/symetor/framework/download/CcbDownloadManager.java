package com.symetor.framework.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsHttpUtils;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.util.CcbUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 
 * 下载器，用于文件下载，图片获取
 *
 */
public class CcbDownloadManager {
	/**
	 * 下载连接时长控制：45秒
	 */
	private final long timeout=45000;
	
	private static CcbDownloadManager instance;
	
	/**
	 * Supplies a fresh HttpClient for every download, created with the 45-second timeout cast to
	 * int.
	 */
	private final MbsHttpUtils httpUtils = new MbsHttpUtils();
	
	private final int httpThreadCount = 3;
	
	private DisplayImageOptions mOptions;

	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "Ccb"
			+ File.separator + "Pic";
	
	private CcbDownloadManager() {
		
		
	}
	
	/**
	 * Field initializers run in textual order, so this factory must stay above executor or the
	 * pool would receive null. Threads are named "CcbDownloadManager #1", "#2" and so on, and run
	 * at NORM_PRIORITY - 1, i.e. 4.
	 */
	private final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			Thread tread = new Thread(r, "CcbDownloadManager #"
					+ mCount.getAndIncrement());
			tread.setPriority(Thread.NORM_PRIORITY - 1);
			return tread;
		}
	};
	
	/**
	 * Fixed pool shared by all downloads; with three threads, a fourth download waits in the queue
	 * until one of the running ones finishes.
	 */
	private final Executor executor = Executors.newFixedThreadPool(
			httpThreadCount, sThreadFactory);
	
	public ICcbDownloadHandler download(
			String url,HashMap<String,String> params,
			String savePath,
			boolean isReplace,
			ICcbFileDownloadListener downloadListener){
		// An empty or null url is logged and yields null instead of a handler, so callers must
		// check the result before using it.
		if(TextUtils.isEmpty(url)){
			MbsLogManager.logD("url is null");
			return null;
		}
		
		HttpClient httpClient = httpUtils.getNewHttpClient((int) timeout);
		HttpGet hGet = new HttpGet(assembleUrl(url,params));

		CcbFileDownloadHandler downloadHandler = new CcbFileDownloadHandler(
				httpClient,downloadListener);

		// The task is already running when it is returned. The request, save path and replace flag
		// are passed as its params in that order.
		downloadHandler.executeOnExecutor(executor,hGet, savePath, isReplace);
		
		return downloadHandler;
	}
	
	public ICcbDownloadHandler download(String url,String savePath,
			boolean isReplace,ICcbFileDownloadListener downloadListener){
		return download(url, null, savePath, isReplace, downloadListener);
	}
	
	/**
	 * Lazy singleton; synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized CcbDownloadManager getInstance(){
		if(instance==null){
			instance = new CcbDownloadManager();
			
		}
		
		return instance;
	}
	
	/**
	 * 加载图片
	 * @param url
	 * @param params
	 * @param bitmapLoadListener
	 * @param width
	 * @param height
	 */
	public void loadImage(final String url,HashMap<String,String> params,
			final ICcbBitmapLoadListener bitmapLoadListener,
			int width,int height){
		// The listener must be non-null, because the callbacks below call it without a check.
		if(TextUtils.isEmpty(url)){
			MbsLogManager.logD("url is null");
			return;
		}
		
		String redirectUrl = assembleUrl(url, params);
		
		checkInit();
		
		// Evicts this URL from memory and disk before loading, so every call fetches the image
		// again instead of reusing the cache.
		clearCache(redirectUrl);
		
		ImageSize size = null;
		
		// A size is passed only when both dimensions are given; otherwise null leaves the target
		// size to the loader.
		if(-1!=width&&-1!=height){
			size = new ImageSize(width, height);
			
		}
		
		ImageLoader.getInstance().loadImage(redirectUrl,size,getDefaultOptions(), new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Throwable th = failReason.getCause();
				// A null cause or a Throwable that is not an Exception is wrapped in a new
				// Exception carrying the failure type, so the listener still hears of it.
				if(!(th instanceof Exception)){
					bitmapLoadListener.onFailure(new Exception(String.valueOf(failReason.getType()), th));
					return ;
				}
				
				bitmapLoadListener.onFailure((Exception)th);
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				bitmapLoadListener.onSuccess(loadedImage);
				
			}
		});
		
		
	}
	
	/**
	 * 加载图片
	 * @param url
	 * @param bitmapLoadListener
	 * @param width
	 * @param height
	 */
	public void loadImage(String url,ICcbBitmapLoadListener bitmapLoadListener,int width,int height){
		loadImage(url, null, bitmapLoadListener, width, height);
		
	}
	
	/**
	 * 加载图片
	 * @param url
	 * @param params
	 * @param bitmapLoadListener
	 */
	public void loadImage(String url,HashMap<String,String> params,
			ICcbBitmapLoadListener bitmapLoadListener){
		loadImage(url, params, bitmapLoadListener, -1, -1);
		
	}
	
	/**
	 * 加载图片
	 * @param url
	 * @param bitmapLoadListener
	 */
	public void loadImage(String url,ICcbBitmapLoadListener bitmapLoadListener){
		loadImage(url,null,bitmapLoadListener);
		
	}
	
	/**
	 * 加载View图片
	 * @param url
	 * @param imgView
	 */
	public void loadImageWithView(String url,View imgView){
		// A loadingRes of 0 means no placeholder, and loadImageByUrl then uses the shared default
		// options.
		loadImageWithView(url,imgView,0);
		
	}
	
	/**
	 * 加载View图片
	 * @param url
	 * @param imgView
	 * @param loadingRes
	 */
	@SuppressWarnings("deprecation")
	public void loadImageWithView(String url,View imgView,String loadingRes){
		// An unknown or empty resource name resolves to 0, which also means no placeholder.
		loadImageWithView(url,imgView,getResIdByName(CcbApplication.getInstance(), loadingRes));
		
	}
	
	/**
	 * 加载View图片
	 * @param url
	 * @param imgView
	 * @param loadingRes
	 */
	@SuppressWarnings("deprecation")
	public void loadImageWithView(String url,View imgView,int loadingRes){
		if(TextUtils.isEmpty(url)){
			MbsLogManager.logD("url is null");
			return;
		}
		if(url.startsWith("http")){
			loadImageByUrl(url, imgView, loadingRes);
			
		}else{
			int drawableId = getResIdByName(CcbApplication.getInstance(), url);
			
			if(drawableId==0){
				MbsLogManager.logD(String.format("==============has no drawable name==%s ==============", url));
				return ;
				
			}
			loadImageWithView(drawableId,imgView,loadingRes);
			
		}
		
	}
	
	/**
	 * 加载View图片
	 * @param drawableId
	 * @param imgView
	 */
	@SuppressWarnings("deprecation")
	public void loadImageWithView(int drawableId,View imgView){
		loadImageByUrl("drawable://"+drawableId, imgView, 0);
		
	}
	
	/**
	 * 加载View图片
	 * @param drawableId
	 * @param imgView
	 * @param loadingRes
	 */
	@SuppressWarnings("deprecation")
	public void loadImageWithView(int drawableId,View imgView,int loadingRes){
		loadImageByUrl("drawable://"+drawableId, imgView, loadingRes);
		
	}
	
	/**
	 * 加载ImageView图片
	 * @param url
	 * @param imgView
	 */
	public void loadImageWithImageView(String url,ImageView imgView){
		loadImageWithImageView(url, imgView,0);
		
	}
	
	/**
	 * 加载ImageView图片
	 * @param url
	 * @param imgView
	 * @param loadingRes
	 */
	public void loadImageWithImageView(String url,ImageView imgView,String loadingRes){
		loadImageWithImageView(url, imgView, getResIdByName(CcbApplication.getInstance(), loadingRes));
		
	}
	
	/**
	 * 加载ImageView图片
	 * @param url
	 * @param imgView
	 * @param loadingRes
	 */
	public void loadImageWithImageView(String url,ImageView imgView,int loadingRes){
		if(TextUtils.isEmpty(url)){
			MbsLogManager.logD("url is null");
			return;
			
		}
		// Same dispatch as the View overload: network for "http" prefixes, otherwise resource
		// lookup, with an unknown name logged and ignored.
		if(url.startsWith("http")){
			loadImageByUrl(url, imgView, loadingRes);
			
		}else{
			int drawableId = getResIdByName(CcbApplication.getInstance(), url);
			
			if(drawableId==0){
				MbsLogManager.logD(String.format("==============has no drawable name==%s ==============", url));
				return ;
				
			}
			loadImageWithImageView(drawableId,imgView,loadingRes);
			
		}
		
	}
	
	/**
	 * 加载ImageView图片
	 * @param drawableId
	 * @param imgView
	 */
	@SuppressWarnings("deprecation")
	public void loadImageWithImageView(int drawableId,ImageView imgView){
		loadImageByUrl("drawable://"+drawableId, imgView, 0);
		
	}
	
	/**
	 * 加载ImageView图片
	 * @param resId
	 * @param imgView
	 * @param loadingRes
	 */
	@SuppressWarnings("deprecation")
	public void loadImageWithImageView(int resId,ImageView imgView,int loadingRes){
		loadImageByUrl("drawable://"+resId, imgView, loadingRes);
		
	}
	
	
	/**
	 * Chooses display options, then shows the image either inside an ImageView or as the
	 * background of any other View.
	 */
	@SuppressWarnings("deprecation")
	private void loadImageByUrl(String url,final View imgView,final int loadingRes){
		if(TextUtils.isEmpty(url)){
			MbsLogManager.logD("url is null");
			return;
		}
		
		checkInit();
		
		MbsLogManager.logD(String.format("start loading img %s", url));
		
		DisplayImageOptions options = null;
		
		// A placeholder needs options built on each call; without one the shared defaults are
		// reused. Both keep memory and disk caching and RGB_565 decoding.
		if(loadingRes!=0){
			options = new DisplayImageOptions.Builder()
			    	.cacheInMemory(true)
			        .cacheOnDisc(true)
			        .bitmapConfig(Bitmap.Config.RGB_565)
			        .showImageOnLoading(loadingRes)
			        .build();
			
		}else{
			options = getDefaultOptions();
			
		}
		
		// For an ImageView the loader shows the placeholder and the final image itself.
		if(imgView instanceof ImageView){
			ImageLoader.getInstance().displayImage(url, (ImageView) imgView, options);
			return;
		}
		
		// For other views the placeholder and the loaded image are set as the background. This
		// uses the deprecated setBackgroundDrawable, which is why the warnings are suppressed.
		ImageLoader.getInstance().loadImage(url,options, new SimpleImageLoadingListener() {
		    @Override
		    public void onLoadingStarted(String imageUri, View view) {
		        super.onLoadingStarted(imageUri, view);
		        if(loadingRes==0){
		        	return ;
		        	
		        }
		        // The placeholder bitmap is read from loadingRes through CcbUtils.readBitMap each
		        // time loading starts.
		        imgView.setBackgroundDrawable(new BitmapDrawable(CcbApplication.getInstance().getResources(),
		        		CcbUtils.readBitMap(imgView.getContext(),loadingRes)));
		        
		    }
		
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        imgView.setBackgroundDrawable(new BitmapDrawable(CcbApplication.getInstance().getResources(), 
		        		loadedImage));
		        
		    }
		});
		
	}
	
	/**
	 * Checks the disk cache first, then the memory cache, for the URL exactly as given, and
	 * returns true if either holds it. Pass the same string that was used for loading, such as the
	 * result of assembleUrl when query parameters were used.
	 */
	public boolean hasCache(String url){
		checkInit();
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		File file = imageLoader.getDiskCache().get(url);
        if (file!=null) {
            return true;
            
        }
        if(!MemoryCacheUtils.findCachedBitmapsForImageUri(url, imageLoader.getMemoryCache()).isEmpty()){
        	return true;
        	
        }
		return false;
		
	}
	
	/**
	 * 根据文件名获取资源id
	 * @param context
	 * @param imgName
	 * @return
	 */
	public  int  getResIdByName(Context context,String imgName){
		// Returns 0 for an empty name. Otherwise looks the name up in the app's own package under
		// CcbUtils.defType, then under CcbUtils.defTypeMipmap; 0 means neither type has it.
		if(TextUtils.isEmpty(imgName)){
			return 0;
			
		}
		int iconID= context.getResources().getIdentifier (imgName,CcbUtils.defType, 
				context.getPackageName () );
		
		if(iconID == 0){
			iconID = context.getResources().getIdentifier (
					imgName,CcbUtils.defTypeMipmap, context.getPackageName () );
		}
		
		return iconID ;
		
	}
	
	/**
	 * 组装URL
	 * @param baseUrl
	 * @param params
	 * @return
	 */
	public String assembleUrl(String baseUrl,HashMap<String,String> params){
		// With no params the base URL is returned unchanged. Otherwise each pair is appended as
		// key=value after "?" and joined by "&", with keys and values inserted as given and in
		// HashMap iteration order. For example "img/list" with {a=1, b=2} may give
		// "img/list?a=1&b=2", and a null value becomes "a=null".
		if(params==null||params.isEmpty()){
			return baseUrl;
			
		}
		Iterator<String> keys = params.keySet().iterator();
		StringBuffer buffer = new StringBuffer();
		buffer.append("?");
		while(keys.hasNext()){
			String key = keys.next();
			buffer.append(String.format("%s=%s", key,params.get(key)));
			buffer.append("&");
			
		}
		// Drops the trailing "&" left by the loop.
		baseUrl += buffer.replace(
				buffer.length()-1,buffer.length(),"")
				.toString();
		MbsLogManager.logI("download url=======================>>>"+baseUrl);
		return baseUrl;
		
	}
	
	/**
	 * Configures the shared loader. Its threads run at priority 3. Decoded images are capped at
	 * 1080x1920 for the memory cache, and only one size per image is kept there. Files get MD5
	 * names in an unlimited disk cache under CACHE_DIR. The memory cache holds weak references,
	 * and the newest tasks run first (LIFO).
	 */
	private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.memoryCacheExtraOptions(1080,1920);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(50 * 1024 * 1024);
        builder.memoryCache(new WeakMemoryCache());
        builder.diskCache(new UnlimitedDiskCache(new File(CACHE_DIR)));// 自定义缓存路径
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        
        ImageLoader.getInstance().init(builder.build());
        
    }
	
	/**
	 * Called at the start of every image and cache method so the loader is configured before use.
	 * Each step runs at most once, because each is guarded by its own check.
	 */
	private void checkInit(){
        if(!ImageLoader.getInstance().isInited()){
        	initImageLoader(CcbApplication.getInstance());
        	
        }
        
        if(mOptions==null){
        	initDefaultOptions();
        	
        }
        
	}
	
	private void initDefaultOptions(){
		mOptions = new DisplayImageOptions.Builder()
    	.cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
	}
	
	/**
	 * Builds the defaults on the first call. The same instance is returned afterwards and shared
	 * by every load without a placeholder.
	 */
	public DisplayImageOptions getDefaultOptions(){
		if(mOptions==null){
			initDefaultOptions();
			
		}
		return mOptions;
		
	}
	
	public void clearImgCache(){
		checkInit();
		// Removes all files from the disk cache and leaves the memory cache as it is.
		ImageLoader.getInstance().clearDiscCache();//清理硬盘缓存
		
	}
	
	public void clearMemoryImgCache(){
		checkInit();
		ImageLoader.getInstance().clearMemoryCache();//清理内存缓存
		
	}
	
	/**
	 * 清除指定图片缓存
	 * @param url
	 */
	public void clearCache(String url){
		// Removes one URL from both caches; the string must match the one used when loading.
		checkInit();
		MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(url,ImageLoader.getInstance().getDiskCache());
		
	}
	
}
