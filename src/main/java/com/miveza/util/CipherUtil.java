/*
 * Wraps the Java Cryptography Architecture for three jobs. It rebuilds RSA keys from encoded bytes
 * and turns raw bytes or strings into secret keys, DES by default. It also encrypts data in one of
 * three ways: directly, as hex text tagged "{ALGORITHM}" with a four-character prefix taken from
 * the clock, or in a hybrid layout. In the hybrid layout a new DES session key is encrypted by an
 * exchange key and stored in a length-prefixed blob ahead of the data. Every encrypt and decrypt
 * call routes through the private cipher method, which picks the transformation from
 * key.getAlgorithm(), and checked JCA exceptions surface as UtilException. The only shared state
 * is the lazily created DES KeyGenerator. Text is encoded in GB18030 unless another charset is
 * given.
 */
package com.miveza.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {
    private CipherUtil() {
    }

    /**
     * decryptWithHeader returns hex strings shorter than this unchanged, without trying to decrypt
     * them; encryptWithHeader also adds this value as spare builder capacity.
     */
    public static final int CRYPT_LEAST_HEX_LEN = 16;
    
    public static final int HEADER_PREFIX_LEN = 4;// 用于标识本系统加密内容的头位长度(取当前毫秒数末4位)。

    public static final int KEY_PAIR_SIZE = 2048;// 非对称密钥对尺寸。

    public static final String PREFIX = "{";// 用于标识本系统加密内容的起始段

    public static final String SUFFIX = "}";// 用于标识本系统加密内容的终结段

    public static final String CHARSET_DEFAULT = "GB18030";// 默认字符集名

    public static final String ALGORITHM_DES = "DES";// 默认对称密钥加密算法名

    public static final String ALGORITHM_RSA = "RSA";// 非对称密钥对加密算法名

    /**
     * Generates a fresh 2048-bit RSA pair on each call and prints each key's encoding format and
     * its encoded bytes in hex. Decoding those hex strings gives the bytes that getPublicKey and
     * getPrivateKey accept.
     */
    public static void printKeyPair() {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(CipherUtil.ALGORITHM_RSA);
            kpg.initialize(CipherUtil.KEY_PAIR_SIZE);
            // 生成密匙对
            KeyPair pair = kpg.generateKeyPair();
            // 得到公钥
            RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
            // 得到私钥
            RSAPrivateKey privateKey = (RSAPrivateKey) pair.getPrivate();
            // 以十六进制字符串将生成的密钥输出到控制台
            System.out.print(publicKey.getFormat());
            System.out.print(" publicKey = \"");
            System.out.print(StringUtil.toHexString(publicKey.getEncoded()));
            System.out.println("\"");
            // privateKey
            System.out.print(privateKey.getFormat());
            System.out.print(" privateKey = \"");
            System.out.print(StringUtil.toHexString(privateKey.getEncoded()));
            System.out.println("\"");
        } catch (NoSuchAlgorithmException e) {
            throw new UtilException(e);
        }
    }

    
    public static PublicKey getPublicKey(String algorithm, byte[] encodedKey) {
        try {
            // 由编码字节恢复公钥
            KeyFactory keyFactory;
            // Expects the X.509 encoding returned by PublicKey.getEncoded(); any other byte layout
            // fails in generatePublic and is rethrown as UtilException.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
            keyFactory = KeyFactory.getInstance(algorithm);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new UtilException(e);
        } catch (InvalidKeySpecException e) {
            throw new UtilException(e);
        }
    }
    
    public static PublicKey getPublicKey(byte[] encodedKey) {
        return getPublicKey(ALGORITHM_RSA, encodedKey);
    }
    
    public static PrivateKey getPrivateKey(String algorithm, byte[] encodedKey) {
        try {
            // Expects the PKCS#8 encoding returned by PrivateKey.getEncoded().
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            return keyFactory.generatePrivate(pkcs8KeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new UtilException(e);
        } catch (InvalidKeySpecException e) {
            throw new UtilException(e);
        }
    }

    public static PrivateKey getPrivateKey(byte[] encodedKey) {
        return getPrivateKey(ALGORITHM_RSA, encodedKey);
    }

    public static SecretKey getSecretKey(String algorithm, byte[] key) {
        try {
            // DESKeySpec keeps only the first 8 bytes, so a longer key such as the MD5Util digest
            // is cut down. Fewer than 8 bytes raises InvalidKeyException, rethrown as
            // UtilException. Other algorithms take the bytes whole.
            if (ALGORITHM_DES.equals(algorithm)) {
                key = (new DESKeySpec(key)).getKey();
            }
            return new SecretKeySpec(key, algorithm);
        } catch (InvalidKeyException e) {
            throw new UtilException(e);
        }
    }
    
    public static SecretKey getSecretKey(byte[] key) {
        return getSecretKey(ALGORITHM_DES, key);
    }
    
    public static SecretKey getSecretKey(String algorithm, String key) {
        // The text is never used directly as key material: it is passed through MD5Util.digest,
        // and those bytes become the key, truncated for DES as above.
        return getSecretKey(algorithm, MD5Util.digest(key));
    }
    
    public static SecretKey getSecretKey(String key) {
        return getSecretKey(ALGORITHM_DES, MD5Util.digest(key));
    }

    /**
     * Shared by all callers. It is volatile so that the reference set inside the synchronized
     * initializer is seen by the unsynchronized null check in getSecretKey().
     */
    private static volatile KeyGenerator desKeyGenerator;
    
    // 懒初始化。
    private static synchronized void initKeyGenerator() {
    	// Re-checked under the lock because two threads can both pass the outer null check in
    	// getSecretKey().
    	if (desKeyGenerator == null) {
    		try {
                // Disable the JIT.
    			Compiler.disable();
    			// The JIT is off only around this lookup and is re-enabled in the finally block,
    			// also when the algorithm is missing.
    			desKeyGenerator = KeyGenerator.getInstance("DES");
    		} catch (NoSuchAlgorithmException e) {
    			throw new UtilException(e);
    		} finally {
                // Enable the JIT.
                Compiler.enable();
    		}
    	}
    }

    /**
     * Each call returns a new random DES key from the shared generator; the hybrid encrypt uses it
     * as a one-time session key.
     */
    public static SecretKey getSecretKey() {
    	if (desKeyGenerator == null) {
    		initKeyGenerator();
    	}
        return desKeyGenerator.generateKey();
    }

    /**
     * The transformation is just the key's algorithm name, so the provider's default mode and
     * padding apply. With outputOffset above 0, the result starts with that many zeroed bytes for
     * the caller to fill, followed by getOutputSize(inputLen) bytes of room for the ciphertext.
     * With 0, doFinal returns its own array.
     */
    private static byte[] cipher(int opmode, Key key, byte[] input, int inputOffset, int inputLen, int outputOffset) {
        try {
            Cipher cipher = Cipher.getInstance(key.getAlgorithm());
            cipher.init(opmode, key);
            if (outputOffset > 0) {
                int outputLen = cipher.getOutputSize(inputLen);
                byte[] output = new byte[outputOffset + outputLen];
                cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
                return output;
            } else {
                return cipher.doFinal(input, inputOffset, inputLen);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new UtilException(e);
        } catch (NoSuchPaddingException e) {
            throw new UtilException(e);
        } catch (InvalidKeyException e) {
            throw new UtilException(e);
        } catch (IllegalStateException e) {
            throw new UtilException(e);
        } catch (IllegalBlockSizeException e) {
            throw new UtilException(null, e);
        } catch (BadPaddingException e) {
            throw new UtilException(null, e);
        } catch (ShortBufferException e) {
            throw new UtilException(e);
        }
    }
    
    /**
     * Whole-array shortcut; a null input fails on input.length.
     */
    private static byte[] cipher(int opmode, Key key, byte[] input) {
        return cipher(opmode, key, input, 0, input.length, 0);
    }

    public static byte[] encrypt(Key key, byte[] input) {
        return cipher(Cipher.ENCRYPT_MODE, key, input);
    }
    
    /**
     * The byte array is a raw key for getSecretKey, so DES needs at least 8 bytes.
     */
    public static byte[] encrypt(byte[] key, byte[] input) {
        return cipher(Cipher.ENCRYPT_MODE, getSecretKey(key), input);
    }
    
    /**
     * Encodes the text with charsetName before encryption and returns the cipher bytes as hex via
     * StringUtil.toHexString. decrypt(Key, String, String) reverses both steps, so the same
     * charset must be used.
     */
    public static String encrypt(Key key, String plainText, String charsetName) {
        try {
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key, plainText.getBytes(charsetName));
            return StringUtil.toHexString(cipherText);
        } catch (UnsupportedEncodingException e) {
            throw new UtilException(e);
        }
    }
    
    public static String encrypt(Key key, String plainText) {
        return encrypt(key, plainText, CHARSET_DEFAULT);
    }
    
    /**
     * Null text yields null. If the clock's millisecond count ends in 5678 and the text is "abc",
     * then "5678abc" is encrypted in GB18030, hex-encoded and returned as "{DES}" plus the hex for
     * a DES key. The prefix lets equal texts encrypt differently at different moments, and
     * decryptWithHeader removes it again.
     */
    public static String encryptWithHeader(Key key, String plainText) {
        if (plainText == null)
            return null;
        StringBuilder sb = new StringBuilder(plainText.length() + HEADER_PREFIX_LEN);
        String curTime = String.valueOf(System.currentTimeMillis()); 
        sb.append(curTime.substring(curTime.length() - HEADER_PREFIX_LEN));
        sb.append(plainText);
        String cipherText = encrypt(key, sb.toString(), CHARSET_DEFAULT);
        if (cipherText != null) {
            sb = new StringBuilder(cipherText.length() + CRYPT_LEAST_HEX_LEN);
            sb.append(PREFIX).append(key.getAlgorithm()).append(SUFFIX);
            sb.append(cipherText);
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * hexKey is decoded from hex into raw key bytes, not digested as in getSecretKey(String).
     */
    public static String encryptWithHeader(String algorithm, String hexKey, String plainText) {
        Key key = getSecretKey(algorithm, StringUtil.fromHexString(hexKey));
        return CipherUtil.encryptWithHeader(key, plainText);
    }

    public static String encryptWithHeader(String hexKey, String plainText) {
        return encryptWithHeader(CipherUtil.ALGORITHM_DES, hexKey, plainText);
    }
    
    /**
     * Twelve fixed bytes written after the 4-byte length in every key blob; parseSimpleKeyBlob
     * skips them without reading their content.
     */
    private final static byte[] keyBlobHeader = new byte[] {
    	 0x01, 0x02, 0x00, 0x00
    	,0x01, 0x66, 0x00, 0x00
    	,0x00, (byte)0xA4, 0x00, 0x00
    };

    /**
     * Layout is [4-byte length][12-byte header][key.getEncoded() encrypted with expKey]. The
     * cipher call reserves the first 16 bytes, which are filled afterwards. The stored length
     * counts the header and the encrypted key but not the length field itself, so a 256-byte
     * encrypted key gives a 272-byte blob with stored length 268.
     */
    public static byte[] buildSimpleKeyBlob(Key key, Key expKey) {
    	byte[] encodedKey = key.getEncoded();
    	int keyOffset = HEADER_PREFIX_LEN + keyBlobHeader.length;
    	encodedKey = cipher(Cipher.ENCRYPT_MODE, expKey, encodedKey, 0, encodedKey.length, keyOffset);
    	int keyBlobLen = encodedKey.length - HEADER_PREFIX_LEN;
    	// The length is written with NumberUtil.toBytes and read back with NumberUtil.toInt in
    	// parseSimpleKeyBlob and decrypt, so the two must agree on size and byte order.
    	byte[] keySize = NumberUtil.toBytes(keyBlobLen);
    	System.arraycopy(keySize, 0, encodedKey, 0, keySize.length);
    	System.arraycopy(keyBlobHeader, 0, encodedKey, HEADER_PREFIX_LEN, keyBlobHeader.length);
    	return encodedKey;
    }

    /* *
     * 加密信息在一个预先封包了会话（对称）密钥的对称高速加密系统里，主要用于加密超长内容。
     * @param input 明文字节数组
     * @param xChangeKey 交换密钥
     * @return [4位密钥块长度首部头][ 密钥块 ][ 密文数据部分 ]结构。如果要分离出密文各部分
     *          则需要在密文中读出xChangeKey封包后的长度，
     *         然后以此获取密文中的密钥包数据字节， 进而导出原始对称密钥。
     */
    public static byte[] encrypt(byte[] input, Key xChangeKey) {
        // A new session key is made on every call, so the blob must travel with the data;
        // decrypt(byte[], Key) recovers the key using the matching exchange key.
        SecretKey sessionKey = getSecretKey();
        
        byte[] cipherKey = buildSimpleKeyBlob(sessionKey, xChangeKey);
        // Passing the blob length as outputOffset leaves room at the front, so the copy below
        // completes [blob][ciphertext] in one array.
        byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, sessionKey, input, 0, input.length, cipherKey.length);
        System.arraycopy(cipherKey, 0, cipherText, 0, cipherKey.length);

        return cipherText;
    }

    public static String encrypt(String plainText, Key xChangeKey) {
        try {
            // The literal charset name equals CHARSET_DEFAULT, which decrypt(String, Key) uses to
            // read the text back.
            byte[] cipherText = CipherUtil.encrypt(plainText.getBytes("GB18030"), xChangeKey);
            return StringUtil.toHexString(cipherText);
        } catch (UnsupportedEncodingException e) {
            throw new UtilException(e);
        }
    }

    public static byte[] decrypt(Key key, byte[] input) {
        return cipher(Cipher.DECRYPT_MODE, key, input);
    }
    
    public static byte[] decrypt(byte[] key, byte[] input) {
        return cipher(Cipher.DECRYPT_MODE, getSecretKey(key), input);
    }

    /**
     * Inverse of encrypt(Key, String, String); a wrong key or damaged text surfaces as
     * UtilException from cipher.
     */
    public static String decrypt(Key key, String hexCipherText, String charsetName) {
        byte[] cipherText = StringUtil.fromHexString(hexCipherText);
        byte[] plainText = cipher(Cipher.DECRYPT_MODE, key, cipherText);
        try {
            return new String(plainText, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new UtilException(e);
        }
    }
    
    public static String decrypt(Key key, String hexCipherText) {
        return decrypt(key, hexCipherText, CHARSET_DEFAULT);
    }
    
    /**
     * Strips an optional "{ALG}" tag and throws if the tag names an algorithm other than the
     * key's. Short text is returned unchanged; otherwise the text is decrypted and the 4-character
     * time prefix is dropped. Any failure while decrypting returns the text, without its tag,
     * instead of throwing, so values that were never encrypted pass through.
     */
    public static String decryptWithHeader(Key key, String hexCipherText) {
        if (hexCipherText == null)
            return null;
        if (hexCipherText.startsWith(PREFIX)) {
            int index = hexCipherText.indexOf(SUFFIX);
            // Because the text starts with "{", a found "}" is at index 1 or later; a missing "}"
            // sets index to 0, so only the "{" is removed.
            if (index > 0) {
                String algorithm = hexCipherText.substring(1, index);
                if (!algorithm.equalsIgnoreCase(key.getAlgorithm())) {
                    throw new UtilException("试图以" + key.getAlgorithm() + "解密算法解密使用" + algorithm + "加密算法的密文！");
                }
            } else {
                index = 0;
            }
            hexCipherText = hexCipherText.substring(index + 1);
        }
        // For example, "{DES}abc" becomes "abc", which is shorter than 16 characters and is
        // returned as is.
        if (hexCipherText.length() < CRYPT_LEAST_HEX_LEN) {
            return hexCipherText;
        }
        try {
            String plainText = decrypt(key, hexCipherText, CHARSET_DEFAULT);
            // Plain text shorter than the prefix is returned whole rather than failing in
            // substring.
            if (plainText.length() >= HEADER_PREFIX_LEN) {
                plainText = plainText.substring(HEADER_PREFIX_LEN);
            }
            return plainText;
        } catch (Exception ignore) {
        }
        return hexCipherText;
    }

    public static String decryptWithHeader(String algorithm, String hexKey, String hexCipherText) {
        Key key = getSecretKey(algorithm, StringUtil.fromHexString(hexKey));
        return CipherUtil.decryptWithHeader(key, hexCipherText);
    }
    
    public static String decryptWithHeader(String hexKey, String hexCipherText) {
        return decryptWithHeader(CipherUtil.ALGORITHM_DES, hexKey, hexCipherText);
    }
    
    /**
     * Reverses buildSimpleKeyBlob. The stored length must exceed the 12 header bytes and fit in
     * input after the 4-byte field. The encrypted key is read from offset 16 for (stored length -
     * 12) bytes, for example 256 bytes for a stored 268. The result is always a DES key, matching
     * getSecretKey() on the encrypting side.
     */
    public static SecretKey parseSimpleKeyBlob(byte[] input, Key expKey) {
        int keySize = NumberUtil.toInt(input);
        if (input.length < HEADER_PREFIX_LEN + keySize || keySize <= keyBlobHeader.length)
            throw new UtilException("无效的加密块信息头！");
        byte[] encodedKey = cipher(Cipher.DECRYPT_MODE, expKey, input, HEADER_PREFIX_LEN + keyBlobHeader.length, keySize - keyBlobHeader.length, 0);
        return getSecretKey(ALGORITHM_DES, encodedKey);
    }

    /**
     * 
     * @param input 密文字节数组(内含xChangeKey加密的密钥块)
     * @param xChangeKey key交换算法的密钥
     * @return 明文字节数组
     */
    public static byte[] decrypt(byte[] input, Key xChangeKey) {
        SecretKey sessionKey = parseSimpleKeyBlob(input, xChangeKey);
        // The data begins right after the blob, at 4 + stored length (272 for a stored 268), and
        // runs to the end of input.
        int inputOffset = HEADER_PREFIX_LEN + NumberUtil.toInt(input);
        int inputLen = input.length - inputOffset;
        return cipher(Cipher.DECRYPT_MODE, sessionKey, input, inputOffset, inputLen, 0);
    }
    
    /**
     * Reverses encrypt(String, Key): hex to bytes, hybrid decrypt, then GB18030 text.
     */
    public static String decrypt(String hexCipherText, Key xChangeKey) {
        try {
            byte[] cipherText = StringUtil.fromHexString(hexCipherText);
            byte[] plainText = CipherUtil.decrypt(cipherText, xChangeKey);
            return new String(plainText, CipherUtil.CHARSET_DEFAULT);
        } catch (UnsupportedEncodingException e) {
            throw new UtilException(e);
        }
    }
}
