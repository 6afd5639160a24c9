/*
 * Plain holder for a named group of ImageItem entries with a count field.
 */
package com.oppo.forum.published;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
