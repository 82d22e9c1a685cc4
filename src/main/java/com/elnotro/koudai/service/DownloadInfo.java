package com.elnotro.koudai.service;

/**
 * A download record of DownLoadVideoService: how many bytes of a url are stored.
 */
public class DownloadInfo {

	private int compeleteSize;

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}
}
