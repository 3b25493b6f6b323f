/*
 * Shows one page of a pager: a full-size background image plus an optional button. The background
 * set at construction may be a raw resource id, a file path, a File or an InputStream.
 * onActivityCreated dispatches it to the matching setBackground overload, and each overload
 * converts its input to the next until the stream overload decodes the bitmap. setButton must be
 * called before onActivityCreated, which reads its text and listener to wire either the button or
 * the page root.
 */
package com.symetor.framework.ui.component.viewpager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbFragment;
import com.symetor.framework.ui.view.CcbOnClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ViewPagerContentFragment extends CcbFragment {
    /**
     * Values other than Integer, String, File or InputStream are ignored, leaving the view's
     * background unchanged.
     */
    public Object background;
    private CharSequence textBotton;
    private CcbOnClickListener ccbOnClickListener;

    public ViewPagerContentFragment() {
        super();
    }

    public ViewPagerContentFragment(Object background) {
        super();
        this.background = background;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_pager_content_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any failure here, such as a missing file, is printed and skipped so the button setup
        // below still runs.
        try {
            if (background != null) {
                if (background instanceof Integer) {
                    setBackground(getView(), (int) background);
                } else if (background instanceof String) {
                    setBackground(getView(), (String) background);
                } else if (background instanceof File) {
                    setBackground(getView(), (File) background);
                } else if (background instanceof InputStream) {
                    setBackground(getView(), (InputStream) background);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Button button = (Button) getView().findViewById(R.id.btn_view_pager_content_fragment);
            // The button is shown only when text was set; without text its visibility is left as
            // the layout defines it.
            if (textBotton != null) {
                button.setVisibility(View.VISIBLE);
                button.setText(textBotton);
            }
            if (ccbOnClickListener != null) {
                // With no button text the listener goes on the root view, making the whole page
                // clickable.
                if (textBotton != null) {
                    button.setOnClickListener(ccbOnClickListener);
                } else {
                    getView().findViewById(R.id.view_pager_content_rl_root).setOnClickListener(ccbOnClickListener);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setButton(CharSequence text, CcbOnClickListener ccbOnClickListener) {
        this.textBotton = text;
        this.ccbOnClickListener = ccbOnClickListener;
    }

    /**
     * 设置背景
     * 
     * @param view       控件
     * @param resourceId 资源id
     */
    protected void setBackground(View view, int resourceId) {
        // Raw resources are opened as a stream, so all three other overloads end in the stream
        // overload.
        setBackground(view, getResources().openRawResource(resourceId));
    }

    /**
     * 设置背景
     * 
     * @param view     控件
     * @param filepath 路径
     */
    protected void setBackground(View view, String filepath) throws FileNotFoundException {
        setBackground(view, new File(filepath));
    }

    /**
     * 设置背景
     * 
     * @param view 控件
     * @param file 文件
     */
    protected void setBackground(View view, File file) throws FileNotFoundException {
        setBackground(view, new FileInputStream(file));
    }

    /**
     * 设置背景
     * 
     * @param view        控件
     * @param inputStream 图片输入流
     */
    protected void setBackground(View view, InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; for a 1080 by 1920 image
        // that is about 4.1 MB instead of about 8.3 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
        try {
            // The stream is closed after decoding, so a background given as an InputStream can be
            // decoded only once.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
