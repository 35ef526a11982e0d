package com.daldetro.cubes_free;

import android.graphics.Bitmap;

/**
 * Holds an image's size, a radius taken from it, and display lifetime and animation flags.
 */
public class ImageInfo {
/* Create a class to wrap and return certain image data
 * eg. imageW, ImageH, radius - as may be required.
 */	
	
	private int imageW, imageH, radius;
	private float lifeSpan;			// how long to keep image displayed
	private boolean animated;	// whether the image animates
	
	public ImageInfo(Bitmap image) {
		imageW = image.getWidth();
		imageH = image.getHeight();
		// The radius is half the smaller side, using integer halves. A 51x40 image gives min(25,
		// 20) = 20.
		radius = Math.min(imageW / 2, imageH / 2);
		// Without these arguments, lifeSpan defaults to 0 and animated to false.
		lifeSpan = 0;
		animated = false;
	}	
	
	public ImageInfo(Bitmap image, float lifeSpan, boolean animated) {
		imageW = image.getWidth();
		imageH = image.getHeight();
		radius = Math.min(imageW / 2, imageH / 2);
		this.lifeSpan = lifeSpan;
		this.animated = animated;
	}	
	
	/**
	 * A radius given here is stored as is and is not checked against the size.
	 */
	public ImageInfo(int imageW, int imageH, int radius) {
		this.imageW = imageW;
		this.imageH = imageH;
		this.radius = radius;
		lifeSpan = 0;
		animated = false;
	}	
	
	public ImageInfo(int imageW, int imageH, int radius, float lifeSpan, boolean animated) {
		this.imageW = imageW;
		this.imageH = imageH;
		this.radius = radius;
		this.lifeSpan = lifeSpan;
		this.animated = animated;
	}	
	
	public int getImageW()	{ return imageW; }
	public int getImageH()	{ return imageH; }
	public int getRadius()	{ return radius; }
	public float getLifeSpan()	{ return lifeSpan; }
	public boolean getAnimated()	{ return animated; }

}
