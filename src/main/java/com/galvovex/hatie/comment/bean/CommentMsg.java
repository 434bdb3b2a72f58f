package com.galvovex.hatie.comment.bean;

/**
 * EventBus event: a comment on the top card's article was posted.
 */
public class CommentMsg {
}
