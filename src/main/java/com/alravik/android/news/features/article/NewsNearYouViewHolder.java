/*
 * Binds a PersonalizeContentView to a NewsNearYouItem: the constructor sets the title and
 * analytics tag once and registers the holder with the item, which then calls update() when its
 * stories change.
 */
package com.alravik.android.news.features.article;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.features.base.view.PersonalizeContentView;

/** The "news near you" module of an article, shown once its stories are loaded. */
public class NewsNearYouViewHolder extends RecyclerView.ViewHolder
        implements ArticleViewModel.NewsNearYouItem.NewsNearYouModuleInterface {
    private final PersonalizeContentView view;
    private final ArticleViewModel.NewsNearYouItem item;

    public NewsNearYouViewHolder(PersonalizeContentView view, ArticleViewModel.NewsNearYouItem item) {
        super(view);
        this.view = view;
        this.item = item;
        view.setTitle(item.getTitle());
        view.setAnalyticsTag(item.getAnalyticsTag());
        // Registered last, once title and tag are set.
        item.setNewsNearYouModuleInterface(this);
    }

    @Override
    public void update() {
        // An empty list hides the whole module rather than showing a title without stories.
        if (item.getNewsNearYouContents().isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.showContents(item.getNewsNearYouContents(), item.getItemTypes(), null, false, false, null, null, false);
    }
}
