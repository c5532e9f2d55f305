/*
 * Tiers of premier comments, each pairing a price with a character limit, a top and bottom color
 * resource, and a duration given as display text and as seconds.
 */
package selbetra.model.common

import selbetra.R

/**
 * id runs from 0 to 10 and level is always id plus 1. From SIXTH upward, all tiers reuse the
 * level-7 color pair.
 */
enum class PremierCommentValues(
    val id: Int,
    val level: Int,
    val price: Int,
    val wordCountLimit: Int,
    val topColor: Int,
    val bottomColor: Int,
    val displayTime: String,
    val timeSec: Int
) {
    /**
     * MIN and FIRST both have no duration: displayTime "0秒" and timeSec 0.
     */
    MIN(0, 1, 100, 50, R.color.premierCommentLevel1Top, R.color.premierCommentLevel1Bottom, "0秒", 0),
    FIRST(1, 2, 250, 100,R.color.premierCommentLevel2Top, R.color.premierCommentLevel2Bottom, "0秒", 0),
    SECOND(2, 3, 500, 150, R.color.premierCommentLevel3Top, R.color.premierCommentLevel3Bottom, "2分", 120),
    THIRD(3, 4, 1000, 200, R.color.premierCommentLevel4Top, R.color.premierCommentLevel4Bottom, "5分", 300),
    /**
     * timeSec equals displayTime in seconds, e.g. FOURTH's "10分" is 10 × 60 = 600.
     */
    FOURTH(4, 5, 2000, 250, R.color.premierCommentLevel5Top, R.color.premierCommentLevel5Bottom, "10分", 600),
    FIFTH(5, 6, 5000, 300, R.color.premierCommentLevel6Top, R.color.premierCommentLevel6Bottom, "30分", 1800),
    SIXTH(6, 7, 10000, 350, R.color.premierCommentLevel7Top, R.color.premierCommentLevel7Bottom, "1時間", 3600),
    SEVENTH(7, 8, 20000, 400, R.color.premierCommentLevel7Top, R.color.premierCommentLevel7Bottom, "2時間", 7200),
    EIGHTH(8, 9, 30000, 450, R.color.premierCommentLevel7Top, R.color.premierCommentLevel7Bottom, "3時間", 10800),
    NINTH(9, 10, 40000, 500, R.color.premierCommentLevel7Top, R.color.premierCommentLevel7Bottom, "4時間", 14400),
    MAX(10, 11, 50000, 550, R.color.premierCommentLevel7Top, R.color.premierCommentLevel7Bottom, "5時間", 18000)
}
