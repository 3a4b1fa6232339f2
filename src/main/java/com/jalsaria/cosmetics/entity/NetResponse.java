package com.jalsaria.cosmetics.entity;

/**
 * 接口返回的外层 {"errno", "errmsg", "data"}. errno "0" is success; errmsg may carry a notice
 * even then.
 */
public class NetResponse<T> {
	private String errno;
	private String errmsg;
	private T data;

	public String getErrno() {
		return errno;
	}

	public void setErrno(String errno) {
		this.errno = errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
