/*
 * Immutable title and content pair: both fields are final and set only in the constructor, and
 * Serializable lets it travel as an Intent or Bundle extra.
 */
package com.symetor.framework.ui.widget.ProtocolActivity;

import java.io.Serializable;

/**
 * 协议：标题和内容
 */
public class CcbProtocolEntity implements Serializable {

    private final String title;

    private final String content;

    public CcbProtocolEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
