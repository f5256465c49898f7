/*
 * Mutable record for one gossip comment: its id, author, text, image and date, each a string that
 * defaults to empty.
 */
package com.ixvivia.bollywoodnews.pojo

class GossipCommentClass{
    var commentId:String=""
    var commentUsername:String=""
    var commentText:String=""
    var commentUserId:String=""
    var commentImageUrl:String=""
    var commentDate:String=""
}
