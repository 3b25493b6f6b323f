/*
 * Lines up views inside a layout tree by changing their left margins. Recursive finders walk the
 * tree and collect CcbTextView instances whose isAlignRight() is true, or any view with a public
 * isAlignLeft() that returns true; the children of a matched view are not searched. The post-based
 * variants wait for layout, read each view's window position or right edge, and push every view
 * right to match the furthest one. The text-width variants measure label text at once and pad
 * shorter labels so all text ends at the same x. Each variant adds to leftMargin rather than
 * setting it, then calls requestLayout on the root.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.framework.ui.widget.CcbTextView;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 对齐显示多个TextView
 */
public class CcbAlignTextHandler {
    /**
     * 对齐界面中的文本
     */
    public static void textViewAlignRight(Activity activity) {
        // Takes the first child of the content frame, which is the root of the layout given to
        // setContentView; the other Activity overloads use the same lookup.
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View mainView = contentView.getChildAt(0);

        textViewAlignRight(mainView);
    }

    /**
     * maxLength becomes the ignore length, so passing -1 includes every label.
     */
    public static void textViewAlignRight(Activity activity, int maxLength) {
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View mainView = contentView.getChildAt(0);
        textViewAlignRight(mainView, maxLength);
    }

    /**
     * With ignoreEnd true, a trailing colon is left out when labels are measured.
     */
    public static void textViewAlignRight(Activity activity, boolean ignoreEnd) {
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View mainView = contentView.getChildAt(0);
        textViewAlignRight(mainView, ignoreEnd);
    }

    public static void viewAlignLeft(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View mainView = contentView.getChildAt(0);
        viewAlignLeft(mainView);

    }

    /**
     * Left-aligns marked views by moving each one right until its window x equals the largest x
     * among them. Example: views at x 40 and 100 give maxLeft 100, so the first view's leftMargin
     * grows by 60 and the second's by 0.
     */
    public static void viewAlignLeft(final View view) {
        final List<View> finalAlignList = findAlignLeftViews(view, Collections.synchronizedList(new LinkedList<View>()));

        /*
         * view.post方法执行时，说明view已经布局完毕，就可以根据view的宽度进行布局了
         * （此时，通过view的getWidth得到是View的实际大小，如果直接在onCreate-setContentView方法中调用getWidth，一般都会返回0）
         */
        view.post(new Runnable() {
            @Override
            public void run() {
                // Starting at 0 means an empty list changes nothing, and only requestLayout runs.
                int maxLeft = 0;
                for (View tempView : finalAlignList) {
                    int[] l = new int[2];
                    // Window coordinates let views in different parent groups be compared on one
                    // axis.
                    tempView.getLocationInWindow(l);
                    if (l[0] > maxLeft) {
                        maxLeft = l[0];
                    }
                }

                for (View tempView : finalAlignList) {
                    int[] l = new int[2];
                    tempView.getLocationInWindow(l);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tempView
                            .getLayoutParams();
                    // The cast requires each marked view's parent to use margin-based layout
                    // params.
                    layoutParams.leftMargin += (maxLeft - l[0]);

                }
                // Requesting layout on the root applies the changed margins in the next layout
                // pass.
                view.requestLayout();
            }
        });
    }

    /**
     * 对齐TextView
     */
    public static void textViewAlignRight(final View view) {
        // The right-edge pass is posted because getRight() is still 0 before the first layout.
        final List<CcbTextView> finalAlignList = findAlignRightViews(view,
                Collections.synchronizedList(new LinkedList<CcbTextView>()));

        /*
         * view.post方法执行时，说明view已经布局完毕，就可以根据view的宽度进行布局了
		 * （此时，通过view的getWidth得到是View的实际大小，如果直接在onCreate-setContentView方法中调用getWidth，一般都会返回0）
		 */
        view.post(new Runnable() {

            @Override
            public void run() {
                int maxRight = 0;//最右边文字的右侧位置
                for (CcbTextView ccbTextView : finalAlignList) {
                     /*
                     *getRight()方法只能用来获取某个view的右边界位置（即：不含margin部分的view的右边界位置），
                     * 在View的方法中，没有提供“获取某个view包含左margin和右padding的右边界位置”这样的方法
                     * 所以遍历TextView时，使用这个方法得到的宽度可能会是错误的
                     */
                    int right = ccbTextView.getRight();

                    if (right > maxRight) {
                        maxRight = right;
                    }
                }

                // Example: right edges 200 and 260 give maxRight 260, so the first label's
                // leftMargin grows by 60 and its right edge moves to 260. getRight() is in the
                // parent's coordinates, unlike the window positions used for left alignment.
                for (CcbTextView ccbTextView : finalAlignList) {
                    int right = ccbTextView.getRight();

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ccbTextView
                            .getLayoutParams();
                    layoutParams.leftMargin += (maxRight - right);

                }
                view.requestLayout();
            }
        });
    }

    /**
     * Aligns by measured text width instead of view bounds, so it runs at once without post,
     * because Paint.measureText depends only on the text and the paint. An ignoreLen of -1
     * includes every label. Otherwise labels longer than ignoreLen characters are skipped both
     * when finding the widest label and when shifting, so they keep their margins.
     */
    public static void textViewAlignRight(final View view, int ignoreLen) {
        final List<CcbTextView> finalAlignList = findAlignRightViews(view,
                Collections.synchronizedList(new LinkedList<CcbTextView>()));

        int maxRight = 0;//最宽文字的宽度
        for (CcbTextView ccbTextView : finalAlignList) {
            Paint paint = ccbTextView.getPaint();
            String content = ccbTextView.getText().toString();
            if (-1 != ignoreLen) {
                if (content.length() > ignoreLen) {
                    continue;

                }
            }

            // Width is truncated to int. Example: widths 50 and 100 give maxRight 100, so the
            // 50-wide label gains 50 of leftMargin and the 100-wide label gains 0.
            int width = (int) paint.measureText(content);
            if (width > maxRight) {
                maxRight = width;
            }
        }

        for (CcbTextView ccbTextView : finalAlignList) {
            Paint paint = ccbTextView.getPaint();
            String content = ccbTextView.getText().toString();
            if (-1 != ignoreLen) {
                if (content.length() > ignoreLen) {
                    continue;

                }
            }

            int width = (int) paint.measureText(content);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ccbTextView
                    .getLayoutParams();
            layoutParams.leftMargin += (maxRight - width);

        }
        view.requestLayout();


    }

    /**
     * Same width alignment, but with ignoreEnd true an ASCII or full-width trailing colon is
     * dropped before measuring. The text before the colons is aligned and the colons extend past
     * the shared edge. Both passes strip the colon the same way, so their widths match.
     */
    public static void textViewAlignRight(final View view, boolean ignoreEnd) {
        final List<CcbTextView> finalAlignList = findAlignRightViews(view,
                Collections.synchronizedList(new LinkedList<CcbTextView>()));

        int maxRight = 0;//最宽文字的宽度
        for (CcbTextView ccbTextView : finalAlignList) {
            Paint paint = ccbTextView.getPaint();
            String content = ccbTextView.getText().toString();
            if (ignoreEnd) {
                if (content.endsWith(":") || content.endsWith("：")) {
                    content = content.substring(0, content.length() - 1);
                }
            }

            int width = (int) paint.measureText(content);
            if (width > maxRight) {
                maxRight = width;
            }
        }

        for (CcbTextView ccbTextView : finalAlignList) {
            Paint paint = ccbTextView.getPaint();
            String content = ccbTextView.getText().toString();
            if (ignoreEnd) {
                if (content.endsWith(":") || content.endsWith("：")) {
                    content = content.substring(0, content.length() - 1);
                }
            }

            int width = (int) paint.measureText(content);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ccbTextView
                    .getLayoutParams();
            layoutParams.leftMargin += (maxRight - width);

        }
        view.requestLayout();


    }


    /**
     * 找出指定范围内所有需要对齐的TextView
     */
    private static List<CcbTextView> findAlignRightViews(View view, List<CcbTextView> list) {
        // A marked CcbTextView is collected and returned without looking further; an unmarked one
        // falls through to the ViewGroup check.
        if (view instanceof CcbTextView) {
            CcbTextView ccbTextView = (CcbTextView) view;
            if (ccbTextView.isAlignRight()) {
                list.add(ccbTextView);

                return list;
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childcount = viewGroup.getChildCount();

            // Children are visited in index order, so the list follows tree order; every recursive
            // call fills the same list in place.
            for (int i = 0; i < childcount; i++) {
                View childView = viewGroup.getChildAt(i);

                findAlignRightViews(childView, list);
            }
        }

        return list;
    }

    private static List<View> findAlignLeftViews(View view, List<View> list) {
        Method method;
        boolean isAlignLeft = false;
        try {
            // getMethod finds only public methods, inherited ones included. Any failure, such as
            // no such method or a null or non-Boolean result, is swallowed and leaves isAlignLeft
            // false, so the view is simply searched for children.
            method = view.getClass().getMethod("isAlignLeft");
            method.setAccessible(true);
            Object result = method.invoke(view);
            isAlignLeft = (Boolean) result;

        } catch (Exception e) {
        }
        if (isAlignLeft) {
            list.add(view);

            return list;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childcount = viewGroup.getChildCount();

            for (int i = 0; i < childcount; i++) {
                View childView = viewGroup.getChildAt(i);

                findAlignLeftViews(childView, list);
            }
        }
        return list;
    }
}
