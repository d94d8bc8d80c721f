/*
 * Copies an HTTP entity's body into the file at the given path, either overwriting it or appending
 * to the bytes already there, and reports progress through the callback after each chunk. A stop
 * flag set through setStop is checked before each step and before each read. Stopping before the
 * total is reached still sends a final callback, and then throws an IOException.
 */
package com.ixvotec.download.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class FileEntityHandler {
	private boolean mStop = false;

	public boolean isStop() {
		return mStop;
	}

	public void setStop(boolean stop) {
		this.mStop = stop;
	}

	public Object handleEntity(HttpEntity entity, EntityCallBack callBack,
			String path, boolean isResume) throws IOException {
		if (TextUtils.isEmpty(path) || path.trim().length() == 0) {

			return null;
		}
		long current = 0;
		File file = new File(path);
		if (!file.exists()) {
			file.createNewFile();
		}
		if (mStop) {
			return file;
		}
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			if (isResume) {
				// Resuming appends, so the bytes already on disk count as progress; e.g. 500 bytes
				// on disk plus a reported length of 1500 gives a total of 2000.
				current = file.length();
				fos = new FileOutputStream(path, true);
			} else {
				fos = new FileOutputStream(path);
			}
			if (mStop) {
				return file;
			}
			is = entity.getContent();

			// an unknown length (-1) is read to the end of the stream
			long contentLength = entity.getContentLength();
			long total = contentLength < 0 ? Long.MAX_VALUE : contentLength + current;
			// Returns without any callback when nothing remains, e.g. when the reported length is
			// 0.
			if (current >= total) {
				return file;
			}
			if (mStop) {
				return file;
			}

			byte[] buffer = new byte[1024];
			int length = 0;
			while (true) {
				if (mStop) {
					break;
				}
				if (current >= total) {
					break;
				}
				length = is.read(buffer, 0, buffer.length);
				if (length <= 0) {
					break;
				}
				fos.write(buffer, 0, length);
				current += length;
				callBack.callBack(total, current, false);

			}
			// With an unknown length the total becomes the number of bytes actually counted, so
			// the final callback reports a complete transfer; the stop check below then does not
			// throw.
			if (contentLength < 0 && !mStop) {
				total = current;
			}
			callBack.callBack(total, current, true);
			if (mStop && current < total) {
				throw new IOException("user stop download thread");
			}
			return file;
		} finally {
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
}
