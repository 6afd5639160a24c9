package com.oppo.forum.util;

/**
 * The forum's pages load lazily the same way as the study app's: one implementation serves both.
 */
public abstract class LazyFragment extends com.norvedor.oppostudy.LazyFragment {
}
