/*
 * Builds the ordered list of ArticleItem rows that a phone screen shows for one Article.
 * assembleArticleItems walks the body elements once. It places text and asset items alongside
 * featured-topic, story-highlight, local-match, ad, paywall and more-like-this items, choosing
 * each spot by element index and running character counts. It then appends footer items,
 * disclaimers, placeholders and related content, passes the list through
 * TeadsUtility.includeInArticle, and finally anchors an auto-fragment item. Before the walk,
 * determineOffsetType classifies the paywall offset and normalizePayWallOffset snaps it to the
 * start of a text element. FeaturedTopicsItem and LocalContentMatchItem start network loads in
 * their constructors, fill their data later and notify a listener registered after construction.
 */
package com.alravik.android.news.features.article;

import android.content.Context;
import android.text.Spannable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alravik.android.configuration.entities.AdConfiguration;
import com.alravik.android.configuration.entities.AutoFragmentConfig;
import com.alravik.android.configuration.entities.FireflyConfig;
import com.alravik.android.configuration.entities.LocalContentMatchConfig;
import com.alravik.android.configuration.entities.LocalProperty;
import com.alravik.android.configuration.entities.SuggestedTopic;
import com.alravik.android.configuration.impl.FeaturedTopicsConfig;
import com.alravik.android.configuration.impl.SuggestedTopicImpl;
import com.alravik.android.content.news.FollowedTopic;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AutoFragmentItem;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.core_networking.ContentRetrievalListener;
import com.alravik.android.core_networking.ContentRetriever;
import com.alravik.android.features.SubscriptionFeature;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.Topper;
import com.alravik.android.news.features.article.dig_deeper.LocalContentMatchUtil;
import com.alravik.android.news.features.article.listicle.Listicle;
import com.alravik.android.news.features.article.listicle.ListicleDividerArticleItem;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase;
import com.alravik.android.news.features.article.utils.TeadsUtility;
import com.alravik.android.news.features.base.utils.TopicsUtilsKt;
import com.alravik.android.news.features.base.utils.Utils;
import com.alravik.android.news.features.configuration.ApplicationConfiguration;
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration;
import com.alravik.android.news.features.local_storage.PreferencesManager;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineDispatcher;

public class PhoneArticleViewModel extends ArticleViewModel {
    /**
     * Wraps one body asset; the constructor dereferences the asset to pick a view type from its
     * content type, so a null asset cannot be wrapped.
     */
    public static class AssetItem extends ArticleItem {
        private Asset asset;

        public AssetItem(Asset asset) {
            super(ArticleViewModel.getViewTypeForContentType(asset.getContentType()));
            this.asset = asset;
        }

        public Asset getAsset() {
            return asset;
        }
    }

    /**
     * Holds the raw HTML string of one text body element, or the joined topic disclaimers added
     * after the body loop.
     */
    public static class TextItem extends ArticleItem {
        private String text;

        public TextItem(String text) {
            // The view type depends only on whether Utils.containsKnownHtmlTags finds markup in
            // the string: 103 when it does, 106 otherwise.
            super(Utils.containsKnownHtmlTags(text) ? 103 : 106);
            this.text = text;
        }

        /**
         * Leaves text null, so getText returns null for items built this way.
         */
        public TextItem(int viewType) {
            super(viewType);
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Replaces the plain TextItem for a text element that contains the marker span in the reviewed
     * subsection; buttonCount is the 1-based sequence number assembleArticleItems assigns to each
     * such item.
     */
    public static class ReviewedButtonItem extends ArticleItem {
        private final String text;
        private String url;
        private final int buttonCount;

        public ReviewedButtonItem(String text, String url, int buttonCount){
            super(108);
            this.text = text;
            this.url = url;
            this.buttonCount = buttonCount;
        }

        /**
         * Leaves url null; assembleArticleItems uses only this constructor.
         */
        public ReviewedButtonItem(String text, int buttonCount){
            super(108);
            this.text = text;
            this.buttonCount = buttonCount;

        }

        public int getButtonCount() {
            return buttonCount;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Display strings are set in the constructor, while data stays null until the load started
     * there responds; after a failed load it remains null.
     */
    public static class LocalContentMatchItem extends ArticleItem {
        List<Content> data;
        String topicDisplay, siteDisplay;
        LocalProperty localProperty;

        public interface DataChangeListener {
            void onUpdate();
        }

        DataChangeListener listener;

        public String getTopicDisplay() {
            return topicDisplay;
        }

        public String getSiteDisplay() {
            return siteDisplay;
        }

        public List<Content> getData() {
            return data;
        }

        public LocalProperty getLocalProperty() {
            return localProperty;
        }

        /**
         * The site code comes from the config's topic-id map, and the publication name of the
         * matching local property is used as the site label when the config has no display name or
         * an empty one for that site code.
         */
        public LocalContentMatchItem(int type, Context context, Topic topic, LocalContentMatchConfig config) {
            super(type);
            String siteCode = config.getTopicIdSiteCode().get(topic.getId());

            topicDisplay = topic.getDisplayName();
            localProperty = LocalPropertiesConfiguration.getLocalPropsConfig(context).getLocalPropertyBySiteCode(siteCode);
            siteDisplay = config.getSiteCodeDisplay().get(siteCode);

            if(siteDisplay == null || siteDisplay.isEmpty()){
                siteDisplay = localProperty.getPublicationName();
            }

            // The load starts at once and bypasses the cache; the listener set through
            // onDataChangeListener is called only if it is registered before the response arrives,
            // so readers should also check getData.
            LocalContentMatchUtil.loadData(context, topic.getId(), siteCode, ContentRetriever.CachePolicy.UNCACHED, new LocalContentMatchRetrievalListener(this));

        }

        public void onDataChangeListener(DataChangeListener listener)
        {
            this.listener = listener;
        }

        /**
         * Static so it keeps a reference only to the item it fills, not to any view model.
         */
        private static class LocalContentMatchRetrievalListener implements ContentRetrievalListener<Content[]> {
            LocalContentMatchItem item;

            public LocalContentMatchRetrievalListener(LocalContentMatchItem item) {
                this.item = item;
            }

            @Override
            public void onResponse(Content[] data) {

                // Keeps the first three non-premium results in response order. For example,
                // [premium, A, premium, B, C, D] yields [A, B, C]; fewer than three remain when
                // the response has fewer free items.
                List<Content> temp = new ArrayList<>();
                for(Content content: data){

                    if(content.isPremiumContent()) continue;

                    temp.add(content);

                    if(temp.size() == 3) break;
                }

                // The list is replaced as a whole on every response, never appended to.
                item.data = temp;

                if(item.listener != null){
                    item.listener.onUpdate();
                }

            }

            @Override
            public void onError(Exception error) {
                // On failure data is left as it was, but the listener is still told, so the view
                // can react to the load having finished.
                if(item.listener != null){
                    item.listener.onUpdate();
                }
                error.printStackTrace();
            }
        }

    }

    /**
     * topicList is fixed in the constructor apart from later removals of topics with no content,
     * and contentList maps each topic's current index in topicList to the first content item
     * loaded for it.
     */
    public static class FeaturedTopicsItem extends ArticleItem {

        public interface FeaturedTopicsModuleInterface {
            void update();
        }
        /**
         * Keys are positions in topicList, so they are shifted down whenever a topic is removed
         * from that list.
         */
        public HashMap<Integer, Content> contentList = new HashMap<>();
        public FeaturedTopicsConfig featuredTopicsConfig;
        public List<SuggestedTopic> topicList;

        FeaturedTopicsModuleInterface topicsModuleInterface;
        /**
         * Collects the primary tag, then the featured, all-featured and trending topics in that
         * order. It removes duplicates and followed topics, trims the result to maxTopics, and
         * then requests content for each remaining topic.
         */
        public FeaturedTopicsItem(int type, Context context, Article article, int maxTopics) {
            super(type);

            featuredTopicsConfig = TopicsUtilsKt.getFeaturedTopicsConfig(context, article);

            ArrayList<SuggestedTopic> topicList = new ArrayList<>();

            if(article.getPrimaryTag() != null && article.getPrimaryTag().getId() != null){
                SuggestedTopicImpl topic = new SuggestedTopicImpl();
                topic.setId(article.getPrimaryTag().getId());
                topic.setDisplayName(article.getPrimaryTag().getDisplayName());
                topicList.add(topic);
            }else {
                Log.d(PhoneArticleViewModel.class.getName(), "no topic");
            }

            for (Topic featuredTopic : featuredTopicsConfig.getFeaturedTopics()) {
                SuggestedTopicImpl suggested = new SuggestedTopicImpl();
                suggested.setId(featuredTopic.getId());
                suggested.setDisplayName(featuredTopic.getDisplayName());
                topicList.add(suggested);
            }
            topicList.addAll(featuredTopicsConfig.getAllFeaturedTopics());
            topicList.addAll(featuredTopicsConfig.getFeaturedTrendingTopics());

            // The cast requires removeDuplicates to return an ArrayList at runtime; any other List
            // type would throw ClassCastException here.
            topicList = (ArrayList<SuggestedTopic>) TopicsUtilsKt.removeDuplicates(topicList);
            List<FollowedTopic> followedTopics = PreferencesManager.getFollowedTopicsList(context);

            // Removals go to this copy while the loop below iterates the local list, which avoids
            // a ConcurrentModificationException.
            this.topicList = new ArrayList<>(topicList);

            for (SuggestedTopic suggestedTopic : topicList) {

                for (FollowedTopic followedTopic : followedTopics) {

                    // Topics match by id equality, so a suggested topic's id must be non-null
                    // here.
                    if (suggestedTopic.getId().equals(followedTopic.getId())){
                        this.topicList.remove(suggestedTopic);
                        break;
                    }
                }

            }

            // For example, seven remaining topics with maxTopics 4 keep the first four in
            // collection order.
            if(this.topicList.size() > maxTopics){
                this.topicList = this.topicList.subList(0, maxTopics);
            }

            // Requests start before setTopicsModuleInterface can be called, so contentList may
            // already be filling when the caller registers its callback.
            requestFeaturedContent(this.topicList, context);
        }

        public void setTopicsModuleInterface(FeaturedTopicsModuleInterface topicsModuleInterface) {
            this.topicsModuleInterface = topicsModuleInterface;
        }

        private void requestFeaturedContent(List<SuggestedTopic> topicsList, Context context) {

            List<Content.ContentType> filter = new ArrayList<>();
            filter.add(Content.ContentType.TEXT);

            // One request per topic, each tagged with the topic's position at request time.
            for (int i = 0 ; i < topicsList.size(); i++)
            {
                TopicsUtilsKt.loadSuggestedTopicContent(
                        context,
                        topicsList.get(i),
                        ContentRetriever.CachePolicy.UNCACHED,
                        new TrendingContentRetrievalListener(this, i));
            }
        }

        /**
         * Inner class so it can reach the enclosing item's topicsModuleInterface; it captures the
         * topic itself because the position it was created with can go stale once earlier topics
         * are removed.
         */
        private class TrendingContentRetrievalListener implements ContentRetrievalListener<Content[]> {
            FeaturedTopicsItem item;
            int position;
            SuggestedTopic topic;

            public TrendingContentRetrievalListener(FeaturedTopicsItem item, int position) {
                this.item = item;
                this.position = position;
                this.topic = item.topicList.get(position);
            }

            @Override
            public void onResponse(Content[] data) {

                // Looks the topic up again by equality; the result is -1 if the topic is no longer
                // in the list.
                int index = item.topicList.indexOf(topic);
                if(data.length > 0) {
                    // Content is keyed by the topic's current index, and only the first
                    // result per topic is kept.
                    if(index >= 0) {
                        item.contentList.put(index, data[0]);
                    }
                }
                else {
                    if(index >= 0) {
                        // remove(int) drops the topic by position, then contentList loses that key
                        // and every higher key moves down by one. For example, with topics
                        // [A,B,C,D] and content at keys 0 to 3, an empty response for B removes
                        // key 1, then moves key 2 to 1 and key 3 to 2. The loop bound uses the new
                        // size, which equals the old highest key.
                        item.topicList.remove(index);
                        item.contentList.remove(index);
                        for (int k = index + 1; k <= item.topicList.size(); k++) {
                            Content moved = item.contentList.remove(k);
                            if (moved != null) {
                                item.contentList.put(k - 1, moved);
                            }
                        }
                    }
                }

                // The callback runs after both a filled and an empty response; onError does not
                // call it and leaves the topic in the list without content.
                if (topicsModuleInterface!=null)
                {
                    topicsModuleInterface.update();
                }
            }

            @Override
            public void onError(Exception error) {
                Log.d(PhoneArticleViewModel.class.getName(), "onError: ");
            }
        }

    }

    /**
     * Compared for equality with the article's subsection; SPAN_MARKER_TAG is searched for as a
     * substring of a text element's raw HTML.
     */
    static String REVIEWED_SECTION_TAG = "reviewed";
    static String SPAN_MARKER_TAG = "<span class=\"marker\">";
    public PhoneArticleViewModel(Article article, List<Content> storyOptions, Context applicationContext, boolean isNetworkMetered, boolean isLegacyAppUpgrade, Topper topper, MoreLikeThisParseLyUseCase mlt, CoroutineDispatcher ioDispatcher) {
        super(article, storyOptions, applicationContext, isNetworkMetered, isLegacyAppUpgrade, topper, mlt, ioDispatcher);
    }



    /**
     * Within one iteration the order of checks fixes the order of items: featured topics, lead
     * asset, story highlights, local match and top ad come before the element itself. The
     * element's paywall divider, listicle divider, mid-article ads and more-like-this follow, then
     * the fallback bottom ad, then the footer on the last element. A blocking paywall ends the
     * loop early, which skips the footer.
     */
    @Override
    public List<ArticleItem> assembleArticleItems(Article article, List<Content> topperContents, Context context, boolean isNetworkMetered, boolean isLegacyAppUpgrade) {
        List<? extends BodyElement> bodyElementContents = article.getBodyElements();
        List<ArticleItem> items = new ArrayList<>();

        // Keyed by asset id so a body element's value can be resolved to its asset, and so the
        // lead asset can be removed to keep it from also appearing as an AssetItem.
        Map<String, Asset> assetsByRef = new HashMap<>();

        // Initialize a list of assets that can be removed as they are encountered
        for (Asset asset : article.getAssets()) {
            assetsByRef.put(asset.getId(), asset);
        }

        ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(context);
        String siteCode = appConfig.getSiteCode();
        // True only when the app's site code is USAT, compared case-insensitively, and differs
        // from the article's site code; siteCode must be non-null because equals is called on it.
        Boolean isUsatCrossSite = !siteCode.equals(article.getSiteCode()) && siteCode.equalsIgnoreCase("USAT");

        // How many characters the textItem must have before it gets a mediavoice ad.
        int AD_MEDIAVOICE_POSITION = 700;
        AdConfiguration adConfig = ApplicationConfiguration.getAdConfig(context);
        // The threshold comes from combining the configured branded-content character count with
        // the 700 default through Utils.bestCount.
        int AD_MEDIAVOICE_POSITION_CUSTOM = Utils.bestCount(adConfig.getArticleBrandedContentCharacterCount(), AD_MEDIAVOICE_POSITION);

        boolean mediavoiceInserted = false;

        // How many characters must be present for a text item before a second and subsequent ads can be inserted
        int AD_BOTTOM_POSITION = 1750;
        int AD_BOTTOM_POSITION_CUSTOM = Utils.bestCount(adConfig.getArticleBottomAdCharacterCount(), AD_BOTTOM_POSITION);

        FireflyConfig fireFlyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        // which body element to append the paywall
        int paywallOffsetNumParagraphs = fireFlyConfig.getNumberOfVisibleParagraphs();
        // The sign and value of this offset select the mode in determineOffsetType: 0 means before
        // the start, -1 after the end, positive counts from the start and any other negative value
        // counts from the end.
        int paywallOffset = fireFlyConfig.getPaywallCharacterCount();
        // whether to append the paywall
        boolean showPaywall = Utils.isPaywallAppended(context, fireFlyConfig, article, isNetworkMetered, isLegacyAppUpgrade);
        // if not in free content, perform initialization of pay wall on the next valid text item

        OffsetType offsetType = determineOffsetType(paywallOffset, showPaywall);
        // For FROM_START and FROM_END the offset now equals the start character of a text element,
        // so the exact textCharCount == paywallOffset tests below can match at an element
        // boundary.
        paywallOffset = normalizePayWallOffset(offsetType, context, bodyElementContents, paywallOffset);

        // Set once the paywall divider has been inserted
        boolean textStarted = false;

        // Contextual items
        int textCharCount = 0;
        // Counts rendered characters since the last mid-article ad and is reset to 0 after each
        // one, so ad spacing is measured from the previous ad rather than from the top.
        int textCharCountAfterAd = 0;
        int moreLikeThisCount = 0;
        // Starts at 1 so the first reviewed button gets sequence number 1.
        int reviewedButtonCount = 1;
        int adCount = 0;
        // Counts bottom ads inserted inside text handling; it supplies the ad position argument
        // and gates both more-like-this and the fallback bottom ad.
        int secondBottomAdCounter = 0;

        FeaturedTopicsConfig featuredTopicsConfig = TopicsUtilsKt.getFeaturedTopicsConfig(context, article);
        LocalContentMatchConfig localContentMatchConfig = LocalContentMatchUtil.getConfig(context, article);

        for (int i = 0; i < bodyElementContents.size(); i++) {
            BodyElement element = bodyElementContents.get(i);

            /*************/
            //FEATURED TOPICS AREA
            /************/

            // Due to the trending and featured topics talking place randomly in the article, will decide where a good location is if there is an event
            if ( featuredTopicsConfig != null)
            {
                // Insert at the midpoint of the body
                if (i == (bodyElementContents.size() / 2 ))
                {
                    // The midpoint uses integer division, so 9 elements put the module before
                    // element 4. The item is kept only if topics survive filtering, though its
                    // constructor has already started its requests.
                    FeaturedTopicsItem item = new FeaturedTopicsItem(21, context, article, appConfig.getFeaturedTopicArticleModuleSize());

                    if (item.topicList.size()>0) {
                        items.add(item);
                    }
                }
            }

            // handle ArticlePlus
            // check if this Article has a Lead Asset
            if (isArticlePlus() && article.hasLeadAsset()) {
                // check if this is one of the first two body elements
                if (i == 0 || i == 1) {
                    // for now, there should only be one ARTICLE_PLUS item per article.
                    // if it has already been inserted, skip this condition.
                    if (items.isEmpty() || items.get(0).getItemViewType() != 1) {
                        // a matching asset needs to be found,
                        // as well as one that is either an IMAGE or VIDEO
                        Asset leadAsset = assetsByRef.get(element.getValue());
                        // Only an image or video asset referenced by element 0 or 1 becomes the
                        // lead item. Removing it from the map means the asset branch below finds
                        // nothing for this element, so the asset is not rendered twice.
                        if (null != leadAsset && (leadAsset.getContentType() == Content.ContentType.IMAGE || leadAsset.getContentType() == Content.ContentType.VIDEO)) {
                            // first two elements will have the lead asset appended to the top.
                            items.add(new ArticlePlusItem(topper, leadAsset, false));
                            assetsByRef.remove(element.getValue());
                        }
                    }
                }
            }

            /*************/
            // Story Highlights Are Inserted Here
            /*************/

            if (
                    appConfig.getStoryHighlightsConfig().getEnabled() &&
                    article.getStoryHighlights().size() > 0 &&
                    ( (i == 0 && bodyElementContents.get(0).getType() != BodyElement.BodyElementType.ASSET_REFERENCE) ||
                            ( i == 1 && bodyElementContents.get(0).getType() == BodyElement.BodyElementType.ASSET_REFERENCE ) )
            )
            {
                // Highlights go before element 0, or before element 1 when element 0 is an asset
                // reference, so they follow a leading asset.
                items.add(new ArticleItem(29));
            }


            /*************/
            // Local Content Match Insert
            /*************/

            // Requires at least 5 body elements; inserted two elements past the half point of the article.

            if (localContentMatchConfig != null && bodyElementContents.size() >= 5 ) {
                // With at least 5 elements, size/2 + 2 is always a valid index. For example, 5
                // elements give index 4, the last element, and 10 elements give index 7.
                if (i == (bodyElementContents.size() / 2) + 2) {

                    if(!isUsatCrossSite) {
                        // The constructor dereferences the topic, so this relies on the article
                        // having a primary tag.
                        items.add(new LocalContentMatchItem(22, context, article.getPrimaryTag(), localContentMatchConfig));
                    }

                }
            }

            /*************/
            // AD AREA
            /*************/

            // If the user is not subscribed, and they have ads enabled for the article, add an ad after the title.
            if ( !SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.getId())
                    && article.areAdsEnabled() ) {


                // Placed before element 1, so an article with a single body element gets no top
                // banner; adCount becomes 1 here.
                if ( i == 1 )
                {
                    AdItem adItem = new AdItem(101, "article_banner_top", -1, false);
                    items.add(adItem);

                    adCount++;
                }

            }

            /*************/
            // END AD AREA
            /*************/

            if (element.getType() == BodyElement.BodyElementType.TEXT) {
                // Goes negative once more text elements have been seen than the visible-paragraph
                // count. With 3 visible, the fourth text element brings it to -1 and is replaced
                // by the blocking item.
                paywallOffsetNumParagraphs--;
                boolean premiumPayWallOverrideConfig = !fireFlyConfig.isPremiumPaywallBlockerModalEnabled() ;
                boolean isApplicablePayWall = Utils.isPaywallBlock(context, fireFlyConfig, article, isNetworkMetered, isLegacyAppUpgrade) || Utils.isPremiumPaywallBlock(context, article);
                boolean showPremiumPayWall = isApplicablePayWall && premiumPayWallOverrideConfig && (paywallOffsetNumParagraphs < 0);

                if( showPremiumPayWall ) {
                    items.add(new BlockingPaywallItem(element.getValue(), Utils.isPremiumPaywallBlock(context, article)));
                    // Leaves the loop entirely, so no later body, ad or footer items come from it,
                    // while the additions after the loop still run.
                    break;
                }

                // if the first text element should be prepended with a pay wall; do so
                boolean insertPaywallAfterItem = false;
                // Since && binds tighter than ||, this reads as not started and (BEFORE_START, or
                // FROM_END with the count at the offset), and the divider goes before this
                // element's text.
                if (textStarted == false && (offsetType == OffsetType.BEFORE_START ||
                                             offsetType == OffsetType.FROM_END && textCharCount == paywallOffset) ) {
                    items.add(new ArticleItem(13));
                    textStarted = true;
                }
                else if (textStarted == false && (offsetType == OffsetType.FROM_START && textCharCount == paywallOffset)) {
                    // FROM_START puts the divider after the element that starts at the offset.
                    // With rendered lengths 400, 500 and 300 and offset 600 normalized to 400, the
                    // second element starts at count 400, so the divider follows it.
                    insertPaywallAfterItem = true;
                }

                if(Listicle.isListicle(article, element.getValue(), context)){
                    items.add(ListicleDividerArticleItem.INSTANCE);
                }

                // A reviewed button takes the place of the plain text item for that element, and
                // each one gets the next sequence number.
                if (element.getValue().contains(SPAN_MARKER_TAG) && article.getSubsection().equals(REVIEWED_SECTION_TAG) && ApplicationConfiguration.getAppConfig(context).isReviewedButtonsEnabled()){
                    ReviewedButtonItem rbItem = new ReviewedButtonItem(element.getValue(), reviewedButtonCount);
                    reviewedButtonCount++;
                    items.add(rbItem);
                }else {
                    items.add(new TextItem(element.getValue()));
                }

                if (insertPaywallAfterItem) {
                    items.add(new ArticleItem(13));
                    textStarted = true;
                }

                // Attempt to the character count for the element being added
                Spannable spannedText = Utils.getTextFromHtml(element.getValue(), new ArticleTagHandler(context), ContextCompat.getColor(context, R.color.standard_link_color), null);
                textCharCount += spannedText.length();
                // attempt to increment the text only after ad chars count for the element being added
                textCharCountAfterAd += spannedText.length();

                //Media Voice audio ad insertion on the next item if above total written char count . and only once
                if (                               !SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.getId())
                        && article.areAdsEnabled()
                        && adConfig.getIsMediaVoiceEnabled())
                {
                    // Inserted at most once: it needs enough characters since the last ad, a
                    // following element that exists and is text. Resetting the counter makes the
                    // next bottom ad wait its full spacing.
                    if (!mediavoiceInserted && (textCharCountAfterAd >= AD_MEDIAVOICE_POSITION_CUSTOM && i < bodyElementContents.size() - 1 &&  isNextBodyElementText(bodyElementContents, i)))
                    {
                        AdItem adItem = new AdItem(7, "native-article_link", -1, true);
                        items.add(adItem);
                        mediavoiceInserted = true;
                        adCount++;
                        textCharCountAfterAd = 0;
                    }
                }

                // It is not ideal to have more like this before 2100 characters of text
                boolean nonIdealLengthArticle = textCharCount < 2100;

                // criteria: more like this hasn't been added
                // --> and the previous element is text
                // --> and either enough text precedes it
                // --> or the first bottom ad has already been inserted above it
                if (                moreLikeThisCount == 0
                        && isPreviousBodyElementText(bodyElementContents, i)
                        && (                  !nonIdealLengthArticle
                        || (                  article.areAdsEnabled()
                        && secondBottomAdCounter == 1
                        && !SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.getId()) ) ) ) {

                    // Only the first qualifying element gets this in the loop, because the counter
                    // is checked above; the call after the loop receives the updated count.
                    addMoreLikeThisItem(context, items, article, topperContents, moreLikeThisCount);
                    moreLikeThisCount++;

                }

                // A bottom ad needs enough characters since the last ad and is never placed after
                // the last element. The high-impact slot is chosen only when exactly two ads
                // precede it. For example, a top banner and a mediavoice ad make the next bottom
                // ad high-impact.
                if (                    !SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.getId())
                        && article.areAdsEnabled()
                        && textCharCountAfterAd >= AD_BOTTOM_POSITION_CUSTOM
                        && i < bodyElementContents.size() - 1)
                {
                    String adsSlot = "";
                    int type = 102;
                    if(adCount == 2){
                        adsSlot = "article_banner_bottom_high_impact";
                        type = 109;
                    }else{
                        adsSlot = "article_banner_bottom";
                    }

                    secondBottomAdCounter++;

                    // The third argument is the 1-based count of bottom ads placed inside text
                    // handling.
                    AdItem secondAdItem = new AdItem( type, adsSlot ,secondBottomAdCounter, false );

                    items.add(secondAdItem);
                    adCount++;
                    textCharCountAfterAd = 0;
                }


            } else {
                // Every non-text element is treated as an asset reference; unknown references and
                // the lead asset already taken above produce no item.
                Asset asset = assetsByRef.get(element.getValue());
                if (asset != null) {
                    items.add(new AssetItem(asset));
                }
            }


            /*************/
            // AD AREA
            /*************/

            // If the user is not subscribed, and they have ads enabled for the article, add a bottom ad before the last element when none was added yet.

            if ( !SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.getId()) && article.areAdsEnabled() ) {

                // Fallback when no bottom ad has been placed by the second-to-last element; it
                // does not raise secondBottomAdCounter. With a single element, size - 2 is -1 and
                // never matches.
                if (i == bodyElementContents.size() - 2 && secondBottomAdCounter == 0) {

                    AdItem secondBottomAdItem = new AdItem(102, "article_banner_bottom", 1, false);
                    items.add(secondBottomAdItem);
                    adCount++;
                }

            }

            /*************/
            // END AD AREA
            /*************/
            /************************/

            if (i == bodyElementContents.size() - 1) {

                // Handle paywall item if article requires payment


                if (Utils.isPaywallAppended(context, fireFlyConfig, article, isNetworkMetered, isLegacyAppUpgrade) && textStarted == false)
                {
                    // if the paywall divider hasn't been inserted yet, it goes before the footer items
                    items.add(new ArticleItem(13));
                }

                // The sponsor item is added unless the last element is text that already contains
                // the bottom disclaimer string, compared case-insensitively.
                if (Utils.isBrandedContent(article)) {
                    BodyElement lastBodyElement = bodyElementContents.get(bodyElementContents.size() - 1);
                    if(lastBodyElement.getType() == BodyElement.BodyElementType.TEXT && !lastBodyElement.getValue().toLowerCase().contains(context.getString(R.string.articleSponsorDisclaimerBottom).toLowerCase())) {
                        items.add(new ArticleItem(11));
                    }
                }

                // Always added once on the last element unless a blocking paywall ended the loop;
                // addAutoFragmentArticleItem looks for this view type 14 as its end-of-article
                // anchor.
                items.add(new ArticleItem(14));

                // Added for cross-site articles, or when the article's content source differs from
                // the app's site code, but only in builds where R.bool.isUsat is true.
                if(isUsatCrossSite || !siteCode.equals(article.getContentSourceCode())){
                    if(context.getResources().getBoolean(R.bool.isUsat)){
                        items.add(new ArticleItem(20));
                    }
                }

                if(Network.isNetworkAvailable(context)){
                    items.add(new ArticleItem(10));
                }

                // Requires a configured comment site and an article that allows reader comments.
                if(appConfig.getCommentSite() != null && !article.areReaderCommentsDisabled()){
                    items.add(new ArticleItem(23));
                }

                items.add(new ArticleItem(19));
            }
        }

        // Disclaimers are gathered from related topics sorted by name, ignoring case, and joined
        // with no separator into one TextItem. The item is added even when no topic has a
        // disclaimer, in which case its text is empty.
        List<String> totalDisclaimers = new ArrayList<>();

        List<Topic> topics = new ArrayList<>(article.getRelatedTopics());
        // Sorts a copy so the article's own topic list keeps its order; every topic needs a
        // non-null name.
        Collections.sort(topics, (t1, t2) -> t1.getName().compareToIgnoreCase(t2.getName()));

        for(Topic topic : topics){
            if(topic.getLegalDisclaimer() != null){
                if(!topic.getLegalDisclaimer().isEmpty()){
                    totalDisclaimers.addAll(topic.getLegalDisclaimer());
                }
            }
        }

        items.add(new TextItem(String.join("", totalDisclaimers)));

        boolean isTeadsRecommendationsEnabled = ApplicationConfiguration.getAppConfig(context).isTaboolaArticleRecommendationsEnabled(context);

        // show taboola placeholders
        if (!Utils.isBrandedContent(article) && isTeadsRecommendationsEnabled && !Utils.sstsStartsWith(article,context)) {
            // Placeholders are skipped for branded content and when Utils.sstsStartsWith matches
            // the article.
            addRecommendedContentPlaceHolders(items, context, article);
        }

        // may not have inserted ML mid article
        addMoreLikeThisItem(context, items, article,topperContents,moreLikeThisCount);

        addRelatedContent(items, topperContents, context,
                article, isNetworkMetered,isLegacyAppUpgrade);

        addNewsNearYouContent(article, items, topperContents, context);

        // Every later step works on the list this call returns, not on items, and that list is
        // what the method returns.
        List<ArticleItem> teadUpdatedItems = TeadsUtility.includeInArticle(ApplicationConfiguration.getAppConfig(context).getTeadsConfig(), items, true);

        AutoFragmentConfig autofragconfig = ApplicationConfiguration.getAppConfig(context).getAutoFragmentConfig();
        // The subscriber's ad-free access decides whether the auto-fragment anchors on paragraphs
        // alone or on ads and paragraphs.
        addAutoFragmentArticleItem(autofragconfig, teadUpdatedItems, article, SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.getId()));

        return teadUpdatedItems;
    }

    /**
     * For example, a hidden paywall gives NONE whatever the offset, 0 gives BEFORE_START, -1 gives
     * AFTER_END, 600 gives FROM_START and -500 gives FROM_END.
     */
    private OffsetType determineOffsetType(int paywallOffset, boolean showPaywall) {
        return !showPaywall ? OffsetType.NONE :
                paywallOffset == 0 ? OffsetType.BEFORE_START :
                        paywallOffset == -1 ? OffsetType.AFTER_END :
                                paywallOffset > 0 ? OffsetType.FROM_START :
                                        OffsetType.FROM_END;
    }

    /**
     * Records the rendered start and end character of each text element, then snaps FROM_START or
     * FROM_END offsets to the start of a text element. NONE also falls through and returns the
     * offset unchanged. If no element reaches the offset, the value comes back unchanged and may
     * never equal a running count.
     */
    private int normalizePayWallOffset(OffsetType offsetType, Context context, List<? extends BodyElement> bodyElementContents, int paywallOffset) {
        if (offsetType == OffsetType.BEFORE_START || offsetType == OffsetType.AFTER_END) {
            return paywallOffset;
        }
        List<Integer> bodyElementTextStart = new ArrayList<>();
        List<Integer> bodyElementTextEnd = new ArrayList<>();
        int textCharCount = 0;
        int normalizedPaywallIndex = paywallOffset;
        for (int i = 0; i < bodyElementContents.size(); i++) {
            BodyElement element = bodyElementContents.get(i);
            if (element.getType() == BodyElement.BodyElementType.TEXT){
                Spannable spannedText = Utils.getTextFromHtml(element.getValue(), new ArticleTagHandler(context), ContextCompat.getColor(context, R.color.standard_link_color),null);
                bodyElementTextStart.add(textCharCount);
                textCharCount += spannedText.length();
                bodyElementTextEnd.add(textCharCount);
            }
        }

        // The position is the total length plus the negative offset. With lengths 400, 500 and
        // 300, and so ends 400, 900 and 1200, an offset of -500 gives 700. The backward loop keeps
        // overwriting, so the lowest element ending past 700, the second one, wins and the result
        // is 400.
        if(offsetType == OffsetType.FROM_END) {
            int paywallPosition = textCharCount + paywallOffset;
            // An offset longer than the whole text snaps to the start of the last text element, or
            // to 0 when there is no text.
            if (paywallPosition < -1) {
                normalizedPaywallIndex = bodyElementTextStart.isEmpty() ? 0 :bodyElementTextStart.get(bodyElementTextStart.size() - 1);
            } else {
                normalizedPaywallIndex = paywallOffset;
                for( int i = bodyElementTextEnd.size() - 1; i>=0; i--) {
                    if ( bodyElementTextEnd.get(i) > paywallPosition) {
                        normalizedPaywallIndex = bodyElementTextStart.get(i);
                    }
                }
            }
        }

        if(offsetType == OffsetType.FROM_START) {
            normalizedPaywallIndex = paywallOffset;
            for (int i = 0; i < bodyElementTextEnd.size(); i++) {
                // The same lengths with offset 600 stop at the first element ending past 600, the
                // second one, and give its start, 400.
                if (bodyElementTextEnd.get(i) > paywallOffset) {
                    normalizedPaywallIndex = bodyElementTextStart.get(i);
                    break;
                }
            }
        }

        return normalizedPaywallIndex;
    }

    /**
     * Returns without inserting when there is no config, no fragments, an excluded topic or ads
     * disabled. Otherwise it inserts one fragment item, capped at the last view-type-14 item.
     */
    private void addAutoFragmentArticleItem(AutoFragmentConfig autofragmentConfig, List<ArticleItem> teadsAd, Article article, boolean isAdfreeSubscriber) {

        if (autofragmentConfig == null) return;
        if (article.getAutoFragment() == null) return;

        boolean has_excluded_tags = false;
        for (Topic topic : article.getRelatedTopics()) {
            // A related topic matching either exclusion id blocks the insert; the checks run after
            // the loop below, so the fragment is still chosen first.
            if (topic.getId().equals(excludeEmbedsTagProd)) has_excluded_tags = true;
            if (topic.getId().equals(excludeEmbedsTagStage)) has_excluded_tags = true;
        }

        AutoFragmentItem autoFrag= null;

        // The loop keeps overwriting, so the last enabled fragment in the article's list is the
        // one inserted.
        for (AutoFragmentItem afitem : article.getAutoFragment().getAutofragments()) {
            if (autofragmentConfig.isFragmentEnabled(afitem.getMetadata().getId())) {
                autoFrag = afitem;
            }
        }

        if (has_excluded_tags) return;
        if (autoFrag == null) return;
        if (!article.areAdsEnabled()) return;

        if (isAdfreeSubscriber) {
            // We are operating by anchoring to Paragraphs only
            int positionToInsert = -1;
            int id = -1;
            int paragraphs = 0;

            for (int i=0; i<teadsAd.size(); i++) {
                // When Position is matched ; resets positionToInsert to the next postion.
                if (paragraphs == autofragmentConfig.getParagraphs(true) ) {
                    positionToInsert = i;
                }

                if ((teadsAd.get(i) instanceof TextItem)) {
                    paragraphs++;
                }

                // Resolve end of article
                if (teadsAd.get(i).getItemViewType() == 14) {
                    id = i;
                }

            }


            // Never insert after the end of the article
            if (positionToInsert > id || positionToInsert == -1) {
                positionToInsert = id;
            }

            if (positionToInsert == -1) {
                // No way to anchor for inserting in fragment
                teadsAd.add(new AutoFragmentArticleItem(autoFrag));
            } else {
                teadsAd.add(positionToInsert, new AutoFragmentArticleItem(autoFrag));
            }
        } else {
            // Anchor to both ads and paragraphs
            int positionToInsert = -1;
            int adsCnt = 0;
            int paragraphCnt = 0;
            int id = -1;

            for (int i=0; i<teadsAd.size(); i++) {
                // Paragraphs are counted only once the configured number of ads has been seen. For
                // example, with 2 ads and 1 paragraph, the anchor follows the first text item
                // after the second ad. The insertion moves back one slot to sit before a preceding
                // ad or asset. When the configured counts are both 0 and i is 0, there is no
                // preceding item, so the current position is used.
                if (adsCnt == autofragmentConfig.getAfterAds() && paragraphCnt == autofragmentConfig.getParagraphs(false) ) {
                    positionToInsert = i;
                    positionToInsert--;

                    // If the preceding item is not an ad or an asset, insert at the current position
                    if (positionToInsert < 0 || (!(teadsAd.get(positionToInsert) instanceof AssetItem) && !(teadsAd.get(positionToInsert) instanceof AdItem))) {
                        positionToInsert = i;
                    }
                }

                if ((teadsAd.get(i) instanceof AdItem)) {
                    adsCnt++;
                }

                // Counts TextItems only while the ad count equals the configured number;
                // ReviewedButtonItem rows are not TextItems and do not count.
                if (adsCnt == autofragmentConfig.getAfterAds() && (teadsAd.get(i) instanceof TextItem)) {
                    paragraphCnt++;
                }

                // Resolve end of article
                if (teadsAd.get(i).getItemViewType() == 14) {
                    id = i;
                }
            }

            // Same clamp as the ad-free branch, so the fragment never lands after the
            // end-of-article item.
            if (positionToInsert > id || positionToInsert==-1) {
                positionToInsert = id;
            }

            if (positionToInsert == -1) {
                teadsAd.add(new ArticleViewModel.AutoFragmentArticleItem(autoFrag));
            } else {
                teadsAd.add(positionToInsert, new ArticleViewModel.AutoFragmentArticleItem(autoFrag));
            }
        }

    }
    // An item at position i-1 is text
    private static boolean isPreviousBodyElementText(List<? extends BodyElement> bodyElementContents, int i) {
        // False for i = 0, so the first element never counts as following text.
        return i - 1 >= 0 && bodyElementContents.get(i - 1).getType() == BodyElement.BodyElementType.TEXT;
    }

    // An item at position i+1 is text
    private static boolean isNextBodyElementText(List<? extends BodyElement> bodyElementContents, int i) {
        // False for the last index, which is why the mediavoice insert can never pick the final
        // element.
        return i + 1 < bodyElementContents.size() && bodyElementContents.get(i + 1).getType() == BodyElement.BodyElementType.TEXT;
    }

}
