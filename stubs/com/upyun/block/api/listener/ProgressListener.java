// Stand-in for the Upyun block-upload SDK (not on any registry): told how many bytes an upload has sent.
package com.upyun.block.api.listener;

public interface ProgressListener {
	void transferred(long transferedBytes, long totalBytes);
}
