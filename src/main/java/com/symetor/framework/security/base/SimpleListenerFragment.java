/*
 * Fragment base that keeps its host activity both as its Context and as a typed listener, set when
 * the fragment attaches.
 */
package com.symetor.framework.security.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public abstract class SimpleListenerFragment<T extends SimpleFragmentListener> extends Fragment {
    protected T listener;
    protected Context mContext;

    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;

        try {
            // T erases to SimpleFragmentListener, so at runtime this cast checks only that
            // interface; a host that implements it passes here even if it lacks the subclass's
            // narrower T.
            @SuppressWarnings("unchecked")
            T t = (T) activity;
            listener = t;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implements " + SimpleFragmentListener.class.getSimpleName());
        }
    }
}
