/*
 * One image's id, thumbnail and full paths, and its selected flag.
 */
package com.dalrolio.model;

import java.io.Serializable;

public class ImageItem implements Serializable 
{
	public String imageId;
	
	public String thumbnailPath;
	
	public String imagePath;
	
	public boolean isSelected = false;
}
