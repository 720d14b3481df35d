/*
 * Builds a Cryptor from a coder name: "None", in any letter case, returns text unchanged, and any
 * other name is instantiated through its public no-argument constructor.
 */
package com.renrilia.crypt;

import com.renrilia.util.BaseException;

/**
 * 解密器工厂：None为不加密，其他为Cryptor实现类的类名。
 */
public class CryptorFactory {
	public static Cryptor newCryptor(String coder) {
		if (coder.equalsIgnoreCase("None")) {
			return (text, key) -> text;
		}
		try {
			return (Cryptor) Class.forName(coder).getConstructor().newInstance();
		} catch (Exception ex) {
			throw new BaseException("Can not find coder:" + coder, ex);
		}
	}
}
