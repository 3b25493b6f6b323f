/*
 * Loads text resources and looks up typed resources, always through the given Context. The asset
 * and raw readers read a stream line by line into one string, and return null when there is no
 * usable input or an IOException occurs. The remaining methods pass straight through to the
 * Context's Resources to get drawables, strings, string arrays, format-filled strings and colors.
 */
package com.symetor.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceUtils {

	public static String geFileFromAssets(Context ctx ,String assetsFileName) {
		// A null context, or a null or empty asset name, returns null before any asset is opened.
		if(ctx == null||assetsFileName==null||"".equals(assetsFileName)) {
		    return null;
		}
        StringBuilder builder = new StringBuilder("");
        BufferedReader reader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
            		ctx.getResources().getAssets().open(assetsFileName));
            reader = new BufferedReader(inputStreamReader);
            String line = "";
            // readLine strips line terminators and the loop adds none back, so asset text "a\nb"
            // comes back as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

	private static void closeQuietly(BufferedReader reader) {
		if (reader == null) {
			return;
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取raw 文件下的数据
	 * @param ctx
	 * @param rawId
	 * @return 文本的字符串
	 */
	public static String geFileFromRaw(Context ctx,int rawId) {
		// Only the context is checked; rawId is passed to openRawResource without validation.
		if(ctx == null)
			return null;
        StringBuilder builder = new StringBuilder();
        BufferedReader bufReader = null;
        try {
        	InputStreamReader inputReader = new InputStreamReader(ctx.getResources()
        			.openRawResource(rawId));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // Lines are joined with no separator, as in the asset reader.
            while ((line = bufReader.readLine()) != null)
                builder.append(line);
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(bufReader);
        }
	}
	
	/**
	 * 读取res文件夹下Drawables的文件
	 * @param ctx
	 * @param drawableId
	 * @return 返回Drawable对象
	 */
	public static Drawable getDrawableByResId(Context ctx, int drawableId) {
		return ctx.getResources().getDrawable(drawableId);
	}
	
	/**
	 * 读取res文件夹下string的文件
	 * @param ctx
	 * @param stringId
	 * @return 返回string对象
	 */
	public static String getStringByResId(Context ctx,int stringId) {
		return ctx.getResources().getString(stringId);
	}
	
	/**
	 * 获取res文件夹下string的文件 数组
	 * @param ctx
	 * @param stringId  资源id 数组
	 * @return
	 */
	public static String[] getStringArr(Context ctx,int stringId) {
		// Returns the string-array resource as an array, in the order its items are declared.
		return ctx.getResources().getStringArray(stringId);
	}
	
	/**
	 * 获取res文件夹下string的文件
	 * @param ctx
	 * @param stringId  资源id
	 * @param args 参数
	 * @return String
	 */
	public static String getFormatString(Context ctx,int stringId,Object ... args) {
		// The resource string is the format template, and args fill its specifiers, so a template
		// "%1$d items" with argument 3 yields "3 items".
		return String.format(ctx.getString(stringId),args);
	}


	/**
	 * 获取res下的颜色
	 * @param ctx
	 * @param colorId
	 * @return
	 */
	public static int getColorByResId(Context ctx,int colorId){
		// The result is the resolved ARGB color value, not the resource id.
		return ctx.getResources().getColor(colorId);
	}


}
