/*
 * Holds one folder's name and the image paths found in it, in insertion order. Equality compares
 * the folder name alone, which lets a list's indexOf find the group for a folder.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import java.util.ArrayList;

public class ImageGroup
{
	private String dirName = "";
	private ArrayList<String> images = new ArrayList<String>();

	public String getDirName()
	{
		return dirName;
	}

	public void setDirName(String dirName)
	{
		this.dirName = dirName;
	}

	public String getFirstImagePath()
	{
		// An empty group yields an empty path rather than failing.
		return images.size()>0 ? images.get(0):"";
	}

	public int getImageCount()
	{
		return images.size();
	}

	public ArrayList<String> getImages()
	{
		// Returns the live list, so a caller that adds to it changes the group.
		return images;
	}

	public void addImage(String imgPath)
	{
		if (images==null)
			images = new ArrayList<>();
		images.add(imgPath);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ImageGroup [");
		sb.append("firstImgPath=").append(getFirstImagePath()).append(", ");
		sb.append("dirName=").append(dirName).append(", ");
		sb.append("imageCount=").append(getImageCount());
		sb.append("]");
		
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageGroup))
		{
			return false;
		}
		String dirName = ((ImageGroup)o).dirName;
		return this.dirName.equals(dirName);
	}

	
}
