/*
 * Reads a request object's annotated public fields through reflection and returns them as a
 * name-to-text map ready to send. Values come from toString, and empty optional ones are dropped.
 * The annotation can rename a field or name a charset to apply.
 */
package com.symetor.framework.transaction.securityserver;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.transaction.TransactionRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：提取传入的类的所有被TransactionRequest.Parameter注解的公共字段
 * <p>
 * 注解的三个参数分别是：
 * <p>
 * 参数名（默认为变量名）
 * <p>
 * 参数是否必填，为true时即使值为空也会发送
 * <p>
 * 编码方式，默认为空
 */
public class ParameterExactUtils {
	/**
	 * 通过反射获取Request中需要发送的参数
	 * 
	 * @param request
	 *            TransactionRequest
	 * @param classType
	 *            TransactionRequest class type
	 * @return Map key是参数名，value是参数的值
	 */
	public static Map<String, String> getRequestParams(final TransactionRequest request, Class<? extends  TransactionRequest> classType) {
		Map<String, String> map = new HashMap<>();

		// getFields returns public fields only, inherited ones included, so private or protected
		// fields are never sent even if annotated.
		final Field[] fields = classType.getFields();
		for (final Field field : fields) {
			if (field.isAnnotationPresent(TransactionRequest.Parameter.class)) {
				final TransactionRequest.Parameter parameter = field.getAnnotation(TransactionRequest.Parameter.class);

				// 变量关键字
				String transName = field.getName();
				String paramName = transName;
				// 变量内容
				String paramValue = "";
				try {
					final Object object = field.get(request);
					// A null field value stays the empty string, and a read failure is only
					// logged, so both are treated like an empty value below.
					if (object != null) {
						paramValue = object.toString();
					}
				} catch (final Exception e) {
					MbsLogManager.logE(e.toString());
				}

				if (TextUtils.isEmpty(paramValue) && !parameter.required()) {
					continue;
				}
				if (!TextUtils.isEmpty(parameter.name())) {
					paramName = parameter.name();
				}

				if (!TextUtils.isEmpty(parameter.charset())) {
					try {
						// Encodes and then decodes with the same charset, so characters that
						// charset cannot represent come back as its replacement character.
						paramValue = new String(paramValue.getBytes(parameter.charset()), parameter.charset());
					} catch (UnsupportedEncodingException e) {
						MbsLogManager.logE(e.toString());
					}
				}

				// Two fields mapped to the same name leave only the one processed last, and the
				// map's iteration order is unspecified.
				map.put(paramName, paramValue);
			}
		}
		return map;
	}
}
