package com.renrilia.util.except;

import com.renrilia.util.BaseException;

import org.slf4j.helpers.MessageFormatter;

/**
 * 构建带错误代码的异常。
 */
public class ExceptionFactory {
	/**
	 * 构建异常，消息为代码加上以参数依次替换{}后的模板。
	 * @param code 错误代码
	 * @param pattern 消息模板
	 * @param args 参数
	 * @return 异常
	 */
	public static BaseException build(String code, String pattern, Object... args) {
		return new BaseException(code + ":" + MessageFormatter.arrayFormat(pattern, args).getMessage(), null);
	}
}
