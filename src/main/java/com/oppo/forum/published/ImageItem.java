/*
 * Serializable record of one image, so that a list of these can travel as an intent extra;
 * isSelected drives whether the grid marks it as chosen.
 */
package com.oppo.forum.published;

import java.io.Serializable;

/**
 * 图片Item
 * 
 * 
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	/** 图片的路径 */
	public String imagePath;
	public boolean isSelected = false;
}
