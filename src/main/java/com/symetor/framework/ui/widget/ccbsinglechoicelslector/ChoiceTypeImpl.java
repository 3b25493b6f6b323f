/*
 * Value holder for ChoiceType with a group name, display text and sort key set through setters. It
 * keeps Object's identity equals, so list lookups match only the same instance.
 */
package com.symetor.framework.ui.widget.ccbsinglechoicelslector;

/**
 * ChoiceType 的默认实现
 */

public class ChoiceTypeImpl implements ChoiceType{
    private String mChoiceType;
    private String mContent;
    /**
     * Sort key that the selector's setDatas uses to order items.
     */
    private int mBelongListPosition;

    @Override
    public String getChoiceType() {
        return mChoiceType;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public int getBelongListPosition() {
        return mBelongListPosition;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setChoiceType(String choiceType) {
        mChoiceType = choiceType;
    }

    public void setBelongListPosition(int belongListPostion) {
        mBelongListPosition = belongListPostion;
    }
}
