package net.sourceforge.zbar;

/** Stand-in for ZBar's image: a camera frame of the given size and format ("Y800": one grey byte a pixel). */
public class Image {
	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
