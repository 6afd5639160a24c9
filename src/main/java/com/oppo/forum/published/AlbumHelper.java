/*
 * Reads the device's external images from MediaStore and groups them by bucket. The result is
 * cached in one shared instance. init must supply a ContentResolver first. Each build first maps
 * image ids to thumbnail paths, then walks the image rows newest first and attaches each thumbnail
 * path to its ImageItem. Without a resolver a build returns no buckets and is not marked done, so
 * the next call tries again.
 */
package com.oppo.forum.published;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册帮助类: the phone's images, grouped by their bucket (folder), from MediaStore.
 */
public class AlbumHelper {
	/**
	 * Created on the first getHelper call. The resolver, maps and built flag below are shared by
	 * every caller.
	 */
	private static AlbumHelper instance;

	private ContentResolver cr;
	/** image id to the path of its thumbnail */
	private final Map<String, String> thumbnailList = new HashMap<String, String>();
	/** bucket id to the bucket, the newest first */
	private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set once a build has run, even when the images query gave no cursor. Later calls without
	 * refresh then reuse bucketList.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Only the first resolver is kept, and later contexts are ignored.
	 */
	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * @param refresh
	 *            whether to read the images again; otherwise the buckets read before are given
	 * @return the buckets with their images
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list on each call, in the map's insertion order. The ImageBucket objects are the
		// cached ones, so changes made to them persist across calls until the next build.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void getThumbnail() {
		thumbnailList.clear();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			while (cursor.moveToNext()) {
				// Keys are the image id as a decimal string, the same form buildImagesBucketList
				// uses for _ID. For example, id 42 becomes "42", so the two lookups match.
				thumbnailList.put(String.valueOf(cursor.getLong(imageIdColumn)), cursor.getString(dataColumn));
			}
		} finally {
			cursor.close();
		}
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		if (cr == null) {
			return;
		}
		// Thumbnails are read first, so each image below can look up its thumbnail path by id.
		getThumbnail();
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		// Because the rows come by DATE_MODIFIED descending, each bucket's first image is its
		// newest. The LinkedHashMap then orders buckets by the date of their newest image.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			hasBuildImagesBucketList = true;
			return;
		}
		try {
			int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataColumn);
				// Rows without a file path are dropped and not counted.
				if (path == null) {
					continue;
				}
				String id = String.valueOf(cursor.getLong(idColumn));
				String bucketId = cursor.getString(bucketIdColumn);
				// A bucket is created on its first image, and its name is taken from that row.
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(bucketNameColumn);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = path;
				// This is null when the image has no thumbnail row. The adapters then load
				// imagePath instead.
				item.thumbnailPath = thumbnailList.get(id);
				bucket.imageList.add(item);
				bucket.count++;
			}
		} finally {
			cursor.close();
		}
		hasBuildImagesBucketList = true;
	}
}
