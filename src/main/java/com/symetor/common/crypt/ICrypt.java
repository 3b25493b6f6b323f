/*
 * Contract for reversible encryption of single characters and of whole strings.
 */
package com.symetor.common.crypt;

/**
 * 字符加解密接口
 */
public interface ICrypt {

    char encrypt(char ch);

    char decrypt(char ch);

    String encrypt(String src);

    String decrypt(String dest);
}
