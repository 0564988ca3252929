/*
 * Callback for an item click, given a type string and the item's position.
 */
package com.talvetra.basemodel.apublic.listener

interface OnItemClickListener {

    fun onItemClick(type: String, position: Int)

}
