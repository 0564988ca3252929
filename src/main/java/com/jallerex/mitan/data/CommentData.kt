/*
 * Response of getDynamicList; nested CommentList wraps the CommentBean list in data.
 */
package com.jallerex.mitan.data

import com.talvetra.basemodel.apublic.base.BaseBean

data class CommentData(val data: CommentList) : BaseBean() {
    data class CommentList(val list: List<CommentBean>)
}
