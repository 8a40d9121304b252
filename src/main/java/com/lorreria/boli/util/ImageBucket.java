/*
 * Mutable holder of a named list of image items. count is a separate field and is not derived from
 * the list.
 */
package com.lorreria.boli.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
