/*
 * Checks text against two fixed word lists, one for weak passwords and one for sensitive words.
 * Matching ignores case and finds words inside longer text, and the first word found is returned.
 * Null input or no match returns null.
 */
package app.common;

// 弱密码及敏感词检查
public class PasswordCrypto {

	// 非安全要素字
	public static String[] passwordWords = {
		"password",
		"user",
		"admin",
		"pass",
		"name",
		"root",
		"iloveyou",
	};

	// 敏感词
	public static String[] sensitiveWords = {
		"admin",
		"root",
		"system",
		"user",
		"guest",
		"select", 
		"delete",
		"insert"
	};

	// 判断输入的字符串是否包含敏感词
	public static String findSensitiveWord(String content) {
		if (content != null) {
			String input = content.toLowerCase();
			for (String word : sensitiveWords) {
				if (input.contains(word)) {
					return word; // 返回找到的敏感词
				}
			}
		}
		return null; // 未找到敏感词
	}

	// 判断输入的字符串是否包含非安全要素字
	public static String findPasswordWord(String content) {
		if (content != null) {
			String input = content.toLowerCase();
			// List order decides which word is reported: "MyPassword1" lowercases to "mypassword1"
			// and returns "password", not the later "pass".
			for (String word : passwordWords) {
				if (input.contains(word)) {
					return word; // 返回找到的非安全要素字
				}
			}
		}
		return null; // 未找到非安全要素字
	}
}
