package com.symetor.framework.ocr.ocrentity;

/**
 * OCR识别结果Bean基类
 */
public abstract class OcrBaseEntity {
}
