/*
 * Value holder pairing an int icon with xml and desc strings and a visibility flag; all four are
 * set in the constructor and never changed afterwards.
 */
package io.veltedor.android.message;

public class Emoticon {

	private int icon;
	private String xml;
	private String desc;
	private boolean isVisible;

	public Emoticon(int icon, String xml, String desc, boolean isVisible) {
		this.icon = icon;
		this.xml = xml;
		this.desc = desc;
		this.isVisible = isVisible;
	}

	public int getIcon() {
		return icon;
	}
	
	public String getXml() {
		return xml;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
}
