/*
 * Candidate with a name and content. When content is empty, the label shows the name alone.
 */
package com.jalsarel.mygirlfriend.model

data class WorldCupItem(var name: String = "", var content: String = "")
