/*
 * Binds XML to a bean by reflection. The text is parsed as UTF-8 with the default DOM parser, and
 * the container element is chosen from it. The text of each direct child element is then copied
 * into a String field of the same name on a new instance.
 */
package com.symetor.common.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML与对象转换
 */
public class XmlUtils {

    /**
     * 取XML中第一个名为wholeBean的元素(为空时取根元素)，把它的子元素文字按同名写入clazz的字符串字段
     */
    public static <T> T getBean(String xml, String wholeBean, Class<T> clazz) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element bean = doc.getDocumentElement();
        // When the root already has the wanted name it is used without searching;
        // getElementsByTagName searches in document order, so the first match wins.
        if (wholeBean != null && wholeBean.length() > 0 && !wholeBean.equals(bean.getTagName())) {
            NodeList found = doc.getElementsByTagName(wholeBean);
            if (found.getLength() == 0) {
                throw new IllegalArgumentException("no element " + wholeBean);
            }
            bean = (Element) found.item(0);
        }
        // clazz must have an accessible no-argument constructor.
        T result = clazz.getDeclaredConstructor().newInstance();
        NodeList children = bean.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Text, comment and whitespace nodes between elements are skipped.
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Looks for the field on clazz first and then on its superclasses. The first declared
            // match ends the search, and if that field is not a String it stays unset. Example:
            // <name>x</name> sets a String field name to "x"; an element with no matching field is
            // ignored.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(child.getNodeName());
                    if (field.getType() == String.class) {
                        field.setAccessible(true);
                        // getTextContent joins the text of any nested elements too.
                        field.set(result, child.getTextContent());
                    }
                    break;
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
        return result;
    }
}
