package com.oppo.forum.photoview;

/**
 * The forum's picture viewer: the same viewer as the study app's, taking the same "image_urls"
 * and "image_index" extras.
 */
public class ImagePagerActivity extends com.norvedor.oppostudy.photoview.ImagePagerActivity {
}
