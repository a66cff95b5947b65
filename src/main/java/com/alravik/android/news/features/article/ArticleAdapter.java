/*
 * Builds the rows of one article for a RecyclerView. Subclasses supply the view model whose items
 * are the rows and create the holders. This base class keeps the article, its lead asset id, the
 * configuration read at construction, and the listeners the screen sets. The holders defined here
 * draw gallery pagers, "more like this" cards, web fragments, storylines, featured topics and
 * Article+ tops, and some register with their view model item so the item can redraw them later.
 * Requests, ad retrievers and embeds that rows start are gathered in shared lists, which onResume,
 * onPause and onDestroy walk.
 */
package com.alravik.android.news.features.article;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.common.ui.view.FlexGlideImageView;
import com.alravik.android.configuration.entities.AdConfiguration;
import com.alravik.android.configuration.entities.FireflyConfig;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.news.articles.entities.VrVideo;
import com.alravik.android.content.news.articles.impl.ContentImpl;
import com.alravik.android.core_networking.ContentRetrievalListener;
import com.alravik.android.core_networking.ContentRetriever;
import com.alravik.android.news.R;
import com.alravik.android.news.features.article.dig_deeper.view.DigDeeperModule;
import com.alravik.android.news.features.article.utils.ArticlePlusUtils;
import com.alravik.android.news.features.article.utils.LocalHrefLinkClickHandler;
import com.alravik.android.news.features.article.view.ArticleHeadlineView;
import com.alravik.android.news.features.article.view.ArticleImageView;
import com.alravik.android.news.features.base.Themes;
import com.alravik.android.news.features.base.analytics.AnalyticsUtility;
import com.alravik.android.news.features.base.tool_tip.SimpleTooltip;
import com.alravik.android.news.features.base.utils.Utils;
import com.alravik.android.news.features.base.view.BylineTimestampTextView;
import com.alravik.android.news.features.base.view.FollowTopicButton;
import com.alravik.android.news.features.base.view.InlineViewPager;
import com.alravik.android.news.features.base.view.OembedView;
import com.alravik.android.news.features.base.view.PaywallView;
import com.alravik.android.news.features.configuration.ApiEnvironmentManager;
import com.alravik.android.news.features.configuration.ApplicationConfiguration;
import com.alravik.android.news.features.gallery_pager.ActivityGallery;
import com.alravik.android.news.features.local_storage.PreferencesManager;
import com.alravik.android.news.features.standalone.ActivityStandaloneNews;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an article, laid out by the phone and tablet adapters from their view model's items.
 * Each row is its own view type (the type is the row's position), so a row's holder is made for
 * that row alone. The adapter keeps what its rows start (ad requests, content loads, embeds) so
 * the article's view can pause, resume and end them.
 */
public abstract class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the article's rows ask of the screen that shows them. */
    public interface ArticleViewListener {
        void onImageClicked(View view, Image image);

        void onVideoClicked(View view, Video video, Article article);

        void onVideoPlaylistClicked(View view, VideoPlaylist playlist, List<String> exclusions);

        void onVrVideoClicked(View view, VrVideo vrVideo);

        void onShareClicked(View view, Article article);

        void onNativeAdClicked(boolean isSponsored, String url, String articleSubtype);
    }

    /**
     * Set by subclasses, not by this constructor. getItemCount and the rows read it, so it must be
     * in place before the adapter is attached.
     */
    protected ArticleViewModel viewModel;
    protected final Article article;
    protected final String frontAssignment;
    protected final String originatingSection;
    protected final FollowTopicButton.PreConditionClickListener preConditionClickListener;
    protected final LocalHrefLinkClickHandler localHrefLinkClickHandler;
    protected final boolean isBrandedContent;
    protected final FireflyConfig fireflyConfig;
    /**
     * Both configurations are read once, when the adapter is made, so later configuration changes
     * don't reach existing rows.
     */
    protected final AdConfiguration adConfig;
    /** The id of the article's lead asset, or null when it has none. */
    protected final String leadAssetId;

    /**
     * The screen's listener, set after construction; rows built before setArticleViewListener is
     * called see null.
     */
    protected ArticleViewListener articleViewListener;
    protected PaywallView.InteractionHandler paywallInteractionListener;
    /**
     * Whether the paywall blocker covers the article; Article+ tops use it to hold back the follow
     * coachmark.
     */
    protected boolean paywallBlockerShown;
    protected AdUtility.AdInteractionListener adInteractionListener;
    protected float articleTextSizeFromTheme;
    /** The row of the related story last tapped, or -1. */
    protected int relatedClickedPos = -1;

    /**
     * These lists are shared with the rows: what the rows start is added here so the lifecycle
     * methods below can resume, pause and cancel it.
     */
    protected final List<AdUtility.AdRequestListener> adRequestListeners = new ArrayList<>();
    protected final List<DfpAdRetriever> adRetrievers = new ArrayList<>();
    protected final List<CancelableRequest> activeRequests = new ArrayList<>();
    protected final List<OembedView> activeOembeds = new ArrayList<>();

    protected ArticleAdapter(Context context, Article article, String frontAssignment, String originatingSection,
                             FollowTopicButton.PreConditionClickListener preConditionClickListener,
                             LocalHrefLinkClickHandler localHrefLinkClickHandler, boolean isBrandedContent) {
        this.article = article;
        this.frontAssignment = frontAssignment;
        this.originatingSection = originatingSection;
        this.preConditionClickListener = preConditionClickListener;
        this.localHrefLinkClickHandler = localHrefLinkClickHandler;
        this.isBrandedContent = isBrandedContent;
        this.fireflyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        this.adConfig = ApplicationConfiguration.getAdConfig(context);
        // Computed once from the body, since the article never changes for this adapter.
        this.leadAssetId = findLeadAssetId(article);
    }

    /** The asset the body opens with, when the article has a lead asset. */
    private static String findLeadAssetId(Article article) {
        // Without the lead asset flag no search is made, even when the body holds asset
        // references.
        if (!article.hasLeadAsset()) {
            return null;
        }
        // The first asset reference wins. A body of text, reference a1 and reference a2 gives a1,
        // and a body with no reference gives null.
        for (BodyElement element : article.getBodyElements()) {
            if (element.getType() == BodyElement.BodyElementType.ASSET_REFERENCE) {
                return element.getValue();
            }
        }
        return null;
    }

    /** The row at [refId]'s local anchor, or -1 when no row holds it. */
    public abstract int getLocalAnchorRefPosition(String refId);

    @Override
    public int getItemCount() {
        // The count follows the view model's item list, so a null view model throws here.
        return viewModel.getArticleItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own type. onCreateViewHolder receives the
        // position as its viewType, and no holder is ever reused for another row, so a holder may
        // keep its item.
        return position;
    }

    public ArticleViewModel getViewModel() {
        return viewModel;
    }

    public void setArticleViewListener(ArticleViewListener articleViewListener) {
        this.articleViewListener = articleViewListener;
    }

    public void setPaywallInteractionListener(PaywallView.InteractionHandler paywallInteractionListener) {
        this.paywallInteractionListener = paywallInteractionListener;
    }

    public void setPaywallBlockerShown(boolean paywallBlockerShown) {
        this.paywallBlockerShown = paywallBlockerShown;
    }

    public int getRelatedClickedPos() {
        return relatedClickedPos;
    }

    /** The reader's chosen text size theme; the default one when none was chosen. */
    protected Themes getTheme(Context context) {
        String themePref = PreferencesManager.getThemeString(context);
        // The stored name must match a Themes constant, because valueOf throws
        // IllegalArgumentException for any other string.
        return themePref != null ? Themes.valueOf(themePref) : Themes.getDefaultTheme();
    }

    public void onResume() {
        // Ad retrievers restart and embeds resume here, while onPause pauses only the retrievers.
        for (DfpAdRetriever retriever : adRetrievers) {
            retriever.resume();
        }
        for (OembedView oembed : activeOembeds) {
            oembed.onResume();
        }
    }

    public void onPause() {
        for (DfpAdRetriever retriever : adRetrievers) {
            retriever.pause();
        }
    }

    /** Ends what the rows started: content loads and ad requests. */
    public void onDestroy() {
        // Null entries are skipped, since the list takes whatever a load returned.
        for (CancelableRequest request : activeRequests) {
            if (request != null) {
                request.cancel();
            }
        }
        // Each list is emptied after use, so a second onDestroy, or an onResume after it, does
        // nothing.
        activeRequests.clear();
        for (DfpAdRetriever retriever : adRetrievers) {
            retriever.cancelAdRequest();
        }
        adRetrievers.clear();
        adRequestListeners.clear();
        activeOembeds.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fills a gallery row's pager with the gallery's slides once they are loaded; a tap on a slide
     * opens the gallery at it.
     */
    public static class GallerySlidesRetriever implements ContentRetrievalListener<Content> {
        private final ArticleAdapter adapter;
        private final AssetGallery gallery;
        private final View itemView;
        private final Article article;

        public GallerySlidesRetriever(ArticleAdapter adapter, AssetGallery gallery, View itemView, Article article) {
            this.adapter = adapter;
            this.gallery = gallery;
            this.itemView = itemView;
            this.article = article;
        }

        @Override
        public void onResponse(Content data) {
            // Only Image assets of a ContentImpl become slides; any other content gives a pager
            // with no pages.
            List<Image> slides = new ArrayList<>();
            if (data instanceof ContentImpl) {
                for (Asset asset : ((ContentImpl) data).getAssets()) {
                    if (asset instanceof Image) {
                        slides.add((Image) asset);
                    }
                }
            }
            // itemView here is the gallery's own view, so the pager is looked up inside it.
            InlineViewPager pager = itemView.findViewById(R.id.inlineGallery);
            pager.setAdapter(new SlidesAdapter(slides, slide -> {
                Context context = itemView.getContext();
                // The slide's id tells the gallery screen where to open, and the section and cst
                // come from the article.
                context.startActivity(ActivityGallery.getLaunchIntentForInlineGallery(context, gallery, slide.getId(),
                        article.getSection(), article.getCst()));
            }));
        }

        @Override
        public void onError(@NonNull Exception e) {
            // The gallery row keeps its title without slides.
            itemView.findViewById(R.id.inlineGallery).setVisibility(View.GONE);
        }
    }

    private interface SlideClickListener {
        void onSlideClicked(Image slide);
    }

    /** One picture a page. */
    private static class SlidesAdapter extends PagerAdapter {
        private final List<Image> slides;
        private final SlideClickListener listener;

        SlidesAdapter(List<Image> slides, SlideClickListener listener) {
            this.slides = slides;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Image slide = slides.get(position);
            // A new image view is made for each page the pager instantiates, and destroyItem
            // removes it again.
            FlexGlideImageView image = new FlexGlideImageView(container.getContext());
            image.setImage(slide);
            // The caption becomes the content description, so screen readers speak it.
            image.setContentDescription(slide.getCaption());
            image.setOnClickListener(v -> listener.onSlideClicked(slide));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so a plain identity check matches view
            // and object.
            return view == object;
        }
    }

    /** Draws a "more like this" card for [content]; no content hides the card. */
    private static void drawMoreLikeThis(View itemView, Content content, String analyticsTag) {
        View layout = itemView.findViewById(R.id.layout);
        // A null story hides the whole card.
        if (content == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        Context context = itemView.getContext();
        // An impression is logged every time the card is drawn with content, under the tag its
        // holder passes.
        AnalyticsUtility.gaModuleImpression(context, analyticsTag);
        TextView header = itemView.findViewById(R.id.header);
        View gradient = itemView.findViewById(R.id.gradient);
        // Readers with subscription access get no gradient and the dedicated headline colour;
        // other readers get the gradient and a white header.
        if (SubscriptionManager.hasSubscriptionAccess(context)) {
            gradient.setVisibility(View.GONE);
            header.setTextColor(ContextCompat.getColor(context, R.color.more_like_this_headline_text));
        } else {
            gradient.setVisibility(View.VISIBLE);
            header.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        FlexGlideImageView image = itemView.findViewById(R.id.image);
        image.setImage(content.getPromoImage());
        ((TextView) itemView.findViewById(R.id.headline)).setText(content.getHeadline());
        String timestamp = Utils.getFrontTimeStamp(content.getDateModified());
        // When the date yields no timestamp, the timestamp view keeps the text it already has.
        if (timestamp != null) {
            ((TextView) itemView.findViewById(R.id.timestamp)).setText(timestamp);
        }
    }

    /** The "more like this" card of the story the article's related content or topic suggests. */
    public static class MoreLikeThisViewHolder extends RecyclerView.ViewHolder
            implements ArticleViewModel.MoreLikeThisItem.MoreLikeThisModuleInterface {
        private final ArticleViewModel.MoreLikeThisItem item;

        public MoreLikeThisViewHolder(View itemView, ArticleViewModel.MoreLikeThisItem item) {
            super(itemView);
            this.item = item;
            // Registering with the item lets the item call update() when its story arrives or
            // changes.
            item.setMoreLikeThisModuleInterface(this);
        }

        @Override
        public void update() {
            drawMoreLikeThis(itemView, item.getMoreLikeThisContent(), "morelikethis");
        }
    }

    /** The "more like this" card of the story Rec AI recommends. */
    public static class MoreLikeThisRecAIViewHolder extends RecyclerView.ViewHolder {
        private final ArticleViewModel.MoreLikeThisRecAIItem item;

        public MoreLikeThisRecAIViewHolder(View itemView, ArticleViewModel.MoreLikeThisRecAIItem item) {
            super(itemView);
            this.item = item;
        }

        /**
         * This holder is tied to no interface, so the code that owns it must call update() itself.
         */
        public void update() {
            drawMoreLikeThis(itemView, item.getRecommendedContent(), "morelikethis-grecai");
        }
    }

    /** A fragment of the site's web pages within an article, such as the betting odds. */
    public static class AutoFragmentViewHolder extends RecyclerView.ViewHolder {
        private final WebView webView;

        public AutoFragmentViewHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.webview);
        }

        public void update(ArticleViewModel.AutoFragmentArticleItem item) {
            Context context = itemView.getContext();
            // The URL depends on whether a network is available and on the configured website.
            String url = item.getUrl(Network.isNetworkAvailable(context), ApplicationConfiguration.getAppConfig(context).getWebsite());
            // Only URLs beginning with http, which includes https, are loaded. Anything else hides
            // the row entirely.
            if (url.startsWith("http")) {
                webView.loadUrl(url);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /** Opens the feedback form about the article. */
    public static class OnFeedbackClickListener implements View.OnClickListener {
        private final ArticleAdapter adapter;
        private final FeedbackTextViewHolder holder;
        private final String articleId;

        public OnFeedbackClickListener(ArticleAdapter adapter, FeedbackTextViewHolder holder, String articleId) {
            this.adapter = adapter;
            this.holder = holder;
            this.articleId = articleId;
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            // The event is tracked before the form opens. The form's subject names the article,
            // for example "Article 123".
            AnalyticsUtility.trackGenericEvent("article|feedback", context);
            context.startActivity(Utils.getFeedbackIntent(context, "Article " + articleId));
        }
    }

    /** The related stories of a storylines (content list) asset, loaded when the row is made. */
    public static class StorylinesViewHolder extends RecyclerView.ViewHolder {
        public StorylinesViewHolder(DigDeeperModule module, ArticleViewModel.ArticleItem item) {
            super(module);
            // The item is either a phone AssetItem or a tablet BodyItem whose chunk holds one
            // asset; any other item type fails the cast.
            Asset asset = item instanceof PhoneArticleViewModel.AssetItem
                    ? ((PhoneArticleViewModel.AssetItem) item).getAsset()
                    : ((TabletArticleViewModel.BodyItem) item).getBodyChunk().getSingleAsset();
            // The module stays hidden until stories arrive, and it stays hidden when the list is
            // empty or the load fails.
            module.setVisibility(View.GONE);
            Context context = module.getContext();
            ContentApiKt.populateContent(ApiEnvironmentManager.isProduction(context), asset, asset.getSiteCode(),
                    ContentRetriever.CachePolicy.PREFER_FRESH, new ContentRetrievalListener<Content>() {
                        @Override
                        public void onResponse(Content data) {
                            // The response is cast to ContentImpl, and its assets are the stories.
                            List<Content> stories = new ArrayList<>(((ContentImpl) data).getAssets());
                            if (stories.isEmpty()) {
                                return;
                            }
                            module.setVisibility(View.VISIBLE);
                            module.setData(asset.getHeadline(), stories, story -> {
                                context.startActivity(ActivityStandaloneNews.getRelatedArticleLaunchIntent(context, story.getId()));
                                // The click callback must return a value, so it returns null
                                // because it has no result.
                                return null;
                            });
                        }

                        @Override
                        public void onError(@NonNull Exception e) {
                            // The row stays hidden.
                        }
                    });
        }
    }

    /** The featured topics strip of an article, each topic with its latest story. */
    public static class FeaturedTopicsArticleViewHolder extends RecyclerView.ViewHolder
            implements PhoneArticleViewModel.FeaturedTopicsItem.FeaturedTopicsModuleInterface {
        private final PhoneArticleViewModel.FeaturedTopicsItem item;
        private final RecyclerView topics;

        public FeaturedTopicsArticleViewHolder(View itemView, PhoneArticleViewModel.FeaturedTopicsItem item) {
            super(itemView);
            this.item = item;
            ((TextView) itemView.findViewById(R.id.featured_topics_title)).setText(item.featuredTopicsConfig.getFeaturedTopicsTitle());
            topics = itemView.findViewById(R.id.featured_topics_list);
            topics.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Registering lets the item ask for a redraw through update().
            item.setTopicsModuleInterface(this);
        }

        public void updateView() {
            // A new adapter is set on every update, built from the item's current topic and
            // content lists.
            topics.setAdapter(new FeaturedTopicsAdapter(itemView.getContext(), item.topicList,
                    item.featuredTopicsConfig.getFeaturedTopicsTag(), item.featuredTopicsConfig.getFeaturedTopicsSeeAllText(),
                    item.contentList, null, "article"));
        }

        @Override
        public void update() {
            updateView();
        }
    }

    /** The Article+ top of a story whose lead picture stands above its headline. */
    public static class ArticlePlusImageTopViewHolder extends ArticlePlusViewHolder {
        /**
         * Adds nothing to ArticlePlusViewHolder; its own type lets callers tell the two tops
         * apart.
         */
        public ArticlePlusImageTopViewHolder(View itemView, ArticleViewModel.ArticlePlusItem item) {
            super(itemView, item);
        }
    }

    /** The Article+ top of a story whose headline stands above its lead asset. */
    public static class ArticlePlusNoImageTopViewHolder extends ArticlePlusViewHolder {
        public ArticlePlusNoImageTopViewHolder(View itemView, ArticleViewModel.ArticlePlusItem item) {
            super(itemView, item);
        }
    }

    /**
     * An Article+ top: the headline sized by the topper, the byline and time, the lead asset
     * (image, video or gallery) and the story's followable topic.
     */
    public abstract static class ArticlePlusViewHolder extends RecyclerView.ViewHolder {
        private SimpleTooltip tooltip;

        ArticlePlusViewHolder(View itemView, ArticleViewModel.ArticlePlusItem item) {
            super(itemView);
        }

        public void bindData(Article article, ArticleViewListener listener,
                             FollowTopicButton.PreConditionClickListener preConditionClickListener,
                             boolean paywallBlockerShown, ArticleViewModel.ArticlePlusItem item,
                             ArticleAdapter adapter, List<CancelableRequest> activeRequests) {
            ArticleHeadlineView headline = itemView.findViewById(R.id.headline);
            headline.setText(article.getHeadline());
            // Headline spacing follows the item's topper, which holds the Article+ font settings.
            ArticlePlusUtils.configureHeadlineSpacing(headline, item.getTopper());
            BylineTimestampTextView byline = itemView.findViewById(R.id.byline);
            String author = article.getAuthor();
            // A missing author shows as an empty string beside the timestamp.
            byline.setArticleTopStrings(author != null ? author : "",
                    Utils.getArticleTimestampTop(article.getDateCreated(), article.getDateModified()));

            ViewGroup imageFrame = itemView.findViewById(R.id.article_plus_image);
            View videoView = itemView.findViewById(R.id.article_plus_video);
            View galleryView = itemView.findViewById(R.id.article_plus_gallery);
            // Only Image, Video and AssetGallery lead assets are drawn; any other asset, or none,
            // leaves these views as inflated.
            Asset asset = item.getAsset();
            if (asset instanceof Image) {
                ArticleImageView imageView = new ArticleImageView(itemView.getContext(), true, true);
                // The frame is cleared before the image is added, so rebinding replaces the image
                // instead of stacking another.
                imageFrame.removeAllViews();
                imageFrame.addView(imageView);
                imageView.setData((Image) asset);
                ArticlePlusUtils.configureImageAsset((Image) asset, imageView, listener);
            } else if (asset instanceof Video) {
                ArticlePlusUtils.configureVideoAsset((Video) asset, videoView, itemView, article, listener);
            } else if (asset instanceof AssetGallery) {
                ArticlePlusUtils.configureGalleryAsset((AssetGallery) asset, galleryView);
                // The slide load is added to activeRequests so the adapter's onDestroy cancels it,
                // and the slides arrive through GallerySlidesRetriever.
                activeRequests.add(ContentApiKt.populateContent(ApiEnvironmentManager.isProduction(itemView.getContext()),
                        asset, asset.getSiteCode(), ContentRetriever.CachePolicy.PREFER_FRESH,
                        new GallerySlidesRetriever(adapter, (AssetGallery) asset, galleryView, article)));
            }
            // Any earlier coachmark is dismissed before a new one is configured, so rebinding
            // never leaves two on screen.
            if (tooltip != null) {
                tooltip.dismiss();
            }
            // The follow coachmark never shows over the paywall blocker.
            boolean showToolTip = item.showToolTip && !paywallBlockerShown;
            // The returned tooltip, possibly none, is kept so the next bind can dismiss it.
            tooltip = ArticlePlusUtils.configureView(itemView, article, preConditionClickListener, paywallBlockerShown, showToolTip);
        }
    }
}
