package com.jalsaria.cosmetics.entity;

/**
 * 妆容评论: the same fields as CosmeticComment.
 */
public class CommentData extends CosmeticComment {
}
