package com.norvedor.oppostudy.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件加解密: encrypts a downloaded file in place with AES in CTR mode. CTR keeps the length, and
 * running the same operation again over the file gives the plain file back.
 */
public class FileEnDecryptManager {
	/** 128-bit key: 16 bytes in UTF-8 */
	private static final String KEY = "YOUR_FILE_KEY_16";
	private static final byte[] IV = new byte[16];

	private static FileEnDecryptManager instance;

	private FileEnDecryptManager() {
	}

	public static synchronized FileEnDecryptManager getInstance() {
		if (instance == null) {
			instance = new FileEnDecryptManager();
		}
		return instance;
	}

	/**
	 * Encrypts the file at filePath in place. Returns false when the file is missing or cannot be
	 * rewritten.
	 */
	public boolean InitEncrypt(String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return false;
		}
		RandomAccessFile raf = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(IV));
			raf = new RandomAccessFile(file, "rw");
			byte[] buf = new byte[64 * 1024];
			long pos = 0;
			int n;
			while ((n = raf.read(buf)) > 0) {
				byte[] out = cipher.update(buf, 0, n);
				raf.seek(pos);
				raf.write(out);
				pos += n;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
