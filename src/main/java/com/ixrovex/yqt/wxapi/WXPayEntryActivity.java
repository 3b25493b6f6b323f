/*
 * Declares WXPayEntryActivity as an EntryActivity with no members of its own.
 */
package com.ixrovex.yqt.wxapi;

public class WXPayEntryActivity extends EntryActivity {
}
