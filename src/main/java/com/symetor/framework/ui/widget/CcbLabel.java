/*
 * Labels that can be given one common width. align walks a view tree, collects every CcbLabel in
 * it, measures each at its natural size, and sets all of their layout widths to the widest one.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * 等宽标题
 */

public class CcbLabel extends CcbTextView {
    public CcbLabel(Context context) {
        super(context);
    }

    public CcbLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 等宽
     *
     * @param root 根容器
     */
    public static void align(ViewGroup root) {
        if (null == root)
            return;
        // A set, so a label reached twice is measured and resized only once.
        Set<CcbLabel> labels = new HashSet<CcbLabel>();
        findLabels(root, labels);
        int width = 0;
        // UNSPECIFIED specs let each label report its natural width, unbounded by its parent. For
        // example, labels measuring 80 and 120 pixels both end with width 120.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (CcbLabel label : labels) {
            label.measure(widthMeasureSpec, heightMeasureSpec);
            int tmp = label.getMeasuredWidth();
            if (tmp > width) {
                width = tmp;
            }
        }
        // With no labels, width stays 0 and this loop does nothing.
        for (CcbLabel label : labels) {
            ViewGroup.LayoutParams params = label.getLayoutParams();
            params.width = width;
            label.setLayoutParams(params);
        }

    }

    private static void findLabels(View root, Set<CcbLabel> set) {
        if (null == root)
            return;
        // The search stops at a CcbLabel and does not look inside it.
        if (root instanceof CcbLabel) {
            set.add((CcbLabel) root);
            return;
        }

        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0, size = vg.getChildCount(); i < size; ++i) {
                findLabels(vg.getChildAt(i), set);
            }
        }
    }

}
