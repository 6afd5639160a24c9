package com.oppo.forum.entity;

/**
 * Entry of a thread class's sub list (ZhuTi.setLt); the class lists hold none so far.
 */
public class ZhuTiList {
}
