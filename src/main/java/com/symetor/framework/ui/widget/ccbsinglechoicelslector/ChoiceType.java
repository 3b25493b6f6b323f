/*
 * Read-only view of one choice: its type, text and list position.
 */
package com.symetor.framework.ui.widget.ccbsinglechoicelslector;

/**
 * 单选列表中的一项：所属类别、内容和所在列表的位置
 */
public interface ChoiceType {

    String getChoiceType();

    String getContent();

    int getBelongListPosition();
}
