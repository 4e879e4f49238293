/*
 * Static URL helpers for a servlet web layer. Percent-encoding and decoding of URI text use UTF-8
 * and two shared character BitSets. Query strings are parsed into parameter maps and rebuilt from
 * them. An encrypted query format round-trips a parameter map through newline joining, zip
 * compression, a cipher and URL-safe Base64 behind a short prefix. The private encryptQuery and
 * parseQuery pair are inverses: both use the '\n' separator and both skip URI encoding inside the
 * payload. The rest covers servlet tasks (download file names, client address, redirects,
 * Last-Modified checks, endpoint placeholders), plus host extraction and Chinese texts for HTTP
 * status codes.
 */
package com.miveza.util;

import com.miveza.jdwe.JDWE;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.security.Key;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.mail.internet.MimeUtility;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

/**
 * <p>
 * 简述：URL工具类。
 * 
 */
public final class URLUtil {
	static final org.slf4j.Logger logger = org.slf4j.LoggerFactory
			.getLogger(URLUtil.class);

	/** session标识 */
	public static final String JSESSIONID = "JSESSIONID";

	/** URI编码的默认字符集 (UTF-8) */
	public static final String URI_ENCODING_DEFAULT = "UTF-8";

	/** 终结点-方案（Scheme）：{scheme}，如：http */
	public static final String ENDPOINT_SCHEME = "{scheme}";

	/** 终结点-服务器名称（Server name）：{server.name}，如：127.0.0.1、localhost */
	public static final String ENDPOINT_SERVER_NAME = "{server.name}";

	/** 终结点-服务器端口（Server port）：{server.port}，如：8080 */
	public static final String ENDPOINT_SERVER_PORT = "{server.port}";

	/** 终结点-环境根（Context root）：{context.root}，如：abc */
	public static final String ENDPOINT_CONTEXT_ROOT = "{context.root}";

	/**
	 * 默认终结点URL { @link #ENDPOINT_SCHEME }://{ @link #ENDPOINT_SERVER_NAME}
	 * :{ @link #ENDPOINT_SERVER_PORT}/{ @link #ENDPOINT_CONTEXT_ROOT}
	 */
	public static final String DEFAULT_ENDPOINT = ENDPOINT_SCHEME + "://"
			+ ENDPOINT_SERVER_NAME + ':' + ENDPOINT_SERVER_PORT + '/'
			+ ENDPOINT_CONTEXT_ROOT;

	//URI字符集合属性（a-zA-Z0-9-_.*）
	private static final java.util.BitSet unescapedURIComponentSet = new java.util.BitSet(
			256);

	// URI字符集合属性（a-zA-Z0-9-_.*;/?:@&=+$,）
	private static final java.util.BitSet unescapedURISet;

	// 构建非转义保留字符集
	static {
		// Both sets are filled once at class load and only read afterwards. A set bit means
		// encode() copies that char as is. Chars above 255 are never set, so BitSet.get returns
		// false for them and they are always percent-encoded.
		int i;
		for (i = 'a'; i <= 'z'; i++) {
			unescapedURIComponentSet.set(i);
		}
		for (i = 'A'; i <= 'Z'; i++) {
			unescapedURIComponentSet.set(i);
		}
		for (i = '0'; i <= '9'; i++) {
			unescapedURIComponentSet.set(i);
		}
		unescapedURIComponentSet.set('-'); // 横线-
		unescapedURIComponentSet.set('_'); // 下划线_
		unescapedURIComponentSet.set('.'); // 句号.
		unescapedURIComponentSet.set('*'); // 星号*
		// The URI set is cloned from the component set before the reserved characters are added,
		// so the component set stays narrower. For example, encodeURI("a b/c") gives "a%20b/c",
		// while encodeURIComponent gives "a%20b%2Fc".
		unescapedURISet = (BitSet) unescapedURIComponentSet.clone();
		unescapedURISet.set(';');
		unescapedURISet.set('/');
		unescapedURISet.set('?');
		unescapedURISet.set(':');
		unescapedURISet.set('@');
		unescapedURISet.set('&');
		unescapedURISet.set('=');
		unescapedURISet.set('+');
		unescapedURISet.set('$');
		unescapedURISet.set(',');
	}

	/**
	 * 私有构造函数。
	 */
	private URLUtil() {
	}

	// 安全地用utf-8解码URI字符串
	public static String decodeURI(String value) {
		// Same path as decodeURIComponent. A null or empty value is returned as the same
		// reference. Malformed escapes make decode() throw IllegalArgumentException.
		if (value != null && value.length() > 0)
			return decode(value, URI_ENCODING_DEFAULT);
		else
			return value; // 不处理空字符串或空指针
	}

	/**
	 * 安全地用utf-8解码<code>application/x-www-form-urlencoded</code>字符串。
	 * <p>
	 * 不会把“+”号解析为空格。
	 * 
	 * @param value
	 * @return
	 */
	public static String decodeURIComponent(String value) {
		// decode() only rewrites '%' escapes, so "a+b" stays "a+b", while "a%20b" becomes "a b".
		if (value != null && value.length() > 0)
			return decode(value, URI_ENCODING_DEFAULT);
		else
			return value; // 不处理空字符串或空指针
	}

	// 安全地用utf-8编码URI字符串
	public static String encodeURI(String value) {
		// Unlike the decoders, a null or empty input gives "" here rather than null.
		if (value != null && value.length() > 0)
			return encode(value, URI_ENCODING_DEFAULT, unescapedURISet);
		else
			return ""; // 不处理空字符串或空指针
	}

	// 安全地用utf-8编码URI构件
	public static String encodeURIComponent(String value) {
		// Only letters, digits and - _ . * survive unescaped, so separators such as '&', '=' and
		// '/' inside a value cannot break the surrounding query.
		if (value != null && value.length() > 0)
			return encode(value, URI_ENCODING_DEFAULT,
					unescapedURIComponentSet);
		else
			return ""; // 不处理空字符串或空指针
	}

	/**
	 * 字母大小写差值。<br>
	 * ASCII字符集中，小写字母的编码比对应大写字母大32。例如大写字母E的ASCII编码为69，小写字母e的ASCII编码为101。
	 */
	private final static int caseDiff = 'a' - 'A';

	/* ###################内部方法区################### */

	// 编码（替换固定非转义字符）
	private static String encode(String s, String enc, BitSet dontNeedEncoding) {
		// Each run of characters that need encoding is gathered into charArrayWriter, converted to
		// bytes in one go and written as %XX per byte. Multi-byte characters therefore yield one
		// escape per UTF-8 byte.
		int sLen = s.length();
		boolean needToChange = false;
		StringBuilder out = new StringBuilder(sLen);
		CharArrayWriter charArrayWriter = new CharArrayWriter();

		// i is advanced inside the branches, not in the loop header, because the inner do-while
		// consumes a whole run of characters.
		for (int i = 0; i < sLen;) {
			int c = (int) s.charAt(i);
			// 判断当前字符是非转义字符集中，true为非转义
			if (dontNeedEncoding.get(c)) {
				// 非转义，追加当前字符非转义字符
				out.append((char) c);
				i++;
			} else {
				// The run continues until a character in the set or the end of the string. Its
				// last iteration reads the next character into c, which the outer loop reads
				// again.
				do {
					// 转换字符并写入缓存
					charArrayWriter.write(c);

					// UTF-16编码处理
					if (c >= 0xD800 && c <= 0xDBFF) { // 如果是UTF-16高代理（在U+D800至U+DBFF之间）
						// A high surrogate is written together with the low surrogate that follows
						// it, so getBytes sees a full code point instead of two lone halves.
						if ((i + 1) < sLen) {
							int d = (int) s.charAt(i + 1);
							if (d >= 0xDC00 && d <= 0xDFFF) { // 后跟U+DC00至U+DFFF之间的低代理时一并写入
								charArrayWriter.write(d);
								i++;
							}
						}
					}

					// 是否有更多字符
					i++;
				} while (i < sLen && !dontNeedEncoding.get((c = (int) s.charAt(i))));

				// 刷新缓冲区并重用
				charArrayWriter.flush();
				// The whole run is converted at once so that getBytes can encode surrogate pairs
				// and multi-byte characters as units.
				String str = new String(charArrayWriter.toCharArray());
				byte[] ba; // 字符串转成字节数组
				try {
					// An unknown charset name is wrapped in UtilException. The public callers
					// always pass UTF-8.
					ba = str.getBytes(enc);
				} catch (UnsupportedEncodingException e) {
					// 字符编码异常
					throw new UtilException(e);
				}
				// 编码成URI格式字符串
				for (int j = 0, len = ba.length; j < len; j++) {
					// Each byte becomes '%' plus two hex digits. The high nibble is masked with
					// 0xF after the shift, so sign extension of a negative byte does not matter.
					// For example, a space (0x20) gives "%20".
					out.append('%');
					char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
					// 把十六进制字母转换为大写
					if (Character.isLetter(ch)) {
						// Character.forDigit yields lower-case 'a' to 'f', and subtracting
						// caseDiff turns them upper-case, so byte 0xAD becomes "%AD" rather than
						// "%ad".
						ch -= caseDiff;
					}
					out.append(ch);
					ch = Character.forDigit(ba[j] & 0xF, 16);
					if (Character.isLetter(ch)) {
						ch -= caseDiff;
					}
					out.append(ch);
				}
				// The writer is reset so the next run starts empty. One writer is reused for the
				// whole string.
				charArrayWriter.reset();
				needToChange = true;
			}
		}

		// When nothing needed encoding, the original String instance is returned and the built
		// copy is discarded.
		return (needToChange ? out.toString() : s);
	}

	/**
	 * 解码（含有<code>%</code>号则解码）。
	 * 
	 * @throws IllegalArgumentException
	 *             转义格式不完整或含有非法十六进制字符时
	 */
	private static String decode(String s, String enc) {
		// Consecutive %XX escapes are gathered into one byte array and decoded together, so
		// "%E4%B8%AD" becomes one UTF-8 character rather than three broken ones. Other characters,
		// '+' included, are copied through unchanged.
		byte[] bytes = null;
		boolean needToChange = false;
		int numChars = s.length();
		StringBuilder sb = new StringBuilder(numChars > 500 ? numChars / 2
				: numChars);
		int i = 0;
		char c;

		while (i < numChars) {
			c = s.charAt(i);
			if (c == '%') { // 包含这样的字符%号就解码
				try {
					// The buffer is allocated once, at the first '%'. (numChars - i) / 3 is the
					// most escapes that can fit in the rest of the string, so later, shorter runs
					// also fit.
					if (bytes == null)
						bytes = new byte[(numChars - i) / 3];

					int pos = 0;
					// The loop needs two characters after the '%'. For "%4" it never runs, c is
					// still '%', and the incomplete-escape exception below is thrown. For "%G1",
					// parseInt fails and the NumberFormatException becomes
					// IllegalArgumentException.
					while ((i + 2) < numChars && c == '%') {
						bytes[pos++] = (byte) Integer.parseInt(
								s.substring(i + 1, i + 3), 16);
						i += 3;
						if (i < numChars)
							c = s.charAt(i);
					}
					// 末尾残留不完整的%转义
					if (i < numChars && c == '%')
						// 不完整的后缀编码格式（%）
						throw new IllegalArgumentException(
								"Incomplete trailing escape (%) pattern");
					// 按指定字符集还原字节
					sb.append(new String(bytes, 0, pos, enc));
					// needToChange records that at least one escape was decoded. Without it, the
					// original string is returned unchanged.
					needToChange = true;
				} catch (NumberFormatException e) {
					// URI编码格式不支持的非法字符
					throw new IllegalArgumentException(
							"Illegal hex characters in escape (%) pattern - "
									+ e.getMessage());
				} catch (UnsupportedEncodingException e) {
					// 字符编码异常
					throw new UtilException(e);
				}
			} else {
				// Plain characters are copied one at a time. The next '%' starts a new batch that
				// reuses the same byte buffer from position 0.
				sb.append(c);
				i++;
			}
		}
		// An input without '%' returns the same String instance.
		if (needToChange)
			return sb.toString();
		else
			return s;
	}

	/* ###################业务方法区################### */

	/**
	 * 添加编码文件名。
	 * 
	 * <pre>
	 * 根据客户端浏览器类型选择合适的方式对文件名编码。
	 * </pre>
	 * 
	 * @param request
	 * @param fileName
	 * @return
	 */
	public static String encodeFileName(HttpServletRequest request,
			String fileName) {
		// Null or empty names give "". Otherwise the name is first made safe for file systems by
		// FileUtil, then encoded according to the User-Agent header.
		if (fileName != null && fileName.length() > 0) {
			// 转换为文件系统安全的文件名
			fileName = FileUtil.toFileSystemSafeName(fileName);

			// 添加编码文件名
			String agent = request.getHeader("USER-AGENT");
			// The MSIE test must come before the Mozilla test because MSIE user agents also
			// contain "Mozilla". Agents matching neither get the sanitized name without encoding.
			if (agent != null && agent.indexOf("MSIE") >= 0) {
				fileName = URLUtil.encodeURIComponent(fileName);
			} else if (agent != null && agent.indexOf("Mozilla") >= 0) {
				try {
					// The name becomes a MIME encoded-word in UTF-8 with "B" (Base64) encoding. If
					// the charset is rejected, the sanitized name is returned as is.
					fileName = MimeUtility.encodeText(fileName, "UTF-8", "B");
				} catch (UnsupportedEncodingException e) {
				}
			}

			return fileName;
		} else {
			return "";
		}
	}

	/**
	 * 转换标准URL字符串参数的JDWE表达式。
	 * <p>
	 * 把标准URL字符串转换为参数对，并可用JDWE对每个值求值。
	 * 
	 * @param query
	 * @param jdwe
	 *            可选，值转换为JDWE表达式，传(JDWE) null关闭此参数。
	 * @return
	 */
	public static Map<String, Object> parseQuery(String query, JDWE jdwe) {
		// parseKeyValues splits on '&'. Its result holds either a String or an ArrayList of
		// Strings per key, the list presumably for repeated keys. Every value is URI-decoded. When
		// jdwe is given, the decoded text is evaluated, and on success the result replaces it: a
		// number such as 12.5 stays bare, anything else is wrapped by StringUtil.singleQuotes.
		Map<String, Object> parameters = StringUtil.parseKeyValues(query, "&",
				true);
		if (query != null) {
			for (Map.Entry<String, Object> me : parameters.entrySet()) {
				String key = me.getKey(); // 关键字

				// 获取名对应的值
				Object objValue = me.getValue();
				// A null value is left in the map untouched.
				if (objValue == null)
					continue; // 值为null，不处理直接后续处理

				// 处理数组
				if (objValue instanceof java.util.List) {
					// The list is cast to ArrayList, so parseKeyValues must supply that type for
					// list values. Elements are replaced in place.
					@SuppressWarnings("unchecked")
					ArrayList<String> values = (ArrayList<String>) objValue;
					for (int i = 0, size = values.size(); i < size; i++) {
						// 解码每个元素
						String strValue = decodeURIComponent(values.get(i));
						// The same jdwe instance is reused for every value, and hasError is
						// checked right after each evaluate call. When it reports an error, the
						// decoded raw string is kept.
						if (jdwe != null) {
							objValue = jdwe.evaluate(strValue, null);
							if (!jdwe.hasError()) {
								strValue = String.valueOf(objValue);
								// isFloatValue decides whether the evaluated text is numeric.
								// Numbers stay unquoted so callers can tell them from text.
								if (!NumberUtil.isFloatValue(strValue)) // 数字不加单引号
									strValue = StringUtil.singleQuotes(strValue);
							}
						}
						// The decoded, and possibly evaluated, value is written back at the same
						// index.
						values.set(i, strValue);
					}
					parameters.put(key, values); // 返回新的数组
				} else {
					// A non-null, non-list value is assumed to be a String. Any other type would
					// fail this cast.
					String strValue = decodeURIComponent((String) objValue); // 解码
					if (jdwe != null) {
						objValue = jdwe.evaluate(strValue, null);
						if (!jdwe.hasError()) {
							strValue = String.valueOf(objValue);
							if (!NumberUtil.isFloatValue(strValue)) // 数字不加单引号
								strValue = StringUtil.singleQuotes(strValue);
						}
					}
					parameters.put(key, strValue);
				}
			}
			return parameters;
		} else {
			return parameters;
		}
	}

	/**
	 * 转换标准URL字符串参数。
	 * <p>
	 * 把标准URL字符串转换为参数对，值经过URI解码。
	 * 
	 * @param query
	 * @return
	 */
	public static Map<String, Object> parseQuery(String query) {
		return parseQuery(query, (JDWE) null);
	}

	/**
	 * 加密解析查询字符串。
	 * <p>
	 * 去掉前缀后解密并解压，转换到参数对。
	 * 
	 * <pre>
	 * 注意：
	 * 解析后的查询字符串调用后销毁。
	 * </pre>
	 * 
	 * @param query
	 * @param key
	 * @param prefix
	 * @return
	 */
	private static Map<String, Object> parseQuery(String query, Key key,
			String prefix) {
		// The query must start with the prefix; everything after it is payload. The steps undo
		// encryptQuery in reverse: Base64 decode (commons-codec also accepts the URL-safe
		// alphabet), decrypt with the key, unzip, read as UTF-8, then split on '\n'. Values are
		// not URI-decoded because encryptQuery does not encode them. Any failure in these steps
		// becomes UtilException.
		try {
			byte[] cryptedData = Base64.decodeBase64(query.substring(prefix
					.length()));
			// 使用密钥和加密算法对参数进行解密
			byte[] zippedData = CipherUtil.decrypt(cryptedData, key);
			// 解压缩数据
			byte[] data = ZipUtil.unZip(zippedData);
			// UTF-8字节数组转换为字符串
			query = StringUtils.newStringUtf8(data);
			// 清空
			cryptedData = null;
			// The local references to the intermediate arrays are dropped after the plain text has
			// been rebuilt.
			zippedData = null;
			data = null;
			// The newline separator matches the '\n' kind used by encryptQuery when the payload
			// was built.
			return StringUtil.parseKeyValues(query, "\n", true);
		} catch (Exception e) {
			throw new UtilException("URL参数加密数据已损坏或者格式不支持！", e);
		}
	}

	/**
	 * 公钥加密解析查询字符串。
	 * <p>
	 * 公钥加密解析查询字符串到参数对。
	 * 
	 * <pre>
	 * 注意：
	 * 解析后的查询字符串调用后销毁。
	 * </pre>
	 * 
	 * @param query
	 * @param key
	 * @return
	 */
	public static Map<String, Object> parseQuery(String query, PublicKey key) {
		// Only a query that begins with the public-key prefix is decrypted. Any other query,
		// including one with the secret-key prefix, goes through the plain parser. A null query is
		// handed to parseQuery(String).
		if (query != null && query.startsWith(QUERY_BASE64_PUBLIC_KEY_ZIP))
			return parseQuery(query, key, QUERY_BASE64_PUBLIC_KEY_ZIP);
		else
			return parseQuery(query);
	}

	/**
	 * 对称密钥加密解析查询字符串。
	 * <p>
	 * 对称密钥加密解析查询字符串到参数对。
	 * 
	 * <pre>
	 * 注意：
	 * 解析后的查询字符串调用后销毁。
	 * </pre>
	 * 
	 * @param query
	 * @param key
	 * @return
	 */
	public static Map<String, Object> parseQuery(String query, SecretKey key) {
		if (query != null && query.startsWith(QUERY_BASE64_SECRET_KEY_ZIP))
			return parseQuery(query, key, QUERY_BASE64_SECRET_KEY_ZIP);
		else
			return parseQuery(query);
	}

	/**
	 * 公钥加密解析查询字符串。
	 * <p>
	 * 公钥加密解析查询字符串并还原为普通查询字符串。
	 * 
	 * <pre>
	 * 注意：
	 * 解析后的查询字符串调用后销毁。
	 * </pre>
	 * 
	 * @param query
	 * @param key
	 * @return
	 */
	public static String decryptQuery(String query, PublicKey key) {
		// After decryption, the parameters are rebuilt with '&' separators and URI-encoded values,
		// giving an ordinary query string. Input without the prefix is returned unchanged.
		if (query != null && query.startsWith(QUERY_BASE64_PUBLIC_KEY_ZIP))
			return URLUtil.buildQuery(parseQuery(query, key,
					QUERY_BASE64_PUBLIC_KEY_ZIP));
		else
			return query;
	}

	/**
	 * 对称密钥加密解析查询字符串。
	 * <p>
	 * 对称密钥加密解析查询字符串并还原为普通查询字符串。
	 * 
	 * <pre>
	 * 注意：
	 * 解析后的查询字符串调用后销毁。
	 * </pre>
	 * 
	 * @param query
	 * @param key
	 * @return
	 */
	public static String decryptQuery(String query, SecretKey key) {
		if (query != null && query.startsWith(QUERY_BASE64_SECRET_KEY_ZIP))
			return URLUtil.buildQuery(parseQuery(query, key,
					QUERY_BASE64_SECRET_KEY_ZIP));
		else
			return query;
	}

	/**
	 * 生成URL参数字符串。
	 * <p>
	 * 自定义 <code>URL</code>参数按 <code>parameters</code> Map 保存顺序生成参数字符串。
	 * 
	 * <pre>
	 * kind为参数间隔符号
	 * 调用范例：
	 * URLUtil.buildQuery("URL", parameters, '&', true);
	 * URLUtil.buildQuery("URL", parameters, '\n', true);
	 * 返回结果：
	 * URL?name1=value1&name2=value2&name3=value3&...&name4=value4
	 * URL?name1=value1\nname2=value2\nname3=value3\n...\nname4=value4
	 * </pre>
	 * 
	 * @param url
	 * @param parameters
	 * @param kind
	 * @param encode
	 * @return 返回 URL 参数字符串，encode为true时带URI编码。
	 */
	private static String buildQuery(String url,
			Map<String, Object> parameters, char kind, boolean encode) {
		// The capacity guess assumes about 16 chars per parameter. parameters must not be null
		// because size() is called on it. Pairs are written in the map's iteration order, each
		// followed by kind, and the last character is cut off at the end.
		StringBuilder sb = new StringBuilder(
				(url != null ? url.length() : 0) + parameters.size() * 16);

		// The separator after url depends on what url already holds. "a.jsp" gets '?', "a.jsp?x=1"
		// gets kind, and a url already ending in '?' or kind gets nothing.
		if (url != null && url.length() > 0) {
			sb.append(url);
			char last = url.charAt(url.length() - 1);
			if (last != '?' && last != kind) {
				if (url.indexOf('?') < 0)
					sb.append('?');
				else
					sb.append(kind);
			}
		}

		for (Map.Entry<String, Object> me : parameters.entrySet()) {
			// 获取名
			String key = me.getKey();
			// 获取名对应的值
			Object objValue = me.getValue();
			// A null value is written as "key=" with an empty value. Keys are never URI-encoded.
			if (objValue == null) {
				sb.append(key).append('=').append(kind); // 值为null，只输出键
				continue;
			}

			// 处理集合
			if (objValue instanceof java.util.Collection<?>) {
				// Each element of a collection is written as its own key=value pair under the same
				// key, so a list ["1","2"] for "k" gives "k=1&k=2". Null elements give "k=".
				@SuppressWarnings("unchecked")
				java.util.Collection<Object> collection = (java.util.Collection<Object>) objValue;
				for (Object item : collection) {
					// 获取每个数组元素
					String strValue;
					if (item == null) {
						strValue = "";
					} else if (item instanceof String) {
						strValue = (String) item;
						if (encode)
							strValue = encodeURIComponent(strValue); // 编码值的处理
					} else if (item instanceof Number) {
						// Numbers are formatted by NumberUtil and not URI-encoded, even when
						// encode is true.
						strValue = NumberUtil.toString((Number) item);
					} else {
						strValue = StringUtil.valueOf(item);
						if (encode)
							strValue = encodeURIComponent(strValue); // 编码值的处理
					}
					sb.append(key).append('=').append(strValue).append(kind); // 使用相同名添加数组元素值
				}
			} else if (objValue.getClass().isArray()) { // 处理普通数组
				// java.lang.reflect.Array copies each element into an Object[], boxing primitive
				// arrays, so int[] and String[] are handled by the same element code.
				Object[] values = new Object[Array.getLength(objValue)]; // 转换为数组（基本类型数组亦可）
				for (int i = 0; i < values.length; i++)
					values[i] = Array.get(objValue, i);
				int len;
				// An empty array writes nothing for its key.
				if ((len = values.length) > 0) {
					for (int i = 0; i < len; i++) {
						String strValue;
						// 获取每个数组元素
						if (values[i] == null) {
							strValue = "";
						} else if (values[i] instanceof String) {
							strValue = (String) values[i];
							if (encode)
								strValue = encodeURIComponent(strValue); // 编码值的处理
						} else if (values[i] instanceof Number) {
							strValue = NumberUtil.toString((Number) values[i]);
						} else {
							strValue = StringUtil.valueOf(values[i]);
							if (encode)
								strValue = encodeURIComponent(strValue); // 编码值的处理
						}
						// 使用相同名添加数组元素值
						sb.append(key).append('=').append(strValue).append(kind);
					}
				}
			} else {
				String strValue;
				// 获取每个元素
				if (objValue instanceof String) {
					// A single value follows the same rules as an element: Strings and other
					// objects are encoded when encode is true, Numbers are not.
					strValue = (String) objValue;
					if (encode)
						strValue = encodeURIComponent(strValue); // 编码值的处理
				} else if (objValue instanceof Number) {
					strValue = NumberUtil.toString((Number) objValue);
				} else {
					strValue = StringUtil.valueOf(objValue);
					if (encode)
						strValue = encodeURIComponent(strValue); // 编码值的处理
				}
				sb.append(key).append('=').append(strValue).append(kind);
			}
		}

		// 输出结果（去掉末尾的分隔符）
		if (sb.length() > 0) {
			// Removing the last character drops the trailing kind. When there are no parameters,
			// it instead drops the separator added after url. For example, url "a.jsp" with an
			// empty map gives "a.jsp?" and then "a.jsp", while "a.jsp?" itself comes back as
			// "a.jsp".
			sb.setLength(sb.length() - 1);
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 生成URL参数字符串。
	 * <p>
	 * 自定义 <code>URL</code>参数按 <code>parameters</code> Map 保存顺序生成参数字符串。
	 * 
	 * <pre>
	 * 调用范例：
	 * URLUtil.buildQuery("URL", parameters);
	 * 返回结果：
	 * URL?name1=value1&name2=value2&name3=value3&...&name4=value4
	 * </pre>
	 * 
	 * @param url
	 * @param parameters
	 * @return 返回 URL 参数字符串，带URI编码。
	 */
	public static String buildQuery(String url, Map<String, Object> parameters) {
		// Uses '&' separators and URI-encodes values.
		return buildQuery(url, parameters, '&', true);
	}

	/**
	 * <p>
	 * 根据 <code>parameters</code> 按 Map 的迭代顺序生成参数对。
	 * </p>
	 * 
	 * <pre>
	 * 调用范例：
	 * URLUtil.buildQuery(parameters);
	 * 返回结果：
	 * name1=value1&name2=value2&name3=value3&...&name4=value4
	 * </pre>
	 * 
	 * @param parameters
	 *            参数对
	 * @return 返回参数字符串
	 */
	public static String buildQuery(Map<String, Object> parameters) {
		// With a null url, the result holds only name=value pairs, or "" for an empty map.
		return buildQuery(null, parameters, '&', true);
	}

	/**
	 * 构建加密的URL参数字符串。
	 * <p>
	 * 参数对压缩、加密并经URL安全的Base64编码后，加上前缀生成URL参数字符串。
	 * 
	 * <pre>
	 * 返回结果：
	 * URL?=bpkz.[加密数据]
	 * URL?=bskz.[加密数据]
	 * </pre>
	 * 
	 * @param url
	 * @param parameters
	 * @param key
	 * @param prefix
	 * @return 返回加密后的 URL 参数字符串。
	 */
	private static String encryptQuery(String url,
			Map<String, Object> parameters, Key key, String prefix) {
		try {
			// Values are joined by '\n' without URI encoding. The private parseQuery splits on the
			// same character and does not decode. The UTF-8 bytes are zipped before encryption,
			// and the ciphertext is written as URL-safe Base64, which can sit in a URL without
			// further escaping.
			String query = buildQuery(null, parameters, '\n', false);
			byte[] data = StringUtils.getBytesUtf8(query);
			// 对参数进行Zip压缩
			byte[] zippedData = ZipUtil.zip(data);
			// 使用密钥和加密算法对参数进行加密
			byte[] cryptedData = CipherUtil.encrypt(zippedData, key);
			// 转换为URL安全的Base64字符串
			query = Base64.encodeBase64URLSafeString(cryptedData);
			// 清空
			cryptedData = null;
			zippedData = null;
			data = null;
			StringBuilder sb; // 拼接输出结果
			// With a url, the result is url + "?" + prefix + data. The prefix starts with '=',
			// which gives the form "URL?=bpkz.…". With a null url, prefix + data is returned,
			// which is exactly what parseQuery(query, key) checks with startsWith.
			if (url != null) {
				sb = new StringBuilder(prefix.length() + query.length()
						+ url.length() + 1);
				sb.append(url).append('?');
			} else {
				sb = new StringBuilder(prefix.length() + query.length());
			}
			sb.append(prefix).append(query);
			return sb.toString();
		} catch (Exception e) {
			throw new UtilException("URL参数加密数据失败！", e);
		}
	}

	/**
	 * 公钥加密URL参数字符串。
	 * <p>
	 * 使用公钥加密URL参数字符串。
	 * 
	 * <pre>
	 * 调用范例：
	 * URLUtil.encryptQuery("URL", parameters, key);
	 * 返回结果：
	 * URL?=bpkz.[加密数据]
	 * </pre>
	 * 
	 * @param url
	 * @param parameters
	 * @param key
	 * @return 返回加密后的 URL 参数字符串。
	 */
	public static String encryptQuery(String url,
			Map<String, Object> parameters, PublicKey key) {
		// The prefix chosen here selects which parseQuery and decryptQuery overloads will accept
		// the result.
		return encryptQuery(url, parameters, key, QUERY_BASE64_PUBLIC_KEY_ZIP);
	}

	/**
	 * 对称密钥加密URL参数字符串。
	 * <p>
	 * 使用对称密钥加密URL参数字符串。
	 * 
	 * <pre>
	 * 调用范例：
	 * URLUtil.encryptQuery("URL", parameters, key);
	 * 返回结果：
	 * URL?=bskz.[加密数据]
	 * </pre>
	 * 
	 * @param url
	 * @param parameters
	 * @param key
	 * @return 返回加密后的 URL 参数字符串。
	 */
	public static String encryptQuery(String url,
			Map<String, Object> parameters, SecretKey key) {
		return encryptQuery(url, parameters, key, QUERY_BASE64_SECRET_KEY_ZIP);
	}

	private static final String IP4_REGEX = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";
	private static final String MULTI_IP_DELIMITER = "/";

	/**
	 * 获得客户端IP地址。
	 * 
	 * <pre>
	 * separator不为null且有x-forwarded-for头时：
	 * 返回 request.getRemoteAddr() + separator + x-forwarded-for
	 * separator为null时：
	 * x-forwarded-for为单个IPV4地址则返回它，否则返回 request.getRemoteAddr()
	 * </pre>
	 * 
	 * @param request
	 * @param separator
	 *            可选，连接远端地址与代理地址的分隔符。
	 * @return
	 */
	public static String getRemoteAddr(HttpServletRequest request,
			String separator) {
		// A present, non-empty x-forwarded-for header is used in one of two ways, depending on
		// whether separator is null.
		String ip = request.getHeader("x-forwarded-for");
		if (null != ip && ip.length() > 0) {
			// 生成多代理IP地址（使用分隔符连接）
			if (null != separator) {
				return request.getRemoteAddr() + separator + ip;
			} else {
				// x-forwarded-for为单个IPV4地址时返回它
				if (ip.matches(IP4_REGEX)) {
					return ip;
				}
			}
		}

		// Reached when the header is absent or empty, or when separator is null and the header is
		// not a single IPv4 address.
		return request.getRemoteAddr();
	}

	/**
	 * 获得客户端IP地址。
	 * <p>
	 * 有x-forwarded-for头时使用“/”连接远端地址与代理地址，否则返回 request.getRemoteAddr()。
	 * 
	 * @param request
	 * @return
	 */
	public static String getRemoteAddr(HttpServletRequest request) {
		return getRemoteAddr(request, MULTI_IP_DELIMITER);
	}

	/**
	 * <p>
	 * 重定向一个URL，可用相关的目标资源重定向到另一个任意的URL。
	 * 
	 * @param request
	 * @param response
	 * @param url
	 *            目标URL资源位置
	 * @param serverForward
	 *            被忽略，始终向客户端发送重定向
	 * @throws UtilException
	 */
	public static void redirectURL(HttpServletRequest request,
			HttpServletResponse response, String url, boolean serverForward)
			throws IOException {
		// 始终使用客户端重定向
		serverForward = false;
		if (!serverForward) {
			// encodeRedirectURL lets the container add session tracking to the URL before the
			// client redirect is sent.
			response.sendRedirect(response.encodeRedirectURL(url));
		} else {
			RequestDispatcher rd = request.getRequestDispatcher(url);
			if (rd != null) {
				try {
					rd.forward(request, response);
				} catch (ServletException e) {
					throw new UtilException(url, e);
				}
			} else {
				throw new UtilException(url);
			}
		}
	}

	/** If-Modified-Since */
	private static final String HEADER_IFMODSINCE = "If-Modified-Since";
	/** Last-Modified */
	private static final String HEADER_LASTMOD = "Last-Modified";

	/**
	 * 设置最后的修改时间头访问缓存，如果客户端缓存未过期，则跳过响应。
	 * <p>
	 * 设置 Last-Modified 头只有文件有变化才继续响应，以便加快访问缓存。
	 * 
	 * @param request
	 *            http请求
	 * @param response
	 *            http响应
	 * @param lastModified
	 *            最后修改时间（毫秒）
	 * @return true到跳过响应，false继续响应。
	 */
	public static boolean setLastModified(HttpServletRequest request,
			HttpServletResponse response, long lastModified) {
		// A lastModified of 0 skips both the check and the header, and false is returned.
		if (0 != lastModified) {
			// 客户端缓存时间不早于最后修改时间（按秒取整）时返回304，跳过响应。
			long ifModifiedSince = request.getDateHeader(HEADER_IFMODSINCE);
			// getDateHeader returns -1 when the header is absent, which never passes this test.
			// lastModified is cut to whole seconds because HTTP dates carry no milliseconds:
			// lastModified 1500 becomes 1000, so a header value of 1000 gives 304.
			if (ifModifiedSince >= lastModified / 1000 * 1000) {
				response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
				return true;
			}
			// A Last-Modified header already on the response is kept. The 304 path above returns
			// before this point, so it never sets the header.
			if (!response.containsHeader(HEADER_LASTMOD)) {
				response.setDateHeader(HEADER_LASTMOD, lastModified);
			}
		}
		return false;
	}

	/**
	 * 公钥加密查询字符串标识。
	 * <p>
	 * 公钥加密查询字符串标识必须以“=”号开始，用来区分“=”号键值对。
	 */
	private static final String QUERY_BASE64_PUBLIC_KEY_ZIP = "=bpkz.";

	/**
	 * 对称密钥加密查询字符串标识。
	 * <p>
	 * 对称密钥加密查询字符串标识必须以“=”号开始，用来区分“=”号键值对。
	 */
	private static final String QUERY_BASE64_SECRET_KEY_ZIP = "=bskz.";

	/**
	 * <p>
	 * 格式化终结点 URL。
	 * </p>
	 * 
	 * <pre>
	 * 调用范例:
	 * formatEndpoint(request, URLUtil.DEFAULT_ENDPOINT);
	 * 返回:
	 * URL:http://127.0.0.1:8080/abc
	 * </pre>
	 * 
	 * @param request
	 * @param url
	 * @return 可能是按终结点URL格式的替代格式URL字符串。
	 */
	public static String formatEndpoint(HttpServletRequest request, String url) {
		int index;
		// A url with no '{' is returned unchanged, and so is null. Otherwise only the first
		// occurrence of each placeholder is replaced, in the order scheme, server name, port,
		// context root.
		if (url != null && (index = url.indexOf('{')) >= 0) {
			StringBuilder sb = new StringBuilder(url);
			// Each search starts where the previous placeholder was found, so placeholders are
			// expected in that order. Placed earlier in the string, a later placeholder is not
			// replaced.
			if ((index = sb.indexOf(ENDPOINT_SCHEME, index)) >= 0) {
				sb.replace(index, index + ENDPOINT_SCHEME.length(),
						request.getScheme());
			} else {
				// When a placeholder is missing, the next search falls back to the start of the
				// string.
				index = 0;
			}
			if ((index = sb.indexOf(ENDPOINT_SERVER_NAME, index)) >= 0) {
				sb.replace(index, index + ENDPOINT_SERVER_NAME.length(),
						request.getServerName());
			} else {
				index = 0;
			}
			if ((index = sb.indexOf(ENDPOINT_SERVER_PORT, index)) >= 0) {
				sb.replace(index, index + ENDPOINT_SERVER_PORT.length(),
						String.valueOf(request.getServerPort()));
			} else {
				index = 0;
			}
			if ((index = sb.indexOf(ENDPOINT_CONTEXT_ROOT, index)) >= 0) {
				// request.getSession() creates a session if none exists yet, so filling
				// {context.root} can start one.
				String path = request.getSession().getServletContext()
						.getContextPath();
				// The leading '/' of the context path is dropped because DEFAULT_ENDPOINT already
				// puts '/' before the placeholder. "/abc" gives "…:8080/abc", and the root context
				// "" gives "…:8080/".
				if (path == null)
					path = "";
				else if (path.length() > 0 && path.charAt(0) == '/')
					path = path.substring(1); // 获取环境根去掉前缀“/”符号
				sb.replace(index, index + ENDPOINT_CONTEXT_ROOT.length(), path);
			}
			url = sb.toString();
		}
		return url;
	}

	/**
	 * <p>
	 * 格式化默认终结点 URL （ {@link #DEFAULT_ENDPOINT} ）。
	 * </p>
	 * 
	 * <pre>
	 * 调用范例:
	 * formatEndpoint(request);
	 * 返回:
	 * URL:http://127.0.0.1:8080/abc
	 * </pre>
	 * 
	 * @param request
	 * @return 可能是按终结点URL格式的替代格式URL字符串。
	 */
	public static String formatEndpoint(HttpServletRequest request) {
		return formatEndpoint(request, DEFAULT_ENDPOINT);
	}

	/**
	 * 获取域名称。
	 * 
	 * <pre>
	 * URL字符串URI语法错误时抛出UtilException；主机名以.html或.htm结尾（地址化页面）时返回空串""。
	 * 
	 * 调用范例:
	 * URLUtil.getHost("http://127.0.0.1:8080/xxx");
	 * URLUtil.getHost("index.html");
	 * 返回：
	 * 127.0.0.1
	 * [空串]
	 * </pre>
	 * 
	 * @param URL
	 *            字符串
	 * @return 主机名（域名）
	 */
	public static String getHost(String URL) {
		// 协议头部不是HTTP/HTTPS时添加最前的“http://”作为协议头部
		if (!org.apache.commons.lang.StringUtils.startsWithIgnoreCase(URL,
				"http://")
				&& !org.apache.commons.lang.StringUtils.startsWithIgnoreCase(
						URL, "https://"))
			URL = "http://" + URL;
		String returnVal = "";
		try {
			java.net.URI uri = new java.net.URI(URL);
			returnVal = uri.getHost();
		} catch (Exception e) {
			throw new UtilException("该URL不合法");
		}
		// 域地址（html等地址化的认为该地址不是域地址）
		if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(returnVal,
				".html")
				|| org.apache.commons.lang.StringUtils.endsWithIgnoreCase(
						returnVal, ".htm"))
			returnVal = "";
		// java.net.URI.getHost can be null when the authority is not a plain host, and the
		// null-safe endsWith checks let that null through unchanged.
		return returnVal;
	}

	// ------------------------------------------------------ HTTP状态码说明
	private static final String HTTP_STATUS_CODE_100 = "继续。客户端应继续其请求";
	private static final String HTTP_STATUS_CODE_101 = "切换协议。服务器根据客户端的请求切换协议。只能切换到更高级的协议，例如，切换到HTTP的新版本协议";

	private static final String HTTP_STATUS_CODE_200 = "请求成功。一般用于GET与POST请求";
	private static final String HTTP_STATUS_CODE_201 = "已创建。成功请求并创建了新的资源";
	private static final String HTTP_STATUS_CODE_202 = "已接受。已经接受请求，但未处理完成";
	private static final String HTTP_STATUS_CODE_203 = "非授权信息。请求成功。但返回的meta信息不在原始的服务器，而是一个副本";
	private static final String HTTP_STATUS_CODE_204 = "无内容。服务器成功处理，但未返回内容。在未更新网页的情况下，可确保浏览器继续显示当前文档";
	private static final String HTTP_STATUS_CODE_205 = "重置内容。服务器处理成功，用户终端（例如:浏览器）应重置文档视图。可通过此返回码清除浏览器的表单域";
	private static final String HTTP_STATUS_CODE_206 = "部分内容。服务器成功处理了部分GET请求";

	private static final String HTTP_STATUS_CODE_300 = "多种选择非授权信息。请求成功。但返回的meta信息不在原始的服务器，而是一个副本。请求的资源可包括多个位置，相应可返回一个资源特征与地址的列表用于用户终端（例如:浏览器）选择";
	private static final String HTTP_STATUS_CODE_301 = "永久移动。请求的资源已被永久的移动到新URI，返回信息会包括新的URI，浏览器会自动定向到新URI。今后任何新的请求都应使用新的URI代替";
	private static final String HTTP_STATUS_CODE_302 = "临时移动。与301类似。但资源只是临时被移动。客户端应继续使用原有URI";
	private static final String HTTP_STATUS_CODE_303 = "查看其它地址。与301类似。使用GET和POST请求查看";
	private static final String HTTP_STATUS_CODE_304 = "未修改。所请求的资源未修改，服务器返回此状态码时，不会返回任何资源。客户端通常会缓存访问过的资源，通过提供一个头信息指出客户端希望只返回在指定日期之后修改的资源";
	private static final String HTTP_STATUS_CODE_305 = "使用代理。所请求的资源必须通过代理访问";
	private static final String HTTP_STATUS_CODE_306 = "已经被废弃的HTTP状态码";
	private static final String HTTP_STATUS_CODE_307 = "临时重定向。与302类似。使用GET请求重定向";

	private static final String HTTP_STATUS_CODE_400 = "客户端请求的语法错误，服务器无法理解";
	private static final String HTTP_STATUS_CODE_401 = "请求要求用户的身份认证";
	private static final String HTTP_STATUS_CODE_402 = "保留，将来使用";
	private static final String HTTP_STATUS_CODE_403 = "服务器理解请求客户端的请求，但是拒绝执行此请求";
	private static final String HTTP_STATUS_CODE_404 = "服务器无法根据客户端的请求找到资源（网页）。通过此代码，网站设计人员可设置";
	private static final String HTTP_STATUS_CODE_405 = "客户端请求中的方法被禁止";
	private static final String HTTP_STATUS_CODE_406 = "服务器无法根据客户端请求的内容特性完成请求";
	private static final String HTTP_STATUS_CODE_407 = "请求要求代理的身份认证，与401类似，但请求者应当使用代理进行授权";
	private static final String HTTP_STATUS_CODE_408 = "服务器等待客户端发送的请求时间过长，超时";
	private static final String HTTP_STATUS_CODE_409 = "服务器完成客户端的PUT请求时可能返回此代码，服务器处理请求时发生了冲突";
	private static final String HTTP_STATUS_CODE_410 = "客户端请求的资源已经不存在。410不同于404，如果资源以前有现在被永久删除了可使用410代码，网站设计人员可通过301代码指定资源的新位置";
	private static final String HTTP_STATUS_CODE_411 = "服务器无法处理客户端发送的不带Content";
	private static final String HTTP_STATUS_CODE_412 = "客户端请求信息的先决条件错误";
	private static final String HTTP_STATUS_CODE_413 = "由于请求的实体过大，服务器无法处理，因此拒绝请求。为防止客户端的连续请求，服务器可能会关闭连接。如果只是服务器暂时无法处理，则会包含一个Retry";
	private static final String HTTP_STATUS_CODE_414 = "请求的URI过长（URI通常为网址），服务器无法处理";
	private static final String HTTP_STATUS_CODE_415 = "服务器无法处理请求附带的媒体格式";
	private static final String HTTP_STATUS_CODE_416 = "客户端请求的范围无效";
	private static final String HTTP_STATUS_CODE_417 = "服务器无法满足Expect的请求头信息";

	private static final String HTTP_STATUS_CODE_500 = "服务器内部错误，无法完成请求";
	private static final String HTTP_STATUS_CODE_501 = "服务器不支持请求的功能，无法完成请求";
	private static final String HTTP_STATUS_CODE_502 = "充当网关或代理的服务器，从远端服务器接收到了一个无效的请求";
	private static final String HTTP_STATUS_CODE_503 = "由于超载或系统维护，服务器暂时的无法处理客户端的请求。延时的长度可包含在服务器的Retry";
	private static final String HTTP_STATUS_CODE_504 = "充当网关或代理的服务器，未及时从远端服务器获取请求";
	private static final String HTTP_STATUS_CODE_505 = "服务器不支持请求的HTTP协议的版本，无法完成处理";

	private static final String NO_SUCH_HTTP_STATUS_CODE = "未找到对应的状态码解释";

	/**
	 * <p>
	 * 查询HTTP状态码的说明。
	 * </p>
	 * <ul>
	 * 分5大类：
	 * <li>1XX 信息，服务器收到请求，需要请求者继续执行操作
	 * <li>2XX 成功，操作被成功接收并处理
	 * <li>3XX 重定向，需要进一步的操作以完成请求
	 * <li>4XX 客户端错误，请求包含语法错误或无法完成请求
	 * <li>5XX 服务器错误，服务器在处理请求的过程中发生了错误
	 * </ul>
	 * 
	 * @param statusCode
	 *            HTTP 状态码，支持 100-101、200-206、300-307、400-417、500-505
	 * @return 返回HTTP状态码的中文解释。
	 */
	public static String getStatusMessage(int statusCode) {
		// Each supported code maps to a fixed Chinese text.
		switch (statusCode) {
		case HttpServletResponse.SC_CONTINUE:
			return HTTP_STATUS_CODE_100;
		case HttpServletResponse.SC_SWITCHING_PROTOCOLS:
			return HTTP_STATUS_CODE_101;
		case HttpServletResponse.SC_OK:
			return HTTP_STATUS_CODE_200;
		case HttpServletResponse.SC_CREATED:
			return HTTP_STATUS_CODE_201;
		case HttpServletResponse.SC_ACCEPTED:
			return HTTP_STATUS_CODE_202;
		case HttpServletResponse.SC_NON_AUTHORITATIVE_INFORMATION:
			return HTTP_STATUS_CODE_203;
		case HttpServletResponse.SC_NO_CONTENT:
			return HTTP_STATUS_CODE_204;
		case HttpServletResponse.SC_RESET_CONTENT:
			return HTTP_STATUS_CODE_205;
		case HttpServletResponse.SC_PARTIAL_CONTENT:
			return HTTP_STATUS_CODE_206;
		case HttpServletResponse.SC_MULTIPLE_CHOICES:
			return HTTP_STATUS_CODE_300;
		case HttpServletResponse.SC_MOVED_PERMANENTLY:
			return HTTP_STATUS_CODE_301;
		case HttpServletResponse.SC_MOVED_TEMPORARILY:
			return HTTP_STATUS_CODE_302;
		case HttpServletResponse.SC_SEE_OTHER:
			return HTTP_STATUS_CODE_303;
		case HttpServletResponse.SC_NOT_MODIFIED:
			return HTTP_STATUS_CODE_304;
		case HttpServletResponse.SC_USE_PROXY:
			return HTTP_STATUS_CODE_305;
		// 306 is a literal because HttpServletResponse defines no constant for it.
		case 306:
			return HTTP_STATUS_CODE_306;
		case HttpServletResponse.SC_TEMPORARY_REDIRECT:
			return HTTP_STATUS_CODE_307;
		case HttpServletResponse.SC_BAD_REQUEST:
			return HTTP_STATUS_CODE_400;
		case HttpServletResponse.SC_UNAUTHORIZED:
			return HTTP_STATUS_CODE_401;
		case HttpServletResponse.SC_PAYMENT_REQUIRED:
			return HTTP_STATUS_CODE_402;
		case HttpServletResponse.SC_FORBIDDEN:
			return HTTP_STATUS_CODE_403;
		case HttpServletResponse.SC_NOT_FOUND:
			return HTTP_STATUS_CODE_404;
		case HttpServletResponse.SC_METHOD_NOT_ALLOWED:
			return HTTP_STATUS_CODE_405;
		case HttpServletResponse.SC_NOT_ACCEPTABLE:
			return HTTP_STATUS_CODE_406;
		case HttpServletResponse.SC_PROXY_AUTHENTICATION_REQUIRED:
			return HTTP_STATUS_CODE_407;
		case HttpServletResponse.SC_REQUEST_TIMEOUT:
			return HTTP_STATUS_CODE_408;
		case HttpServletResponse.SC_CONFLICT:
			return HTTP_STATUS_CODE_409;
		case HttpServletResponse.SC_GONE:
			return HTTP_STATUS_CODE_410;
		case HttpServletResponse.SC_LENGTH_REQUIRED:
			return HTTP_STATUS_CODE_411;
		case HttpServletResponse.SC_PRECONDITION_FAILED:
			return HTTP_STATUS_CODE_412;
		case HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE:
			return HTTP_STATUS_CODE_413;
		case HttpServletResponse.SC_REQUEST_URI_TOO_LONG:
			return HTTP_STATUS_CODE_414;
		case HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE:
			return HTTP_STATUS_CODE_415;
		case HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE:
			return HTTP_STATUS_CODE_416;
		case HttpServletResponse.SC_EXPECTATION_FAILED:
			return HTTP_STATUS_CODE_417;
		case HttpServletResponse.SC_INTERNAL_SERVER_ERROR:
			return HTTP_STATUS_CODE_500;
		case HttpServletResponse.SC_NOT_IMPLEMENTED:
			return HTTP_STATUS_CODE_501;
		case HttpServletResponse.SC_BAD_GATEWAY:
			return HTTP_STATUS_CODE_502;
		case HttpServletResponse.SC_SERVICE_UNAVAILABLE:
			return HTTP_STATUS_CODE_503;
		case HttpServletResponse.SC_GATEWAY_TIMEOUT:
			return HTTP_STATUS_CODE_504;
		case HttpServletResponse.SC_HTTP_VERSION_NOT_SUPPORTED:
			return HTTP_STATUS_CODE_505;
		// Any code outside the listed ones, including codes from other ranges, gets the "not
		// found" text instead of an exception.
		default:
			return NO_SUCH_HTTP_STATUS_CODE;
		}
	}
}
