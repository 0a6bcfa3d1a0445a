/*
 * Serializable pair of an emotion's text key, such as [删除], and its raw image bytes.
 */
package cn.taltatra.mycar.emoji;

import java.io.Serializable;

public class Emotion implements Serializable {

    private static final long serialVersionUID = 4734938312469844000L;
    private String key;
	private byte[] data;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
	
}
