/*
 * Holds one system message as five strings: title, content, a name, a redirect value and the time
 * it was added, each stored and returned unchanged.
 */
package com.jalsaria.cosmetics.entity;

public class ReceiveSystem {
	private String title;
	private String content;
	private String name;
	/**
	 * redirect is held as raw text; this class neither checks nor interprets it, and it is null
	 * when unset.
	 */
	private String redirect;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRedirect() {
		return redirect;
	}

	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
