/*
 * Declares the launch actions a news list can request for articles, promos, galleries, VR and
 * plain videos, and playlists, while implementers decide how each opens.
 */
package com.alravik.android.news.features.base.news

import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist

interface NewsListLaunchController {
    /**
     * sectionType defaults to null, and the standalone variants take no section type.
     */
    fun launchArticle(article: Article, sectionType: SectionType? = null)
    fun launchStandaloneArticle(article: Article)
    fun launchPromo(promo: Article, sectionType: SectionType?)
    fun launchStandalonePromo(promo: Article)
    fun launchGallery(gallery: AssetGallery)
    /**
     * Differs from the one-argument overload by a start position and an optional section type.
     */
    fun launchGallery(gallery: AssetGallery, position: Int, sectionType: SectionType? = null)
    fun launchVideo(video: Video, position: Int)
    fun launchVrVideo(vrVideo: Video, position: Int)
    fun launchVideoPlaylist(videoPlaylist: VideoPlaylist, position: Int)
}
