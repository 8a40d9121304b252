package com.lorreria.boli.util;

/** One picked image, as ImageBucket and Bimp hold it. */
public class ImageItem {
}
