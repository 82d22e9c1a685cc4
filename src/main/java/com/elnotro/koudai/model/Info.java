/*
 * Holds the app information fields: name, version, launch image, update, package download address
 * and default image path. name and defaultimg_path can only be set, while the other four also have
 * getters.
 */
package com.elnotro.koudai.model;

public class Info {

	private String name;
	private String version;
	private String backgroundUrl; // 启动页图片，接口中的 loading
	private String update;
	private String download; // 安装包地址，接口中的 download.Android
	private String defaultimg_path;

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setDefaultimg_path(String defaultimg_path) {
		this.defaultimg_path = defaultimg_path;
	}

}
