package com.renrilia.crypt;

/**
 * 解密器。
 */
public interface Cryptor {
	/**
	 * 解密。
	 * @param text 密文
	 * @param key 密钥
	 * @return 明文
	 */
	public String decrypt(String text, String key);
}
