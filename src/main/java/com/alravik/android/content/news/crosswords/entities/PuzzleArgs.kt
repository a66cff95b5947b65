package com.alravik.android.content.news.crosswords.entities

import java.io.Serializable

/**
 * Where the puzzles tab opens: the path of its page, such as "/crossword/managenotifications".
 */
data class PuzzleArgs(val path: String) : Serializable
