/*
 * AsyncTask that fetches one image over HTTP on a background thread, decodes it, and reports to an
 * ICcbBitmapLoadListener on the UI thread. doInBackground reads an optional target width and
 * height from its params and publishes START, which onProgressUpdate turns into onStart. It then
 * calls sendRequest, which returns any bitmap already held in CcbBitmapCache under the same url
 * before going to the network. onPostExecute scales the result to the requested size, caches it if
 * the url has no entry yet, and calls onSuccess. When the result is null it calls onFailure.
 */
package com.symetor.framework.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

class CcbBitmapLoadHandler extends AsyncTask<Object, Object, Bitmap> implements ICcbDownloadHandler {

	private HttpClient mClient;
	
	private ICcbBitmapLoadListener mBitmapLoadListener;
	
	private String url;
	
	private Exception mException;
	
	/**
	 * -1 means no target size; downsampling and scaling apply only when both are set.
	 */
	private int width = -1;
	private int height = -1;
	
	private enum DownloadState {
		 START, 
		 FAILURE, 
		 SUCCESS
		;
	}
	
	public CcbBitmapLoadHandler(HttpClient client,ICcbBitmapLoadListener listener,String url){
		this.mClient = client;
		this.mBitmapLoadListener = listener;
		this.url = url;
		
	}

	@Override
	public void cancel() {
		// Passing true allows the running thread to be interrupted. By AsyncTask rules a cancelled
		// task skips onPostExecute, and onCancelled is not overridden, so the listener gets no
		// final callback.
		cancel(true);
		
	}
	
	private Bitmap sendRequest(final HttpRequestBase request) throws Exception {
		try {
			if (this.isCancelled()) {
				return null;
			}
			
			Bitmap responseBmp = CcbBitmapCache.getInstance().get(url);
			
			if(responseBmp!=null){
				return  responseBmp;
			}
			
			HttpResponse response = mClient.execute(request);
			// Checked again after the network call, so a task cancelled during the request returns
			// null without reading or decoding the body.
			if (this.isCancelled()) {
				return null;
			}
			
			InputStream input = response.getEntity().getContent();
			byte[] buffer = getBytes(input);
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode, with inJustDecodeBounds, only fills outWidth and outHeight.
			// computeSampleSize turns these into a sample factor using a pixel budget of
			// width*height.
			if(-1!=width&&-1!=height){
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);
		        int sampleSize = computeSampleSize(opts,-1,width*height);
		        opts.inSampleSize = sampleSize;
		       
			}
			
			opts.inJustDecodeBounds = false;
	        opts.inPreferredConfig = Bitmap.Config.RGB_565;
	        opts.inPurgeable = true;
	        opts.inInputShareable = true;
	        
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);
			
			return bitmap;
			
		} catch (Exception e) {
			throw e;
			
		}
	
	}
	
	
	/**
	 * Reads the whole body into memory in 1 KB chunks until read returns -1.
	 */
	private  byte[]  getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			byteStream.write(buffer, 0, len);
			
		}
		byteStream.close();
		return byteStream.toByteArray();
		
	}
	
	private  int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
				
			}
		} else {
			// Example: a 1000x800 image with a 100x100 target gives an initial size of
			// ceil(sqrt(800000/10000)) = 9, which rounds up to 16. A 400x300 image gives
			// ceil(sqrt(12)) = 4, which stays 4 as a power of two.
			roundedSize = (initialSize + 7) / 8 * 8;
			
		}
		
		return roundedSize;
		
	}
    
    private  int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		
		// sendRequest always passes minSideLength -1, so upperBound is 128 and the result is
		// lowerBound. That is the smallest factor for which w*h divided by the factor squared
		// stays at or under maxNumOfPixels.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));
		
		if (upperBound < lowerBound) {
			return lowerBound;
			
		}
		
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
			
		} else if (minSideLength == -1) {
			return lowerBound;
			
		} else {
			return upperBound;
			
		}
		
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		try {
			// Expects params as {request, width, height}. Any exception, including a bad cast, is
			// kept and ends as a null result, which onPostExecute reports as a failure with it.
			if(params!=null&&params.length==3){
				width = (Integer)params[1];
				height = (Integer)params[2];
				
			}
			this.publishProgress(DownloadState.START);
			HttpRequestBase request = (HttpRequestBase) params[0];
			return sendRequest(request);
			
		} catch (Exception e) {
			mException = e;
		}
		return null;
		
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		if(mBitmapLoadListener==null){
			return ;
			
		}
		if(result==null){
			mBitmapLoadListener.onFailure(mException != null ? mException : new IllegalAccessException("bitmap is null"));
			
		}else{
			
			// Cache hits are scaled too. Because the cache key is the url alone, a bitmap stored
			// at one size is rescaled for a later call that asks for another size.
			if(-1!=width&&-1!=height){
				result = Bitmap.createScaledBitmap(result, width, height, true);
				
			}
			
			if(CcbBitmapCache.getInstance().get(url)==null){
				CcbBitmapCache.getInstance().addToCache(url, result);
				
			}
			
			mBitmapLoadListener.onSuccess(result);
			
			
		}
		
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		DownloadState state = (DownloadState) values[0];
		switch (state) {
		 case START:
			 if (mBitmapLoadListener != null)
				 mBitmapLoadListener.onStart();
			 break;
		 case SUCCESS:
			 if (mBitmapLoadListener != null)
				 mBitmapLoadListener.onSuccess((Bitmap) values[1]);
			 break;
		 case FAILURE:
			 if (mBitmapLoadListener != null) 
				 mBitmapLoadListener.onFailure((Exception) values[1]);
			 break;
		 default:
			 break;
		}
		super.onProgressUpdate(values);
	}

}
