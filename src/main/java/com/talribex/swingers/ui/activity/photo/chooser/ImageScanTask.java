/*
 * Queries the media store on a background thread for JPEG and PNG images, plus GIF when asked,
 * newest modified first. It groups the paths of files that still exist by parent folder name. The
 * groups list is the same object as the inherited data field, so the callback receives the filled
 * list.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * 扫描图片，分类任务
 */
public class ImageScanTask extends CallbackTask {

	private Context context = null;
	private ArrayList<ImageGroup> groups =  new ArrayList<ImageGroup>();
    private boolean includeGif;

	public ImageScanTask(Context context, ResultCallback callback, boolean gif)
	{
		this.context = context;
		data = groups;
        this.includeGif = gif;
		setCallback(callback);
	}


	@Override
	protected Boolean doInBackground(Object... params) {
		
		return queryImages();
	}
	
	/**
	 * Returns true even when the query yields no cursor or no rows; only an exception gives false.
	 */
	protected Boolean queryImages()
	{
		Cursor cursor = null;
		Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = context.getContentResolver();
		
		// 只查询jpeg和png的图片，可选包含gif
		StringBuilder sb = new StringBuilder();
		sb.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
		sb.append(" or ");
		sb.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
        // Each added clause brings one placeholder, matching the two or three MIME types passed
        // below as selection arguments.
        if(includeGif){
            sb.append(" or ");
            sb.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
        }
		try
		{
			cursor = mContentResolver.query(
					mImgUri,
					null,
					sb.toString(),
                    includeGif ? new String[]{"image/jpeg","image/png","image/gif"} :new String[]{"image/jpeg","image/png"},
					MediaStore.Images.Media.DATE_MODIFIED+" desc");

			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File file = new File(path);
					if (file.exists()) {
						// A path with no parent falls back to the file's own name as its group.
						String dirName = (file.getParentFile()!=null)? file.getParentFile().getName() : file.getName();

						ImageGroup group = new ImageGroup();
						group.setDirName(dirName);

						// indexOf relies on ImageGroup equality by folder name, so each folder
						// gets one group; for example, two files in a folder named Camera both
						// land in the first Camera group.
						int index = groups.indexOf(group);
						if (index >=0 )
						{
							groups.get(index).addImage(path);
						}
						else
						{
							group.addImage(path);
							groups.add(group);
						}
					}
				}
			}
			
			return true;
			
		}
		catch (Exception e)
		{
		    Log.e("ImageScanTask", "Image scan failed", e);
		}
		finally
		{
			if (cursor!=null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return false;
	}
}
