/*
 * Builds the ordered list of view items that an article screen renders, one ArticleItem per row,
 * each tagged with an integer view type. Subclasses supply assembleArticleItems, which runs once
 * from the constructor through init. The static helpers let a subclass append optional
 * recirculation modules after checks on app configuration, remote config, paywall state, viewed
 * history and network availability. Several nested item classes start their own content requests
 * when they are constructed. They store the results and notify an optional module interface, so a
 * view bound earlier can refresh.
 */
package com.alravik.android.news.features.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.alravik.android.configuration.entities.FireflyConfig;
import com.alravik.android.configuration.entities.LocalProperty;
import com.alravik.android.configuration.entities.PersonalizeModuleType;
import com.alravik.android.configuration.entities.PersonalizedModuleConfig;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AutoFragmentItem;
import com.alravik.android.content.news.articles.entities.AutoFragmentItemParameter;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters;
import com.alravik.android.core_networking.ContentRetrievalListener;
import com.alravik.android.core_networking.ContentRetriever;
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb;
import com.alravik.android.news.entities.Topper;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisItemParseLyItem;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase;
import com.alravik.android.news.features.base.utils.TopicsUtilsKt;
import com.alravik.android.news.features.base.utils.Utils;
import com.alravik.android.news.features.configuration.ApiEnvironmentManager;
import com.alravik.android.news.features.configuration.ApplicationConfiguration;
import com.alravik.android.news.features.configuration.RemoteConfig;
import com.alravik.android.news.features.front.modules.personalization.RulesKt;
import com.alravik.android.news.features.local_storage.PreferencesManager;
import com.alravik.android.utils.Network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import kotlinx.coroutines.CoroutineDispatcher;

public abstract class ArticleViewModel {
    /**
     * Assigned only after init has run, so getArticleId returns null while assembleArticleItems is
     * executing.
     */
    private String articleId;
    protected List<ArticleItem> articleItems;
    @Nullable
    protected final Topper topper;

    protected String excludeEmbedsTagProd = "fe43aaf7-ca8f-40dd-b431-09031eb02979";
    protected String excludeEmbedsTagStage = "839502c1-9ccc-40b0-9665-141b789263bf";

    protected MoreLikeThisParseLyUseCase moreLikeThisParseLyUseCase;
    protected CoroutineDispatcher backgroundDispatcher;

    /**
     * Order matters here. topper, the Parse.ly use case and the dispatcher are stored before init,
     * so assembleArticleItems and addMoreLikeThisContentParseLy can use them. Because Java runs
     * the superclass constructor first, any field initializers declared in a subclass have not run
     * yet when assembleArticleItems is called.
     */
    public ArticleViewModel(Article article, List<Content> relatedContent, Context context, boolean meterPaywall, boolean premiumMetered, @Nullable Topper topper, MoreLikeThisParseLyUseCase moreLikeThisParseLyUseCase, CoroutineDispatcher backgroundDispatcher) {
        this.topper = topper;
        this.moreLikeThisParseLyUseCase = moreLikeThisParseLyUseCase;
        this.backgroundDispatcher = backgroundDispatcher;
        init(article, relatedContent, context, meterPaywall, premiumMetered);
        this.articleId = article.getId();
    }
    public List<ArticleItem> getArticleItems() {
        return articleItems;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * True exactly when a topper was passed to the constructor. Otherwise topper stays null.
     */
    public boolean isArticlePlus() {
        return topper != null;
    }

    /**
     * Replaces the whole list reference. Nothing is merged with the items that were assembled
     * earlier.
     */
    public void setArticleItems(List<ArticleItem> items) {
        this.articleItems = items;
    }

    protected abstract List<ArticleItem> assembleArticleItems(Article article, List<Content> relatedContent,
                                                              Context context, boolean meterPaywall, boolean premiumMetered);

    /**
     * Replaces articleItems with whatever list the subclass returns. A subclass that overrides
     * init must still fill articleItems, because getArticleItems returns it unchanged.
     */
    protected void init(Article article, List<Content> relatedContent, Context context, boolean meterPaywall, boolean premiumMetered) {
        articleItems = assembleArticleItems(article, relatedContent, context, meterPaywall, premiumMetered);
    }

    /**
     * All five conditions must hold. The article must not be branded. Its site code must equal the
     * app's site code, which also means the article's site code must be non-null, since equals is
     * called on it. It must not be paywall-blocked for the given meter flags. Related articles
     * must be enabled in config, and a network must be available.
     */
    protected static boolean isContentRecircEligible(Context context, Article article, boolean meterPaywall, boolean premiumMetered) {
        FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        String siteCode = ApplicationConfiguration.getAppConfig(context).getSiteCode();
        boolean checks = !Utils.isBrandedContent(article) &&
                article.getSiteCode().equals(siteCode) &&
                !Utils.isPaywallBlock(context, fireflyConfig, article, meterPaywall, premiumMetered);
        boolean relatedArticlesEnabled = ApplicationConfiguration.getAppConfig(context).getRelatedArticlesEnabled();
        return checks && relatedArticlesEnabled && Network.isNetworkAvailable(context);
    }

    /**
     * Only the item at position 0 gets a more-like-this module. Any other myposition adds nothing.
     * The source comes from remote config. Parse.ly and Google Rec AI each have their own builder.
     * Any other value falls back to the related-content based MoreLikeThisItem, which is the only
     * branch that uses relatedContent.
     */
    protected void addMoreLikeThisItem(Context context, List<ArticleItem> articleItems, Article article, List<Content> relatedContent, int myposition) {
        if(myposition == 0) {
            switch (RemoteConfig.INSTANCE.getRecommendationsApiSource()) {
                case PARSE_LY -> addMoreLikeThisContentParseLy(context, articleItems, article);
                case GOOGLE_REC_AI -> addMoreLikeThisContentRecAi(articleItems, article, context);
                default -> addMoreLikeThisContent(articleItems, relatedContent, context, article);
            }
        }
    }

    /**
     * Appends a header item and then one RelatedContentItem per related entry, numbered from 1.
     * For example, three related items give header, 1, 2, 3. Nothing is added when the article is
     * not eligible or when relatedContent is null or empty.
     */
    protected static void addRelatedContent(List<ArticleItem> articleItems, List<Content> relatedContent,
                                            Context context, Article article, boolean meterPaywall, boolean premiumMetered) {
        if (isContentRecircEligible(context, article, meterPaywall, premiumMetered)) {
            if (relatedContent != null) {
                if (relatedContent.size() > 0) {
                    // related content header
                    articleItems.add(new ArticleItem(8));
                    int index = 1;
                    for (Content related : relatedContent) {
                        if (relatedContent.size() > 0) {
                            articleItems.add(new RelatedContentItem(related, index));
                            index += 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike isContentRecircEligible, this requires the content to be premium paywall-blocked.
     * Only premium items from the app's own site, not branded, and only while online, qualify.
     */
    protected static boolean isPremiumContentRecircEligible(Context context, Content content) {
        String siteCode = ApplicationConfiguration.getAppConfig(context).getSiteCode();
        boolean checks = !Utils.isBrandedContent(content) &&
                content.getSiteCode().equals(siteCode) &&
                Utils.isPremiumPaywallBlock(context, content);
        return checks && Network.isNetworkAvailable(context);
    }

    /**
     * The load starts before the item is added to the list. A context that is not a LifecycleOwner
     * adds no item at all, so this source silently yields no module.
     */
    protected void addMoreLikeThisContentParseLy(Context context, List<ArticleItem> articleItems, Article article) {
        if (context instanceof LifecycleOwner) {
            MoreLikeThisItemParseLyItem moreLikeThisItem = new MoreLikeThisItemParseLyItem(article.getUrl(), moreLikeThisParseLyUseCase, backgroundDispatcher);
            moreLikeThisItem.load((LifecycleOwner)context);
            articleItems.add(moreLikeThisItem);
        }
    }

    protected static void addMoreLikeThisContentRecAi(List<ArticleItem> articleItems, Article article, Context context) {
        articleItems.add(new MoreLikeThisRecAIItem(article, context));
    }

    /**
     * Keeps only related items that are premium-eligible, not yet viewed in RealmDb, and of TEXT
     * type. For example, from four related items where one is a video and one was viewed, at most
     * two survive.
     */
    protected static void addMoreLikeThisContent(List<ArticleItem> articleItems, List<Content> relatedContent, Context context, Article article) {
        if (ApplicationConfiguration.getAppConfig(context).getPremiumRecirculationModuleEnabled()) {
            if(relatedContent != null && !relatedContent.isEmpty()){
                List<Content> moreLikeThisList = new ArrayList<>();
                for(Content content : relatedContent){
                    if (isPremiumContentRecircEligible(context, content) &&
                            !RealmDb.isViewed(content.getId()) &&
                            content.getContentType() == Content.ContentType.TEXT) {
                        moreLikeThisList.add(content);
                    }
                }
                // The item is added whenever relatedContent was non-empty, even if the filter kept
                // nothing. With an empty list MoreLikeThisItem finds no match and fetches content
                // from the network itself.
                articleItems.add(new MoreLikeThisItem(24, context, article, moreLikeThisList));
            }
        }
    }

    /**
     * recommendedContents only gates the module: it must be non-null and non-empty. Its entries
     * are not passed on, because NewsNearYouItem fetches its own content.
     */
    protected static void addNewsNearYouContent(Article article, List<ArticleItem> articleItems, List<Content> recommendedContents, Context context) {
        if(recommendedContents != null && !recommendedContents.isEmpty()){
            PersonalizedModuleConfig config = null;
            // Takes the first enabled NEWS_NEAR_YOU config and ignores later ones. If none is
            // enabled, no item is added.
            for (PersonalizedModuleConfig personalizedModuleConfig : ApplicationConfiguration.getAppConfig(context).getPersonalizedModuleConfigs()) {
                if (personalizedModuleConfig.getType() == PersonalizeModuleType.NEWS_NEAR_YOU && personalizedModuleConfig.getEnabled()) {
                    config = personalizedModuleConfig;
                    break;
                }
            }
            if(config != null) {
                // The module also needs at least one nearby local property. These supply the site
                // codes that NewsNearYouItem searches.
                List<LocalProperty> nearbyLocalProperties = RulesKt.getNearbyLocalProperties(context);
                if(!nearbyLocalProperties.isEmpty()){
                    articleItems.add(new NewsNearYouItem(26, context, article, nearbyLocalProperties, config));
                }
            }
        }
    }

    /**
     * Adds at most one placeholder item, which holds no content of its own.
     */
    protected static void addRecommendedContentPlaceHolders(List<ArticleItem> articleItems, Context context, Article article) {
        if (isRecommendedContentEnabled(context, article)) {
            articleItems.add(new ArticleItem(17));
        }
    }

    /**
     * Requires a non-branded, non-promo TEXT article, Taboola recommendations enabled in config,
     * and a negative result from Utils.sstsStartsWith for this article.
     */
    private static boolean isRecommendedContentEnabled(Context context, Article article) {
        boolean isTaboolaRecircEnabled = ApplicationConfiguration.getAppConfig(context).isTaboolaArticleRecommendationsEnabled(context);
        return !Utils.isBrandedContent(article) &&
                isTaboolaRecircEnabled &&
                article.getContentType() == Content.ContentType.TEXT &&
                !article.isPromo() &&
                !Utils.sstsStartsWith(article, context);
    }

    // Maps a content type to the adapter view type used to render it.
    protected static int getViewTypeForContentType(Content.ContentType type) {
        switch (type) {
            case PHOTOS:
                return 4;
            case IMAGE:
                return 104;
            case VIDEO:
                return 3;
            case VIDEO_PLAYLIST:
                return 5;
            case VRVIDEO:
                return 6;
            case PULLQUOTE:
                return 105;
            case OEMBED:
                return 2;
            case CONTENT_LIST:
                return 110;
            case SPONSORED_CONTENT_BOTTOM:
                return 11;
            case FEEDBACK_TEXT:
                return 19;
            default:
                return 16;
        }
    }

    public Topper getTopper() {
        return topper;
    }

    /**
     * Base row type. The view type is fixed at construction and has no setter. Subclasses pass
     * their own constant to super.
     */
    public static class ArticleItem {
        private int viewType;
        /**
         * Public and mutable. The constructor never sets it, so it stays 0 until a caller assigns
         * it.
         */
        public int position;

        public ArticleItem(int viewType) {
            this.viewType = viewType;
        }

        public int getItemViewType(){
            return viewType;
        }
    }

    public static class AdItem extends ArticleItem {
        private String adPositionName;
        private int bottomAdCount;
        private boolean hideAdView;

        /**
         * hideAdView defaults to false with this constructor. It can still be changed later
         * through setHideAdView.
         */
        public AdItem(int viewType, String adPositionName, int bottomAdCount) {
            super(viewType);
            this.adPositionName = adPositionName;
            this.bottomAdCount = bottomAdCount;
        }

        public AdItem(int viewType, String adPositionName, int bottomAdCount,  boolean hideAdView) {
            super(viewType);
            this.adPositionName = adPositionName;
            this.bottomAdCount = bottomAdCount;
            this.hideAdView = hideAdView;
        }

        public String getAdPositionName() {
            return adPositionName;
        }

        public int getBottomAdCount() {
            return bottomAdCount;
        }

        public boolean isHideAdView() {
            return hideAdView;
        }

        public void setHideAdView(boolean hide) {
            hideAdView = hide;
        }
    }

    public static class BlockingPaywallItem extends ArticleItem {
        private String hiddenParagraphValue;
        private boolean premiumBlock;

        public BlockingPaywallItem(String hiddenParagraphValue, boolean premiumBlock) {
            super(12);
            this.hiddenParagraphValue = hiddenParagraphValue;
            this.premiumBlock = premiumBlock;
        }

        public String getHiddenParagraphValue() {
            return hiddenParagraphValue;
        }

        public boolean isPremiumBlock() {
            return premiumBlock;
        }
    }

    public static class AutoFragmentArticleItem extends ArticleItem {
        private AutoFragmentItem autoFragment;

        public AutoFragmentArticleItem(AutoFragmentItem autoFragmentItem) {
            super(25);
            autoFragment = autoFragmentItem;
        }

        public String getUrl(Boolean networkConnected, String baseUrl) {
            StringBuilder urlBuilder = getUrlTemplate(baseUrl, autoFragment.getMetadata().getId());
            List<AutoFragmentItemParameter> parameters = autoFragment.getParameters();
            for (AutoFragmentItemParameter parameter : parameters) {
                urlBuilder.append(parameter.getKey());
                urlBuilder.append("=");
                urlBuilder.append(parameter.getValue());
                urlBuilder.append("&");
            }
            urlBuilder.append("prm-napp");
            return urlBuilder.toString();
        }

        // Only the "bet-best" fragment has a known URL template; others yield an empty prefix.
        private StringBuilder getUrlTemplate(String baseUrl, String autoFragmentId) {
            StringBuilder result = new StringBuilder();
            if (autoFragmentId.equals("bet-best")) {
                result.append("https://");
                // A null or empty base URL falls back to the fixed host. Any other value is
                // inserted as given, with no validation.
                if (baseUrl == null || baseUrl.isEmpty()) {
                    result.append("www.news-site.example");
                } else {
                    result.append(baseUrl);
                }
                result.append("/tangfrag/sports/gaming/bet-best/");
                result.append("?");
            }
            return result;
        }
    }

    public static class ArticlePlusItem extends ArticleItem {
        private Asset asset;
        private Topper topper;
        boolean showToolTip;

        /**
         * Stores the topper and asset as given. The tooltip flag is package-visible only and has
         * no getter.
         */
        public ArticlePlusItem(Topper topper, Asset asset, boolean showToolTip) {
            super(1);
            this.topper = topper;
            this.asset = asset;
            this.showToolTip = showToolTip;
        }

        public Asset getAsset() {
            return asset;
        }

        public Topper getTopper() {
            return topper;
        }
    }

    public static class MoreLikeThisItem extends ArticleItem {
        Context context;
        Article currentArticle;
        List<Content> relatedContent;
        Topic topic;
        Content moreLikeThisContent;
        MoreLikeThisModuleInterface moreLikeThisModuleInterface;

        /**
         * findMoreLikeThis runs inside the constructor, before any module interface can be set. So
         * a network request it starts can only notify a view that is registered before the
         * response arrives.
         */
        public MoreLikeThisItem(int viewType, Context context, Article currentArticle, List<Content> relatedContent) {
            super(viewType);
            this.context = context;
            this.currentArticle = currentArticle;
            this.relatedContent = relatedContent;
            this.topic = currentArticle.getPrimaryTag();
            findMoreLikeThis();
        }

        /**
         * Matching order: first a related item whose primary tag equals the article's primary tag,
         * then any item listing that tag among its related topics. Only if both fail, or the list
         * is empty, is content requested from the network. Does nothing if the article has no
         * primary tag.
         */
        public void findMoreLikeThis() {
            if (topic == null) {
                return;
            }
            if (relatedContent != null && !relatedContent.isEmpty()) {
                findPrimaryTagMatch(relatedContent);
                if (moreLikeThisContent == null) {
                    for (Content content : relatedContent) {
                        List<Topic> relatedTopics = content.getRelatedTopics();
                        List<String> topicIds = new ArrayList<>();
                        for (Topic relatedTopic: relatedTopics) {
                            topicIds.add(relatedTopic.getId());
                        }
                        if(topicIds.contains(topic.getId())) {
                            moreLikeThisContent = content;
                            break;
                        }
                    }
                }
                // When an interface is registered, the view is refreshed and the method returns.
                // No network request is made, even if neither matching pass found content. During
                // construction this branch is never taken.
                if (moreLikeThisModuleInterface != null) {
                    moreLikeThisModuleInterface.update();
                    return;
                }
            }
            // Reached with an empty or null related list, or with no match and no interface. In
            // both cases the content is requested remotely.
            if (moreLikeThisContent == null) {
                requestMoreLikeThisContent();
            }
        }

        /**
         * Sets moreLikeThisContent only on a match and leaves the current value untouched
         * otherwise. It relies on topic being non-null, which findMoreLikeThis checks and which
         * holds whenever requestMoreLikeThisContent can run.
         */
        private void findPrimaryTagMatch(List<Content> relatedContent) {
            for (Content content : relatedContent) {
                Topic primaryTag = content.getPrimaryTag();
                if (primaryTag != null && primaryTag.getId().equals(topic.getId())) {
                    moreLikeThisContent = content;
                    break;
                }
            }
        }

        /**
         * The current article's id is appended to the viewed ids, so the article never recommends
         * itself. The fetch is uncached.
         */
        private void requestMoreLikeThisContent() {
            List<String> viewedIds = RealmDb.viewedContentIdStrings();
            viewedIds.add(currentArticle.getId());
            TopicsUtilsKt.loadMoreLikeThisContent(context, topic, viewedIds, "1M", ContentRetriever.CachePolicy.UNCACHED, new MoreLikeThisContentRetrievalListener(this));
        }

        public Article getCurrentArticle() {
            return currentArticle;
        }

        public List<Content> getRelatedContent() {
            return relatedContent;
        }

        public Topic getTopic() {
            return topic;
        }

        public Content getMoreLikeThisContent() {
            return moreLikeThisContent;
        }

        /**
         * Overwrites any matched or fetched content directly, without calling the module
         * interface.
         */
        public void setMoreLikeThisContent(Content content) {
            moreLikeThisContent = content;
        }

        public void setMoreLikeThisModuleInterface(MoreLikeThisModuleInterface moreLikeThisModuleInterface) {
            this.moreLikeThisModuleInterface = moreLikeThisModuleInterface;
        }

        /**
         * Holds a strong reference to the item until the content request completes.
         */
        private static class MoreLikeThisContentRetrievalListener implements ContentRetrievalListener<Content[]> {
            MoreLikeThisItem item;

            public MoreLikeThisContentRetrievalListener(MoreLikeThisItem item) {
                this.item = item;
            }

            @Override
            public void onResponse(Content[] contents) {
                // A remote item with the same primary tag is preferred. Otherwise the first result
                // is used. A null or empty response leaves moreLikeThisContent null.
                if (contents != null && contents.length > 0) {
                    item.findPrimaryTagMatch(Arrays.asList(contents));
                    if (item.moreLikeThisContent == null) {
                        item.moreLikeThisContent = contents[0];
                    }
                }

                // Called on both success and error, so a registered view always hears when the
                // request has settled. If no interface is set yet, only the field changes.
                if (item.moreLikeThisModuleInterface != null) {
                    item.moreLikeThisModuleInterface.update();
                }
            }

            @Override
            public void onError(Exception exception) {
                if (item.moreLikeThisModuleInterface != null) {
                    item.moreLikeThisModuleInterface.update();
                }
                exception.printStackTrace();
            }
        }

        public interface MoreLikeThisModuleInterface {
            void update();
        }
    }

    public static class NewsNearYouItem extends ArticleItem {
        Context context;
        Article currentArticle;
        List<String> siteCodes;
        List<Content> newsNearYouContents;
        List<Integer> itemTypes;
        List<String> tagIds;
        NewsNearYouItem.NewsNearYouModuleInterface newsNearYouModuleInterface;
        PersonalizedModuleConfig config;

        /**
         * Collects the non-null site codes of the nearby properties, then starts the search right
         * away. Every list is created before the request, so the listener can add to them safely.
         */
        public NewsNearYouItem(int viewType, Context context, Article currentArticle, List<LocalProperty> localProperties, PersonalizedModuleConfig config) {
            super(viewType);
            this.context = context;
            this.currentArticle = currentArticle;
            this.config = config;
            siteCodes = new ArrayList<>();
            newsNearYouContents = new ArrayList<>();
            itemTypes = new ArrayList<>();
            tagIds = new ArrayList<>();
            for (LocalProperty property : localProperties) {
                if (property.getSiteCode() != null) {
                    siteCodes.add(property.getSiteCode());
                }
            }
            requestNewsNearYou();
        }

        /**
         * Local articles search recent assets by site with no tag filter. Other articles filter by
         * their primary tag, or by no tag if they have none. Viewed ids, including the current
         * article's, are excluded. The request is uncached with a zero timeout.
         */
        private void requestNewsNearYou() {
            List<String> viewedIds = RealmDb.viewedContentIdStrings();
            viewedIds.add(currentArticle.getId());
            boolean isLocal = Utils.isLocalContent(context, currentArticle);
            Topic primaryTag = currentArticle.getPrimaryTag();
            if (!isLocal) {
                if(primaryTag != null) {
                    tagIds.add(primaryTag.getId());
                }
            }


            boolean isProduction = ApiEnvironmentManager.isProduction(context);
            String defaultSiteCode = ContentApiKt.getDefaultSiteCode();
            String propertiesToRetrieve = isLocal ? "asset_recent_by_site" : "asset_by_tag_id";

            SearchParameters searchParameters = new SearchParameters(
                    Content.ContentType.TEXT.getCanonicalName(),
                    null,
                    null,
                    tagIds,
                    5,
                    null,
                    siteCodes,
                    null,
                    null,
                    null,
                    null,
                    "1M",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    viewedIds);

            ContentRetriever.CachePolicy noCache = ContentRetriever.CachePolicy.UNCACHED;
            long noCacheTimeOut = 0;
            ContentRetrievalListener<Content[]> contentRetrievalListener = new NewsNearYouContentRetrievalListener(this);

            ContentApiKt.loadAssetSearch(
                    isProduction,
                    defaultSiteCode,
                    propertiesToRetrieve,
                    searchParameters,
                    noCache,
                    noCacheTimeOut,
                    contentRetrievalListener
            );
        }

        public List<Content> getNewsNearYouContents() {
            return newsNearYouContents;
        }

        public List<Integer> getItemTypes() {
            return itemTypes;
        }

        public PersonalizedModuleConfig getConfig() {
            return config;
        }

        public String getTitle() {
            return config.getTitle();
        }

        public String getAnalyticsTag() {
            return config.getAnalyticsTag();
        }

        public void setNewsNearYouModuleInterface(NewsNearYouItem.NewsNearYouModuleInterface newsNearYouModuleInterface) {
            this.newsNearYouModuleInterface = newsNearYouModuleInterface;
        }

        private static class NewsNearYouContentRetrievalListener implements ContentRetrievalListener<Content[]> {
            NewsNearYouItem item;

            public NewsNearYouContentRetrievalListener(NewsNearYouItem item) {
                this.item = item;
            }

            @Override
            public void onResponse(Content[] contents) {
                if (contents != null && contents.length > 0) {
                    // one entry per content item, followed by a closing bottom-border entry
                    for (Content content: contents) {
                        item.newsNearYouContents.add(content);
                        // itemTypes stays one longer than newsNearYouContents once results arrive.
                        // For example, three contents give types 0, 0, 0, 2. If no results arrive,
                        // both lists stay empty.
                        item.itemTypes.add(0);
                    }
                    item.itemTypes.add(2);
                }

                // As with more-like-this, the view is notified after both success and failure, but
                // only if an interface was registered before the response.
                if (item.newsNearYouModuleInterface != null) {
                    item.newsNearYouModuleInterface.update();
                }
            }

            @Override
            public void onError(Exception exception) {
                if (item.newsNearYouModuleInterface != null) {
                    item.newsNearYouModuleInterface.update();
                }
                exception.printStackTrace();
            }
        }

        public interface NewsNearYouModuleInterface {
            void update();
        }
    }

    public static class MoreLikeThisRecAIItem extends ArticleItem implements MoreLikeThisRecAIUseCase.Module {
        Content content;

        /**
         * Starts the Rec AI load only when a non-empty personalization GUID is stored. The use
         * case receives this item as its Module. Without a GUID no request is made and
         * getRecommendedContent stays null.
         */
        public MoreLikeThisRecAIItem(Article article, Context context) {
            super(28);
            MoreLikeThisRecAIUseCase.Module moreLikeThisItem = this;
            String personalizationGuid = PreferencesManager.getPersonalizationGuid(context);
            if (personalizationGuid != null && !personalizationGuid.isEmpty()) {
                MoreLikeThisRecAIUseCase useCase = new MoreLikeThisRecAIUseCase(moreLikeThisItem, ApplicationConfiguration.getAppConfig(context).getMoreLikeThisRecAIConfig());
                useCase.load(article, personalizationGuid, context, ApiEnvironmentManager.isProduction(context), ApplicationConfiguration.getAppConfig(context).getRecAiBaseUrl());
            }
        }

        @Override
        public void setRecommendedContent(Content content) {
            this.content = content;
        }

        @Override
        public Content getRecommendedContent() {
            return content;
        }
    }

    public static class RelatedContentItem extends ArticleItem {
        private Content relatedContent;
        /**
         * Shadows the public ArticleItem.position. getPosition returns this 1-based index from
         * addRelatedContent, not the inherited field.
         */
        private int position;

        public RelatedContentItem(Content relatedContent, int position) {
            super(9);
            this.relatedContent = relatedContent;
            this.position = position;
        }

        public Content getRelatedContent() {
            return relatedContent;
        }

        public int getPosition() {
            return position;
        }
    }

}
