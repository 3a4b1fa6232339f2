// Stand-in for the Upyun block-upload SDK (not on any registry): told once when an upload ends.
package com.upyun.block.api.listener;

/**
 * isComplete is true on success, with result the JSON answer; on failure error says why.
 */
public interface CompleteListener {
	void result(boolean isComplete, String result, String error);
}
