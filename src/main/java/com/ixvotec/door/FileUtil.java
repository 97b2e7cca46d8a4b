/*
 * Static helpers for network and storage checks, reversible XOR-plus-Base64 string conversion,
 * byte-order-mark detection, and whole-file reading with charset decoding. decodeString and
 * readFileDecode record the name of the charset they used in the shared static msLastCharset, so a
 * caller reads that field right after the call. readFileDecode combines the BOM test of checkBOM
 * with the charset choice of decodeString, but it strips the BOM and lets decoding errors
 * propagate instead of returning null.
 */
package com.ixvotec.door;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import org.kobjects.base64.Base64;

public class FileUtil {
	static public String msLastCharset;
	/**
	 * Returns true as soon as an active NetworkInfo exists, without examining its connection
	 * state. Any exception gives false.
	 */
	static public final boolean isNetworkConnected(Context context) {
		// ネットワーク接続チェック処理
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// アクティブなネットワークを取得
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				// ネットワーク接続あり
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}
	
	/**
	 * Reverses encodePassword: the input is Base64-decoded, then each byte is XORed with the key
	 * byte at the same position modulo the key length. A 3-byte key, for example, applies key
	 * bytes 0,1,2,0,1,2 and so on. The key bytes and the result both use the platform default
	 * charset.
	 */
	static public final String decodePassword(String key, String str) {
		byte[] keys = key.getBytes();
		byte[] data = Base64.decode(str);
		// ２値演算
		for (int i = 0, m = 0, n = data.length, o = keys.length; i < n; i++, m++) {
			if (m >= o) {
				m = 0;
			}
			data[i] ^= keys[m];
		}
		return Charset.defaultCharset().decode(ByteBuffer.wrap(data)).toString();
	}
	/**
	 * XOR is its own inverse, so encodePassword followed by decodePassword with the same key
	 * returns the original string.
	 */
	static public final String encodePassword(String key, String str) {
		byte[] keys = key.getBytes();
		byte[] data = str.getBytes();
		
		// ２値演算
		for (int i = 0, m = 0, n = data.length, o = keys.length; i < n; i++,m++) {
			if (m >= o) {
				m = 0;
			}
			data[i] ^= keys[m];
		}
		return Base64.encode(data);
	}

	static public final boolean isExternalMounted() {
			// Compares the state against the literal mounted state. Storage mounted read-only
			// reports a different state and gives false.
			if ("mounted".equals(Environment.getExternalStorageState())) return true;
			return false;
	}
	
	/**
	 * Returns the encoding name implied by a leading byte-order mark, or null when there is no
	 * mark or the buffer has four bytes or fewer. UTF-32LE (FF FE 00 00) is tested before UTF-16LE
	 * (FF FE) because the shorter mark is a prefix of the longer one.
	 */
	static public final String checkBOM(byte[] byteBuffer) {
		String encodingSt = null;
		if(byteBuffer.length>4){
			// BOMチェック
			if (byteBuffer.length > 3 && byteBuffer[0] == (byte) 0xef && byteBuffer[1] == (byte) 0xbb && byteBuffer[2] == (byte) 0xbf) {
				encodingSt = "UTF-8";
			} else if (byteBuffer[0] == (byte) 0xfe && byteBuffer[1] == (byte) 0xff) {
				encodingSt = "UTF-16BE";
			} else if (byteBuffer[0] == (byte) 0xff && byteBuffer[1] == (byte) 0xfe && byteBuffer[2] == (byte) 0x00 && byteBuffer[3] == (byte) 0x00) {
				encodingSt = "UTF-32LE";
			} else if (byteBuffer[0] == (byte) 0xff && byteBuffer[1] == (byte) 0xfe) {
				encodingSt = "UTF-16LE";
			} else if (byteBuffer[0] == (byte) 0x00 && byteBuffer[1] == (byte) 0x00 && byteBuffer[2] == (byte) 0xfe && byteBuffer[3] == (byte) 0xff) {
				encodingSt = "UTF-32BE";
			}
		}
		return encodingSt;
	}

	static public final  String decodeString(ByteBuffer pBuffer, String encoding) {
		Charset charset;
		// A null encoding selects the platform default. An unknown name makes Charset.forName
		// throw outside the try, so that case reaches the caller instead of returning null.
		if (encoding == null) charset = Charset.defaultCharset();
		else charset = Charset.forName(encoding);
		msLastCharset = charset.toString();
		/////decode
		CharBuffer decodeBuffer;
		try {
			// newDecoder reports malformed or unmappable input as an exception rather than
			// substituting characters, and here that exception becomes a null result.
			decodeBuffer = charset.newDecoder().decode(pBuffer);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return decodeBuffer.toString();
	}
	
	static public final String removeEmptyLine(String str) {
		if (str == null) return null;
		
		// reNewLine
		str = str.replace("\r\n", "\n");
		// CRLF is normalized before splitting so that no carriage returns remain. The escapes
		// backslash-colon, double backslash and backslash-bracket are then undone in that order,
		// so a\:b becomes a:b.
		str = str.replace("\\:", ":");
		str = str.replace("\\\\", "\\");
		str = str.replace("\\]", "]");
		
		// Split
		String[] strings = str.split("\n");
		String convert = "";
		// Empty lines are dropped and each kept line gets a trailing newline. Lines a, empty, b
		// therefore give a and b, each followed by a newline. Input with no text gives an empty
		// string.
		for (String string : strings) {
			if (!TextUtils.isEmpty(string)) {
				convert += string + "\n";
			}
		}
		return convert;
	}
	static public final String readFile(String filename) throws IOException {
		byte[] byteBuffer;
		File readFile = new File(filename);
		// The whole file is read with one read call into a buffer sized to its length, cast to
		// int. The bytes become a String in the platform default charset, with no BOM handling.
		int fileSize = (int) readFile.length();
		byteBuffer = new byte[fileSize];
		try (FileInputStream fileInputStream = new FileInputStream(readFile)) {
			fileInputStream.read(byteBuffer);
		}
		System.out.println("readFileDecode(Charset-" + fileSize + ")" + filename);
		return new String(byteBuffer);
	}
	/**
	 * Uses the same read as readFile but returns the raw bytes.
	 */
	static public final byte[] readFileData(String filename) throws IOException {
		byte[] byteBuffer;
		File readFile = new File(filename);
		int fileSize = (int) readFile.length();
		byteBuffer = new byte[fileSize];
		try (FileInputStream fileInputStream = new FileInputStream(readFile)) {
			fileInputStream.read(byteBuffer);
		}
		return byteBuffer;
	}
	/*--------------------------------
	 * BOMを自動判別し無ければ指定エンコーディング（null時は既定）で読み
	 * Stringで返す
	 */
	static public final String readFileDecode(String filename, String encoding) throws IOException {
		String result;
		byte[] byteBuffer;
		Charset charset;
		// A detected BOM overrides the encoding argument and is left out of decoding. offset skips
		// the mark and fileSize shrinks by its length, so a 10-byte UTF-8 file with a BOM decodes
		// bytes 3 to 9, which is seven bytes.
		int offset = 0;
		File readFile = new File(filename);
		int fileSize = (int) readFile.length();
		byteBuffer = new byte[fileSize];
		try (FileInputStream fileInputStream = new FileInputStream(readFile)) {
			fileInputStream.read(byteBuffer);
		}
		// BOMチェック
		if (byteBuffer.length > 4) {
			if (byteBuffer.length > 3 && byteBuffer[0] == (byte) 0xef && byteBuffer[1] == (byte) 0xbb && byteBuffer[2] == (byte) 0xbf) {
				encoding = "UTF-8";
				offset = 3;
				fileSize -= 3;
			} else if (byteBuffer[0] == (byte) 0xfe && byteBuffer[1] == (byte) 0xff) {
				encoding = "UTF-16BE";
				offset = 2;
				fileSize -= 2;
			} else if (byteBuffer[0] == (byte) 0xff && byteBuffer[1] == (byte) 0xfe && byteBuffer[2] == (byte) 0x00 && byteBuffer[3] == (byte) 0x00) {
				encoding = "UTF-32LE";
				offset = 4;
				fileSize -= 4;
			} else if (byteBuffer[0] == (byte) 0xff && byteBuffer[1] == (byte) 0xfe) {
				encoding = "UTF-16LE";
				offset = 2;
				fileSize -= 2;
			} else if (byteBuffer[0] == (byte) 0x00 && byteBuffer[1] == (byte) 0x00 && byteBuffer[2] == (byte) 0xfe && byteBuffer[3] == (byte) 0xff) {
				encoding = "UTF-32BE";
				offset = 4;
				fileSize -= 4;
			}
		}
		ByteBuffer pBuffer = ByteBuffer.wrap(byteBuffer, offset, fileSize);
		if (encoding == null) charset = Charset.defaultCharset();
		else charset = Charset.forName(encoding);
		msLastCharset = charset.toString();
		// Unlike decodeString, a malformed byte sequence here throws CharacterCodingException,
		// which is an IOException, out of this method.
		System.out.println("readFileDecode(Charset-" + msLastCharset + " " + fileSize + ")" + filename);
		/////decode
		CharBuffer decodeBuffer = charset.newDecoder().decode(pBuffer);
		result = decodeBuffer.toString();
		return result;
	}
}
