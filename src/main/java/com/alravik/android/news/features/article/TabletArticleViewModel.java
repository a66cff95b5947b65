/*
 * Builds the ordered list of items a tablet article screen shows by cutting the article body into
 * chunks, threading ads and paywall breaks through those chunks, and turning each chunk, plus a
 * fixed run of trailing modules, into ArticleItem entries. assembleArticleItems drives the flow.
 * getArticleBodyChunks makes the chunks, insertAdsIntoChunks and insertPaywallIntoChunks split and
 * flag them in place, and the main loop maps each chunk to a view type while counting paragraphs
 * against the visible-paragraph limit. The nested BodyItem, BodyChunk and ParagraphList classes
 * hold the styled paragraphs and their per-paragraph reviewed-button flags, and all character
 * arithmetic assumes paragraphs within a chunk are joined by a two-character separator. The static
 * link colour is shared by every instance and must be set by init before any chunk is built.
 */
package com.alravik.android.news.features.article;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.alravik.android.configuration.entities.AdConfiguration;
import com.alravik.android.configuration.entities.AutoFragmentConfig;
import com.alravik.android.configuration.entities.FireflyConfig;
import com.alravik.android.configuration.entities.LocalContentMatchConfig;
import com.alravik.android.configuration.impl.FeaturedTopicsConfig;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AutoFragmentItem;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.features.SubscriptionFeature;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.Topper;
import com.alravik.android.news.features.article.dig_deeper.LocalContentMatchUtil;
import com.alravik.android.news.features.article.listicle.Listicle;
import com.alravik.android.news.features.article.listicle.ListicleDividerArticleItem;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase;
import com.alravik.android.news.features.article.utils.Linkifier;
import com.alravik.android.news.features.article.utils.TeadsUtility;
import com.alravik.android.news.features.base.utils.TopicsUtilsKt;
import com.alravik.android.news.features.base.utils.Utils;
import com.alravik.android.news.features.configuration.ApplicationConfiguration;
import com.alravik.android.news.features.configuration.RecommendationsApis;
import com.alravik.android.news.features.configuration.RemoteConfig;
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CoroutineDispatcher;

import org.apache.commons.lang3.StringUtils;

/**
 * Tablet variant of ArticleViewModel that overrides init and assembleArticleItems and reuses
 * several item classes nested in PhoneArticleViewModel.
 */
public class TabletArticleViewModel extends ArticleViewModel {

    /**
     * Tag handler passed to every ParagraphList built from article HTML; it is created in init
     * from the context.
     */
    private ArticleTagHandler articleTagHandler;
    /**
     * Static, so shared by all instances: standardLinkColor is read by ParagraphList when
     * converting HTML, and adCount numbers the banner ads, is reset at the start of each
     * insertAdsIntoChunks call, and is used there to detect that only the top banner was placed.
     */
    private static int standardLinkColor, adCount;

    public TabletArticleViewModel(Article article, List<Content> content, Context context, boolean isMeteredPaywallStatus, boolean freebieContent, Topper topper,
                                  MoreLikeThisParseLyUseCase moreLikeThisUseCase, CoroutineDispatcher coroutineDispatcher) {
        super(article, content, context, isMeteredPaywallStatus, freebieContent, topper, moreLikeThisUseCase, coroutineDispatcher);
    }

    @Override
    protected void init(Article article, List<Content> content, Context context, boolean isMeteredPaywallStatus, boolean freebieContent) {
        // The handler and the colour are assigned before super.init so that any chunk built during
        // base initialisation already has them; because the colour is static, each new instance
        // overwrites it.
        articleTagHandler = new ArticleTagHandler(context);
        standardLinkColor = ContextCompat.getColor(context, R.color.standard_link_color);
        super.init(article, content, context, isMeteredPaywallStatus, freebieContent);
    }

    /**
     * Returns the items in display order. Chunks are built and mutated first, then each chunk
     * yields one or more items, then trailing modules are appended in a fixed order. Finally the
     * list passes through TeadsUtility, and the auto fragment is inserted into the list
     * TeadsUtility returns, which is the list this method returns.
     */
    @Override
    protected List<ArticleItem> assembleArticleItems(Article article, List<Content> content,
                                                     Context context, boolean isMeteredPaywallStatus, boolean freebieContent) {
        List<ArticleItem> articleItems = new ArrayList<>();
        List<BodyItem.BodyChunk> bodyChunks = getArticleBodyChunks(article, articleTagHandler);
        AdConfiguration adConfiguration = ApplicationConfiguration.getAdConfig(context);
        FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        // Ads are inserted only for users without the ad-free feature and only on articles with
        // ads enabled. They go in before the paywall split, so the split below works on chunks
        // already cut for ads.
        if (!SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.getId()) && article.areAdsEnabled()) {
            insertAdsIntoChunks(bodyChunks, adConfiguration);
        }
        int articleCharCount = fireflyConfig.getPaywallCharacterCount();
        // paywallUnlocked decides on which side of a flagged chunk item 13 goes: before it for 0
        // and for counts below -1, after it otherwise. With a count below -1,
        // insertPaywallIntoChunks flags the trailing piece of its split; with a positive count it
        // flags the leading piece. Both therefore put the item at the split point.
        boolean paywallUnlocked = articleCharCount == 0 || articleCharCount < -1;

        boolean scrollLocked = false;
        // The inline split runs only when the paywall is appended and the count is neither 0 nor
        // -1. Otherwise no chunk is flagged, and scrollLocked starts as the user's subscription
        // access, which later keeps the fallback item 13 from being added.
        if (Utils.isPaywallAppended(context, fireflyConfig, article, isMeteredPaywallStatus, freebieContent) && articleCharCount != 0 && articleCharCount != -1) {
            insertPaywallIntoChunks(bodyChunks, articleCharCount);
        } else {
            scrollLocked = SubscriptionManager.hasAccess(context);
        }
        // Budget of paragraphs shown before a blocking paywall. Each text chunk subtracts its
        // paragraph count, and the block triggers once the budget goes negative.
        int numParagraphs = fireflyConfig.getNumberOfVisibleParagraphs();

        boolean loadBlockingPaywall = false;
        boolean networkAvailable = Network.isNetworkAvailable(context);
        int moreLikeThisCount = 0;
        FeaturedTopicsConfig featuredTopicsConfig = TopicsUtilsKt.getFeaturedTopicsConfig(context, article);
        LocalContentMatchConfig localContentMatchConfig = LocalContentMatchUtil.getConfig(context, article);
        ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(context);
        String currentSiteCode = appConfig.getSiteCode();
        String articleSiteCode = article.getSiteCode();
        // True only when the app's own site code matches one specific code (ignoring case) and the
        // article comes from a different site. It suppresses the local content match module and
        // qualifies the article for the local property item at the end.
        boolean isArticleFromACrossSite = !currentSiteCode.equals(articleSiteCode) && currentSiteCode.equalsIgnoreCase("USAT");

        // chunkIter is the 1-based position of the current chunk and is passed as each BodyItem's
        // position; reviewedButtonIdx numbers reviewed buttons from 1 across the whole article.
        int chunkIter = 0;
        int reviewedButtonIdx = 1;
        for (BodyItem.BodyChunk bodyChunk : bodyChunks) {
            chunkIter++;

            // The listicle check uses the chunk's original text, and a divider goes in front of
            // every chunk it accepts.
            if (Listicle.isListicle(article, bodyChunk.getOriginalText(), context)) {
                articleItems.add(ListicleDividerArticleItem.INSTANCE);
            }
            // Story highlights go before the first chunk, or before the second when the first
            // chunk is a lone asset, so a leading asset stays on top. Tying chunkIter 1 or 2 to
            // the first chunk's kind means the item is added at most once.
            if (appConfig.getStoryHighlightsConfig().getEnabled() && article.getStoryHighlights().size() > 0
                    && (((chunkIter == 1) && !bodyChunks.get(0).isSingleAssetChunk())
                    || ((chunkIter == 2) && bodyChunks.get(0).isSingleAssetChunk()))) {
                articleItems.add(new ArticleItem(29));
            }
            // Featured topics go before the chunk at position size/2 using integer division: 7
            // chunks give position 3. A single chunk gives 0, which chunkIter never equals, so the
            // module is skipped. The item is also dropped if it found no topics.
            if (featuredTopicsConfig != null && (chunkIter == bodyChunks.size() / 2)) {
                PhoneArticleViewModel.FeaturedTopicsItem featuredTopicsItem = new PhoneArticleViewModel.FeaturedTopicsItem(21, context, article,
                        appConfig.getFeaturedTopicArticleModuleSize());
                if (featuredTopicsItem.topicList.size() > 0) {
                    articleItems.add(featuredTopicsItem);
                }
            }

            // Lets show local content match in the middle of the article in case if there are atleast 5 body elements
            if (localContentMatchConfig != null && (bodyChunks.size() >= 5 && chunkIter == (bodyChunks.size() / 2 + 2)) && !isArticleFromACrossSite) {
                // The position is size/2 + 2, so 5 chunks give 4 and 8 give 6. The chunk count
                // includes chunks created by the ad and paywall splits.
                articleItems.add(new PhoneArticleViewModel.LocalContentMatchItem(22, context, article.getPrimaryTag(), localContentMatchConfig));
            }

            // More-like-this content goes just before the first chunk that carries a bottom
            // banner, meaning view type 102, the type insertAdsIntoChunks gives
            // article_banner_bottom ads. One addition is made per such ad in that chunk. After
            // that the counter is non-zero, so later chunks are skipped; chunks whose ads are all
            // of other types leave it at zero. The final count is handed to addMoreLikeThisItem.
            if (moreLikeThisCount == 0 && !bodyChunk.getAds().isEmpty()) {
                RecommendationsApis recommendationsApiSource = RemoteConfig.INSTANCE.getRecommendationsApiSource();
                for (AdItem ad : bodyChunk.getAds()) {
                    if (ad.getItemViewType() == 102) {
                        // Remote configuration picks the recommendation source; any value other
                        // than the two named ones builds the module from the content list passed
                        // in.
                        switch (recommendationsApiSource) {
                            case PARSE_LY:
                                addMoreLikeThisContentParseLy(context, articleItems, article);
                                break;
                            case GOOGLE_REC_AI:
                                addMoreLikeThisContentRecAi(articleItems, article, context);
                                break;
                            default:
                                addMoreLikeThisContent(articleItems, content, context, article);
                                break;

                        }
                        moreLikeThisCount++;
                    }
                }
            }

            // Lone asset chunks map to a view type through getTabletAssetViewType, so images
            // become 201.
            if (bodyChunk.isSingleAssetChunk()) {
                int contentViewType = getTabletAssetViewType(bodyChunk.getSingleAsset().getContentType());
                // An image or type 3 asset in one of the first two chunks of an article-plus story
                // becomes the ArticlePlusItem header, unless the list already starts with view
                // type 1.
                if ((contentViewType == 3 || contentViewType == 201) && isArticlePlus() && (chunkIter == 1 || chunkIter == 2)
                        && (articleItems.isEmpty() || articleItems.get(0).getItemViewType() != 1)) {
                    articleItems.add(new ArticlePlusItem(topper, bodyChunk.getSingleAsset(), false));
                } else {
                    if (contentViewType == 110) {
                        articleItems.add(new PhoneArticleViewModel.AssetItem(bodyChunk.getSingleAsset()));
                    } else {
                        articleItems.add(new BodyItem(bodyChunk, contentViewType, chunkIter));
                    }
                }
                // With a paywall count of 0 no chunk is flagged, so item 13 goes right after the
                // first lone asset chunk. scrollLocked then stops it from being added again here
                // or at the end.
                if (articleCharCount == 0 && !scrollLocked) {
                    articleItems.add(new ArticleItem(13));
                    scrollLocked = true;
                }
            } else if (!SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.getId()) && article.areAdsEnabled() && bodyChunk.isBrandedContentChunk()) {
                // Branded content chunks hold only the type 7 link ad from insertAdsIntoChunks and
                // no paragraphs. They are shown under the same ad conditions used for inserting
                // ads; for ad-free users such a chunk has no text and yields no item.
                articleItems.add(new BodyItem(bodyChunk, 7, chunkIter));
            } else if (bodyChunk.containsText()) {
                int paragraphNumThisChunk = bodyChunk.getNumberOfParagraphs();
                // The budget is decremented before the check, so a negative result means this
                // chunk crosses the visible-paragraph limit.
                numParagraphs -= paragraphNumThisChunk;
                boolean blockingPaywallDisabled = !fireflyConfig.isPremiumPaywallBlockerModalEnabled();
                // Example: a limit of 5 with 3 paragraphs in earlier chunks and 4 here gives -2.
                // The block triggers on this chunk, and the split index passed below is -2 + 4 =
                // 2.
                boolean shouldInsertBlockingPaywall =
                        (Utils.isPaywallBlock(context, fireflyConfig, article, isMeteredPaywallStatus, freebieContent) ||
                                        Utils.isPremiumPaywallBlock(context, article))
                                && numParagraphs < 0;
                // For paywallUnlocked counts item 13 goes before the flagged chunk, matching
                // insertPaywallIntoChunks flagging the trailing piece for negative counts.
                if (bodyChunk.appendPaywallToChunk && paywallUnlocked) {
                    articleItems.add(new ArticleItem(13));
                    scrollLocked = true;
                }
                // Blocking path: this chunk is shown, possibly expanded into reviewed buttons, and
                // the loop then ends so no later chunk is shown. Setting loadBlockingPaywall keeps
                // item 14 out, and scrollLocked keeps the fallback item 13 out.
                if (blockingPaywallDisabled && shouldInsertBlockingPaywall) {
                    // we're done here.
                    loadBlockingPaywall = true;
                    scrollLocked = true;
                    // Splitting before bodyChunk is added below means the shown chunk keeps only
                    // the paragraphs within the limit. With the example above it keeps paragraphs
                    // 0 and 1, and paragraphs 2 and 3 move out and become the BlockingPaywallItem
                    // text.
                    BodyItem.BodyChunk unlockedChunk = getSplitPaywallChunk(bodyChunk, (numParagraphs + paragraphNumThisChunk));
                    // Reviewed articles with reviewed buttons enabled show each paragraph on its
                    // own. Flagged paragraphs become ReviewedButtonItem with their url and the
                    // running index; the rest become one-paragraph BodyItems of the type the whole
                    // chunk would have had.
                    if (bodyChunk.hasReviewedButton() && article.getSubsection().equals("reviewed") && ApplicationConfiguration.getAppConfig(context).isReviewedButtonsEnabled()) {
                        for (int i = 0; i < bodyChunk.paragraphs.paragraphs.size(); i++) {
                            if (bodyChunk.paragraphs.isReviewedButton.get(i)) {
                                articleItems.add(new PhoneArticleViewModel.ReviewedButtonItem(bodyChunk.paragraphs.paragraphs.get(i).toString(), bodyChunk.paragraphs.reviewedButtonUrl.get(i), reviewedButtonIdx++));
                            } else {
                                BodyItem.ParagraphList paragraphList = new BodyItem.ParagraphList(null, null);
                                paragraphList.add(bodyChunk.paragraphs.paragraphs.get(i));
                                BodyItem.BodyChunk blankChunk = new BodyItem.BodyChunk(paragraphList);
                                articleItems.add(new BodyItem(blankChunk, 202, chunkIter));
                            }
                        }
                    } else {
                        articleItems.add(new BodyItem(bodyChunk, 202, chunkIter));
                    }
                    articleItems.add(new BlockingPaywallItem(unlockedChunk.getText().toString(), Utils.isPremiumPaywallBlock(context, article)));
                    break;
                } else if (bodyChunk.isTextOnlyChunk()) {
                    if (bodyChunk.hasReviewedButton() && article.getSubsection().equals("reviewed") && ApplicationConfiguration.getAppConfig(context).isReviewedButtonsEnabled()) {
                        // Like the others, this loop uses the paragraph list's size.
                        // Empty source texts add flags but no paragraph, so the two sizes can
                        // differ.
                        for (int i = 0; i < bodyChunk.paragraphs.paragraphs.size(); i++) {
                            if (bodyChunk.paragraphs.isReviewedButton.get(i)) {
                                articleItems.add(new PhoneArticleViewModel.ReviewedButtonItem(bodyChunk.paragraphs.paragraphs.get(i).toString(), bodyChunk.paragraphs.reviewedButtonUrl.get(i), reviewedButtonIdx++));
                            } else {
                                BodyItem.ParagraphList paragraphList = new BodyItem.ParagraphList(null, null);
                                paragraphList.add(bodyChunk.paragraphs.paragraphs.get(i));
                                BodyItem.BodyChunk blankChunk = new BodyItem.BodyChunk(paragraphList);
                                articleItems.add(new BodyItem(blankChunk, 203, chunkIter));
                            }
                        }
                    } else {
                        articleItems.add(new BodyItem(bodyChunk, 203, chunkIter));
                    }
                } else if (bodyChunk.hasReviewedButton() && article.getSubsection().equals("reviewed") && ApplicationConfiguration.getAppConfig(context).isReviewedButtonsEnabled()) {
                    for (int i = 0; i < bodyChunk.paragraphs.paragraphs.size(); i++) {
                        if (bodyChunk.paragraphs.isReviewedButton.get(i)) {
                            articleItems.add(new PhoneArticleViewModel.ReviewedButtonItem(bodyChunk.paragraphs.paragraphs.get(i).toString(), bodyChunk.paragraphs.reviewedButtonUrl.get(i), reviewedButtonIdx++));
                        } else {
                            BodyItem.ParagraphList paragraphList = new BodyItem.ParagraphList(null, null);
                            paragraphList.add(bodyChunk.paragraphs.paragraphs.get(i));
                            BodyItem.BodyChunk blankChunk = new BodyItem.BodyChunk(paragraphList);
                            articleItems.add(new BodyItem(blankChunk, 202, chunkIter));
                        }
                    }
                } else {
                    articleItems.add(new BodyItem(bodyChunk, 202, chunkIter));
                }

                // Counts of -1 and above put item 13 after the flagged chunk, the leading piece of
                // a positive-count split.
                if (bodyChunk.appendPaywallToChunk && !paywallUnlocked) {
                    articleItems.add(new ArticleItem(13));
                    scrollLocked = true;
                }
            }
        }

        //Branded Contents
        if (Utils.isBrandedContent(article)) {
            // This is the final chunk of the list; after ad insertion it may be an ad chunk
            // holding the article's last paragraph.
            BodyItem.BodyChunk lastChunk = bodyChunks.get(bodyChunks.size() - 1);
            boolean isDisclaimerAppended =
                    (!lastChunk.containsText() || !(lastChunk.containsText() && lastChunk.getText()
                            .toString().contains(context.getString(R.string.articleSponsorDisclaimerBottom)
                            .toLowerCase())));
            // Add sponsor disclaimer to bottom if the last chunk has no text containing the default
            // string
            if (isDisclaimerAppended) {
                articleItems.add(new ArticleItem(11));
            }
        }

        // Item 14 is left out when the blocking paywall ended the body.
        if (!loadBlockingPaywall) {
            articleItems.add(new ArticleItem(14));
        }

        // Articles from another site get the local property ad of their source site.
        if ((isArticleFromACrossSite || !currentSiteCode.equals(article.getContentSourceCode()))
                && context.getResources().getBoolean(R.bool.isUsat)) {
            // Reached for cross-site articles, or for any article whose content source code
            // differs from the app's site code, in builds where the isUsat resource is true. The
            // item is added only if that content source has a configured local property.
            LocalPropertiesConfiguration lpConfig = LocalPropertiesConfiguration.getLocalPropsConfig(context);
            if (lpConfig.getLocalPropertyBySiteCode(article.getContentSourceCode()) != null) {
                articleItems.add(new ArticleItem(20));
            }
        }
        // Items 10, 23 and 19 follow in this fixed order. Item 10 needs a network at assembly
        // time; item 23 needs a comment site and comments enabled on the article.
        if (networkAvailable) {
            articleItems.add(new ArticleItem(10));
        }
        if (appConfig.getCommentSite() != null && !article.areReaderCommentsDisabled()) {
            articleItems.add(new ArticleItem(23));
        }
        articleItems.add(new ArticleItem(19));

        // Fallback: if the paywall is appended but no earlier step set scrollLocked, item 13 goes
        // after the trailing modules.
        if (Utils.isPaywallAppended(context, fireflyConfig, article, isMeteredPaywallStatus, freebieContent)) {
            if (!scrollLocked) {
                articleItems.add(new ArticleItem(13));
            }
        }

        // add tagging disclaimers, sorted by topic name, as a content chunk after the signup item
        List<String> articleTagDisclaimers = new ArrayList<>();
        // Sorting a copy by case-insensitive name leaves the article's own list order untouched;
        // disclaimers are collected in this sorted order, every entry of each topic's list
        // included.
        List<Topic> sortedTopics = new ArrayList<>(article.getRelatedTopics());
        Collections.sort(sortedTopics, (t1, t2) -> t1.getName().compareToIgnoreCase(t2.getName()));
        for (Topic tag : sortedTopics) {
            if (tag.getLegalDisclaimer() != null && !tag.getLegalDisclaimer().isEmpty()) {
                articleTagDisclaimers.addAll(tag.getLegalDisclaimer());
            }
        }
        // The disclaimer chunk is added even when no topic has a disclaimer, giving a BodyItem
        // with no paragraphs. Its position is the list size at that moment.
        BodyItem.BodyChunk disclaimerChunk = new BodyItem.BodyChunk(articleTagDisclaimers, null, articleTagHandler);
        articleItems.add(new BodyItem(disclaimerChunk, 203, articleItems.size()));

        boolean isTaboolaEnabled = ApplicationConfiguration.getAppConfig(context).isTaboolaArticleRecommendationsEnabled(context);
        // Taboola placeholders are skipped for branded content and for articles matched by
        // Utils.sstsStartsWith.
        if (!Utils.isBrandedContent(article) && isTaboolaEnabled && !Utils.sstsStartsWith(article, context)) {
            addRecommendedContentPlaceHolders(articleItems, context, article);
        }
        addMoreLikeThisItem(context,articleItems,article,content, moreLikeThisCount);
        addRelatedContent(articleItems, content, context, article, isMeteredPaywallStatus, freebieContent);

        // From here on the list returned by TeadsUtility is the one that gets the auto fragment
        // and is returned.
        List<ArticleItem> includedContent = TeadsUtility.includeInArticle(ApplicationConfiguration
                .getAppConfig(context).getTeadsConfig(), articleItems, false);
        addAutoFragmentArticleItem(ApplicationConfiguration.getAppConfig(context).getAutoFragmentConfig(),
                includedContent, article, SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.getId()));
        return includedContent;
    }

    /**
     * This adds Auto Fragments for each article into its contents.
     *
     * @param config               configuration for autoFragment, contains item positions within the article
     * @param items                list of items in the read contents, this is added onto
     * @param article              the article for which auto fragment item is added
     * @param hasAdsRemovedEnabled true if the user is subscribed to remove ads
     */
    protected void addAutoFragmentArticleItem(AutoFragmentConfig config,
            List<ArticleItem> items,
            Article article,
            boolean hasAdsRemovedEnabled) {
        // Nothing is inserted without a config or fragment data on the article.
        if (config == null || article.getAutoFragment() == null) {
            return;
        }
        boolean excludeByTag = false;
        // Any related topic whose id equals either of the inherited exclude tag ids blocks the
        // fragment.
        for (Topic topic : article.getRelatedTopics()) {
            if (topic.getId().equals(excludeEmbedsTagProd)) {
                excludeByTag = true;
            }
            if (topic.getId().equals(excludeEmbedsTagStage)) {
                excludeByTag = true;
            }
        }

        AutoFragmentItem fragmentItem = null;
        // When several fragments are enabled, the last one in the article's list wins, because
        // each match overwrites fragmentItem.
        for (AutoFragmentItem item : article.getAutoFragment().getAutofragments()) {
            if (config.isFragmentEnabled(item.getMetadata().getId())) {
                fragmentItem = item;
            }
        }
        // The fragment also requires ads enabled on the article, even for ad-free users, whose
        // placement below depends only on paragraphs.
        if(excludeByTag || fragmentItem == null || !article.areAdsEnabled()) {
            return;
        }


        int position = -1;
        // position is the first index where both thresholds hold, checked before item i is
        // counted, so the fragment lands before that item. Ads count as standalone AdItems and as
        // ads attached to a BodyItem's chunk; paragraphs count only while the ad total equals
        // getAfterAds exactly. Example with afterAds 1 and paragraphs 3: item 0 is a BodyItem with
        // the top banner and 2 paragraphs (ads 1, paragraphs 2); item 1 has 2 paragraphs (2 < 3,
        // then 4); at i=2 both hold, so position is 2.
        if (!hasAdsRemovedEnabled) {
            int adsSeen = 0, paragraphsSeen = 0;
            for (int i = 0; i < items.size(); i++) {
                if (adsSeen >= config.getAfterAds() && paragraphsSeen >= config.getParagraphs(false)) {
                    if (position == -1) {
                        position = i;
                    }
                }
                if (items.get(i) instanceof AdItem) {
                    adsSeen++;
                } else if (items.get(i) instanceof BodyItem) {
                    adsSeen += ((BodyItem) items.get(i)).bodyChunk.ads.size();
                }
                if (adsSeen == config.getAfterAds() && items.get(i) instanceof BodyItem) {
                    paragraphsSeen += ((BodyItem) items.get(i)).bodyChunk.paragraphs.size();
                }
            }
        } else {
            // For ad-free users only paragraphs inside BodyItems count, against
            // getParagraphs(true).
            int paragraphsSeen = 0;
            for (int i = 0; i < items.size(); i++) {
                if (paragraphsSeen >= config.getParagraphs(true)) {
                    if (position == -1) {
                        position = i;
                    }
                }
                if (items.get(i) instanceof BodyItem) {
                    paragraphsSeen += ((BodyItem) items.get(i)).bodyChunk.paragraphs.size();
                }
            }
        }
        // If the thresholds are never met the fragment is appended at the end.
        if (position == -1) {
            items.add(new AutoFragmentArticleItem(fragmentItem));
        } else {
            items.add(position, new AutoFragmentArticleItem(fragmentItem));
        }
    }

    /*
        We search through the article's body elements, adding body elements to the current chunk
        until we hit an asset reference. At that point, we create a new chunk for the asset (all assets
        are single-asset chunks), then continue adding body elements to a new chunk. If we hit a text
        element containing an HTML header tag, we create a separate chunk for it as well.
    */
    private static List<BodyItem.BodyChunk> getArticleBodyChunks(Article article, ArticleTagHandler articleTagHandler) {
        List<BodyItem.BodyChunk> chunkList = new ArrayList<>();

        List<? extends BodyElement> bodyElements = article.getBodyElements();
        List<String> currTextChunkElements = new ArrayList<>();
        ArrayList<Asset> currTextChunkAssets = new ArrayList<>();

        // build the chunkList by iterating through the bodyElements
        for (int i = 0; i < bodyElements.size(); i++) {
            BodyElement bodyElement = bodyElements.get(i);
            BodyElement.BodyElementType elementType = bodyElement.getType();

            if (elementType == BodyElement.BodyElementType.ASSET_REFERENCE) {
                // An asset reference the article cannot resolve is skipped without ending the
                // current text chunk.
                Asset assetElement = article.getAsset(bodyElement.getValue());
                if (assetElement != null) {
                    // add the new chunk containing body elements up until now
                    BodyItem.BodyChunk chunk = new BodyItem.BodyChunk(currTextChunkElements, currTextChunkAssets, articleTagHandler);
                    // Empty chunks, such as the one between two adjacent assets, are not added.
                    if (!chunk.isEmpty()) {
                        chunkList.add(chunk);
                    }

                    // new chunk with just the asset
                    List<String> assetChunkElements = new ArrayList<String>();
                    ArrayList<Asset> assetChunkAssets = new ArrayList<>();
                    assetChunkAssets.add(assetElement);
                    // Asset chunks have no text and exactly one asset, which makes
                    // isSingleAssetChunk true for them.
                    chunkList.add(new BodyItem.BodyChunk(assetChunkElements, assetChunkAssets, articleTagHandler));

                    // reset the list of text chunk elements to an empty list
                    currTextChunkElements = new ArrayList<>();
                    currTextChunkAssets = new ArrayList<>();
                }
            } else if (elementType == BodyElement.BodyElementType.TEXT) {
                // Elements of any type other than asset reference or text are ignored.
                String text = bodyElement.getValue();

                // check if the text contains an html header; if it does, make it its own chunk
                if (containsHeaderTag(text)) {
                    // add the current chunk
                    BodyItem.BodyChunk chunk = new BodyItem.BodyChunk(currTextChunkElements, currTextChunkAssets, articleTagHandler);
                    if (!chunk.isEmpty()) {
                        chunkList.add(chunk);
                    }

                    List<String> textChunkElements = new ArrayList<String>();
                    ArrayList<Asset> textChunkAssets = new ArrayList<>();
                    textChunkElements.add(text);
                    // A header element becomes a one-text chunk; insertAdsIntoChunks never moves a
                    // bottom banner onto such a chunk.
                    chunkList.add(new BodyItem.BodyChunk(textChunkElements, textChunkAssets, articleTagHandler));

                    // reset the list of text chunk elements to an empty list
                    currTextChunkElements = new ArrayList<>();
                    currTextChunkAssets = new ArrayList<>();
                } else {
                    // ParagraphList drops texts that render to an empty string, so a chunk made
                    // only of such texts is empty and discarded.
                    currTextChunkElements.add(text); // add the text element to the current chunk
                }
            }
        }

        // Add the last, in progress chunk to our list of chunks.
        BodyItem.BodyChunk endChunk = new BodyItem.BodyChunk(currTextChunkElements, currTextChunkAssets, articleTagHandler);
        // An article with no usable text or assets yields an empty list.
        if (!endChunk.isEmpty()) {
            chunkList.add(endChunk);
        }
        return chunkList;
    }

    /**
     * Mutates chunks in place. It attaches a top banner to the first text chunk, splits in a
     * branded content link chunk once the configured character count is reached, places bottom
     * banners each time the bottom-ad character count accumulates, and adds one bottom banner near
     * the end if only the top banner was placed. Banners get consecutive ordinals from adCount
     * starting at 0; the branded link gets -1.
     */
    private static void insertAdsIntoChunks(List<BodyItem.BodyChunk> chunks, AdConfiguration adConfig) {
        adCount = 0; // reset adCount on each call
        int numChunks = chunks.size();
        // getFirstChunkWithTextIndex returns 0 when no chunk has text, so the check below returns
        // only for an empty list. Without any text, the top banner goes onto chunk 0.
        int firstTextChunkIdx = getFirstChunkWithTextIndex(chunks); // index of the first chunk with text

        // no need to add ads if there are no chunks at all
        if (numChunks <= firstTextChunkIdx) {
            return;
        }

        // 1. add banner ad at top of article
        BodyItem.BodyChunk firstChunk = chunks.get(firstTextChunkIdx);
        if (firstChunk != null) {
            firstChunk.insertAd(new AdItem(101, "article_banner_top", adCount));
            adCount++;
        }

        // 2. add branded content w/ characterCount specified in Adconfig, if there is text enough
        // note that it may be moved down after split based on some conditionals
        int defaultBrandedContentCharCount = 700;
        // Utils.bestCount resolves the configured count against a default of 700.
        int brandedContentCharCount = Utils.bestCount(adConfig.getArticleBrandedContentCharacterCount(), defaultBrandedContentCharCount);
        // Gets the index of the first text chunk where the running total of getText lengths
        // reaches the count, or -1 if the article is shorter, in which case no branded link is
        // added.
        int brandedContentChunkIndex = getIndexofChunkWithBrandedContentCharacterCount(chunks, Utils.bestCount(adConfig.getArticleBrandedContentCharacterCount(), brandedContentCharCount)); // index of the chunk where the character count is reached
        // Lets add the branded content ad if there is a chunk available where it can fit
        if (brandedContentChunkIndex >= 0) {
            // Find the paragraph to split after
            int inChunkCharCount = getTextCountBeforeChunk(chunks, 0, brandedContentChunkIndex);
            BodyItem.BodyChunk brandedContentSplitChunk = chunks.get(brandedContentChunkIndex);
            // Example: count 700, earlier chunks total 500, and this chunk has paragraphs of 150,
            // 300 and 200. 500+152 = 652 < 700, then 652+302 = 954, so index 1 is returned and the
            // split moves the 200-character paragraph.
            int brandedContentSplitParagraphIndex = brandedContentSplitChunk.getCharacterLimitParagraphIndex(inChunkCharCount,brandedContentCharCount);
            BodyItem.ParagraphList brandedContentSplitParagraphs = brandedContentSplitChunk.splitParagraphsAtIndex(brandedContentSplitParagraphIndex + 1);

            BodyItem.BodyChunk brandedContentChunk = new BodyItem.BodyChunk(null, null, null);
            brandedContentChunk.insertAd(new AdItem(7, "native-article_link", -1)); // text link for branded contents
            // The link chunk goes right after the split chunk, followed by the moved paragraphs.
            // The remainder chunk is inserted even when empty; such a chunk yields no item in
            // assembleArticleItems.
            chunks.add(brandedContentChunkIndex + 1, brandedContentChunk);
            chunks.add(brandedContentChunkIndex + 2, new BodyItem.BodyChunk(brandedContentSplitParagraphs));

        }

        // 3. add banner ads in the bottom  w/ tabletArticleBottomAdCharacterCount in Adconfig
        int topIdx = brandedContentChunkIndex + 1;
        int defaultTabletArticleBottomAdCharacterCount = 2500;
        int tabletBottomAdCharCount = 0;
        // Default of 2500 characters between bottom banners.
        int tabletArticleBottomAdCharacterCount = Utils.bestCount(adConfig.getTabletArticleBottomAdCharacterCount(), defaultTabletArticleBottomAdCharacterCount);
        // Counting starts at the branded link chunk, which has no text, or at chunk 0 when none
        // was added (-1 + 1). Text before that point does not count toward the first bottom
        // banner.
        for (int i = topIdx; i < chunks.size(); i++) {
            BodyItem.BodyChunk currChunk = chunks.get(i);
            if (currChunk.containsText()) {
                tabletBottomAdCharCount += currChunk.getCharCount();

                // Example with a 2500 limit and 1200 counted so far: a chunk with paragraphs of
                // 1400 and 900 reaches it in paragraph 0 (1200+1402), so the chunk is split after
                // it and the 900 paragraph moves into a new ad chunk. With paragraphs of 800 and
                // 900 the limit is only reached in the last one (1200+802+902), so the ad moves to
                // a later chunk.
                if (tabletBottomAdCharCount >= tabletArticleBottomAdCharacterCount) {
                    // Text counted since the last bottom banner, before this chunk, so the
                    // paragraph index is found relative to that mark.
                    int inChunkCharCount = getTextCountBeforeChunk(chunks, topIdx, i);
                    int splitIndex = currChunk.getCharacterLimitParagraphIndex(inChunkCharCount, tabletArticleBottomAdCharacterCount);
                    // When the limit falls on the last paragraph, a split after it would produce
                    // an empty piece, so the ad goes onto the next text chunk that is not a
                    // header.
                    if (splitIndex == (currChunk.paragraphs.size() - 1)) {
                        // Lets move it to next chunk where possible
                        for (int j = i + 1; j < chunks.size(); j++) {
                            BodyItem.BodyChunk chunkAhead = chunks.get(j);
                            if (chunkAhead.containsText() && !containsHeaderTag(chunkAhead.getOriginalText())) {
                                // 4. add bottom banner ad to the next text chunk, if applicable.
                                chunkAhead.insertAd(new AdItem(102, "article_banner_bottom", adCount));
                                // Setting i to j - 1 below makes the loop's increment resume at
                                // the chunk that received the ad, whose text then starts the new
                                // count. If no chunk ahead qualifies, nothing is inserted and the
                                // count keeps growing.
                                adCount++;
                                // Update loop counters
                                i = j - 1;
                                topIdx = i + 1;
                                tabletBottomAdCharCount = 0;
                                break;
                            }
                        }
                    } else {
                        // 4. Split the chunk at the paragraph and insert the bottom ad between
                        BodyItem.ParagraphList bottomChunkParagraphs = currChunk.splitParagraphsAtIndex(splitIndex + 1);
                        BodyItem.BodyChunk ad = new BodyItem.BodyChunk(bottomChunkParagraphs);
                        ad.insertAd(new AdItem(102, "article_banner_bottom", adCount));
                        // The loop continues with the new ad chunk, whose moved paragraphs start
                        // the next count.
                        chunks.add(i + 1, ad); // adds the new chunk after currChunk
                        // Update loop counters
                        topIdx = i + 1;
                        tabletBottomAdCharCount = 0;
                        adCount++;
                    }
                }
            }
        }
        // 5. add an ad at the bottom if we haven't inserted anything so far
        if (adCount == 1) {
            // An adCount of 1 means only the top banner was placed, because the branded link does
            // not increment it.
            int lastTextChunkIdx = getLastChunkWithTextIndex(chunks);
            if (lastTextChunkIdx != -1) {
                BodyItem.BodyChunk lastTextChunk = chunks.get(lastTextChunkIdx);
                // Splitting at numParagraphs - 1 moves just the final paragraph into the ad chunk.
                // For a single-paragraph chunk the whole text moves, and the original chunk is
                // left without paragraphs.
                int numParagraphs = lastTextChunk.getNumberOfParagraphs();

                // Lets split the last chunk in order to insert the ad in between the text
                BodyItem.ParagraphList lastChunkParagraphs = lastTextChunk.splitParagraphsAtIndex(numParagraphs - 1);
                BodyItem.BodyChunk ad = new BodyItem.BodyChunk(lastChunkParagraphs);
                ad.insertAd(new AdItem(102, "article_banner_bottom", adCount));
                chunks.add(lastTextChunkIdx + 1, ad); // adds the new chunk after currChunk
            }
        }
    }

    /**
     * Finds the chunk and paragraph where the running text length reaches the paywall count,
     * splits the chunk there, and sets appendPaywallToChunk on the piece that assembleArticleItems
     * puts item 13 next to. A positive count is measured from the start and flags the leading
     * piece; a count below -1 is measured back from the end and flags the trailing piece.
     */
    private static void insertPaywallIntoChunks(List<BodyItem.BodyChunk> chunks, int articleChunkCount) {
        boolean showMinimumCharacterCount = articleChunkCount < -1;
        int characterCount = articleChunkCount;
        // A count below -1 is measured back from the end of the article's text.
        if (showMinimumCharacterCount) {
            int totalInChunkCharCount = 0;
            for (int i = 0; i < chunks.size(); i++) {
                BodyItem.BodyChunk currChunk = chunks.get(i);
                if (currChunk.containsText()) {
                    totalInChunkCharCount += currChunk.getText().length();
                }
            }
            // Example: -300 with 1000 characters of text gives 700. With 200 characters it gives
            // -100, so the target becomes 199, one below the total.
            characterCount = characterCount + totalInChunkCharCount;
            if (characterCount < 0) {
                characterCount = totalInChunkCharCount - 1;
            }
        }

        int inChunkCharCount = 0;
        int splitAtChunkIndex = -1;
        // Totals use getText length, which includes the two-character separators inside a chunk;
        // chunks themselves add no separator between them.
        for (int i = 0; i < chunks.size(); i++) {
            BodyItem.BodyChunk currChunk = chunks.get(i);
            if (currChunk.containsText()) {
                inChunkCharCount += currChunk.getText().length();
                if (inChunkCharCount >= characterCount) {
                    splitAtChunkIndex = i;
                    break;
                }
            }
        }
        // If the total never reaches the target, the last chunk is used even if it has no text.
        // With no chunks at all the index stays -1 and nothing is flagged.
        if(splitAtChunkIndex == -1 ) {
            splitAtChunkIndex = chunks.size() -1;
        }
        if (splitAtChunkIndex >= 0) {
            inChunkCharCount = getTextCountBeforeChunk(chunks, 0, splitAtChunkIndex);
            BodyItem.BodyChunk splitChunk = chunks.get(splitAtChunkIndex);
            // Example: positive count 500, a 300-character chunk, then a chunk with paragraphs of
            // 150, 200 and 100. 300+152 = 452 < 500 and 452+202 = 654, so the index is 1. The
            // second chunk keeps paragraphs 0 and 1, paragraph 2 moves to a new chunk after it,
            // and the second chunk is flagged.
            int splitParagraphIndex = splitChunk.getCharacterLimitParagraphIndex(inChunkCharCount, characterCount);
            if (showMinimumCharacterCount) {
                // For counts below -1 the limit paragraph starts the new trailing chunk, and
                // splitChunk is repointed so that chunk is flagged. At index 0 or -1 nothing is
                // split and the chunk itself is flagged.
                if (splitParagraphIndex > 0) {
                    BodyItem.ParagraphList splitParagraphs = splitChunk.splitParagraphsAtIndex(splitParagraphIndex);
                    splitChunk = new BodyItem.BodyChunk(splitParagraphs);
                    chunks.add(splitAtChunkIndex + 1, splitChunk);
                }
            } else {
                // At -1 the limit lies past this chunk's text, so nothing is split and the whole
                // chunk is flagged.
                if (splitParagraphIndex != -1) {
                    BodyItem.ParagraphList splitParagraphs = splitChunk.splitParagraphsAtIndex(splitParagraphIndex + 1);
                    chunks.add(splitAtChunkIndex + 1, new BodyItem.BodyChunk(splitParagraphs));
                }
            }
            // Set the flag for add InlinePaywall
            splitChunk.appendPaywallToChunk = true;
        }
    }

    /**
     * Needs both an opening prefix and the closing tag of the same level: "<h2 class=x>Title</h2>"
     * matches, while "<h2>" alone or "<h2>...</h3>" does not.
     */
    private static boolean containsHeaderTag(String text) {
        return (text.contains("<h1") && text.contains("</h1>")) ||
                (text.contains("<h2") && text.contains("</h2>")) ||
                (text.contains("<h3") && text.contains("</h3>")) ||
                (text.contains("<h4") && text.contains("</h4>")) ||
                (text.contains("<h5") && text.contains("</h5>")) ||
                (text.contains("<h6") && text.contains("</h6>"));
    }

    /**
     * Uses the base mapping from getViewTypeForContentType, except that images always become 201.
     */
    protected int getTabletAssetViewType(Content.ContentType contentType) {
        int assetViewType = getViewTypeForContentType(contentType);
        // update image item viewType if not in phone mode
        if (contentType == Content.ContentType.IMAGE) {
            assetViewType = 201;
        }
        return assetViewType;
    }

    /**
     * Returns 0, not -1, when no chunk has text.
     */
    private static int getFirstChunkWithTextIndex(List<BodyItem.BodyChunk> chunks) {
        for (int i = 0; i < chunks.size(); i++) {
            BodyItem.BodyChunk chunk = chunks.get(i);
            if (chunk.containsText()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns -1 when no chunk has text, which insertAdsIntoChunks checks before splitting.
     */
    private static int getLastChunkWithTextIndex(List<BodyItem.BodyChunk> chunks) {
        for (int i = chunks.size() - 1; i >= 0; i--) {
            BodyItem.BodyChunk chunk = chunks.get(i);
            if (chunk.containsText()) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Uses getText length, the same measure as insertPaywallIntoChunks.
     */
    private static int getIndexofChunkWithBrandedContentCharacterCount(List<BodyItem.BodyChunk> chunks, int characterCount) {
        int inChunkCharCount = 0;
        for (int i = 0; i < chunks.size(); i++) {
            BodyItem.BodyChunk currChunk = chunks.get(i);
            if (currChunk.containsText()) {
                inChunkCharCount += currChunk.getText().length();
                if (inChunkCharCount >= characterCount) {
                    return i;
                }
            }
        }
        return -1;

    }
    /**
     * Sums getCharCount over text chunks in [start, end); for each chunk this equals its getText
     * length.
     */
    private static int getTextCountBeforeChunk(List<BodyItem.BodyChunk> chunks, int start, int end) {
        int totalCharCount = 0;
        for (int i = start; i < end; i++) {
            BodyItem.BodyChunk currChunk = chunks.get(i);
            if (currChunk.containsText()) {
                totalCharCount += currChunk.getCharCount();
            }
        }
        return totalCharCount;
    }

    /**
     * characterCount is used as a paragraph index: paragraphs from it to the end move into the
     * returned chunk and are removed from chunk.
     */
    private static BodyItem.BodyChunk getSplitPaywallChunk(BodyItem.BodyChunk chunk, int characterCount) {
        BodyItem.ParagraphList splitParagraphs = chunk.splitParagraphsAtIndex(characterCount);
        return new BodyItem.BodyChunk(splitParagraphs);
    }

    /**
     * An ArticleItem wrapping one chunk; pos is stored in the inherited position field.
     */
    public static class BodyItem extends ArticleViewModel.ArticleItem {
        BodyChunk bodyChunk;

        public BodyItem(BodyChunk bodyChunk, int viewType, int pos) {
            super(viewType);
            this.bodyChunk = bodyChunk;
            this.position = pos;
        }

        public BodyChunk getBodyChunk() {
            return bodyChunk;
        }

        private static class ParagraphList {
            // Styled paragraphs of a chunk, with a reviewed button flag and url per source text.
            private String originalText;
            private List<Spannable> paragraphs;
            private boolean hasReviewedButton = false;
            private final ArrayList<Boolean> isReviewedButton = new ArrayList<>();
            private final ArrayList<String> reviewedButtonUrl = new ArrayList<>();

            public ParagraphList(List<String> texts, ArticleTagHandler articleTagHandler) {
                this.paragraphs = new ArrayList<>();
                this.originalText = StringUtils.join(texts, " ");
                if (texts != null) {
                    for (String str : texts) {
                        Spannable linkedStr = Utils.getTextFromHtml(str, articleTagHandler, standardLinkColor, null);
                        // The marker is searched in the raw HTML. The url is taken from the first
                        // Linkifier span of the styled text, or left empty if there is none.
                        if (str.contains("<span class=\"marker\">")) {
                            isReviewedButton.add(true);
                            String url = "";
                            Linkifier.LinkifierURLSpan[] arr =  linkedStr.getSpans(0, linkedStr.length(), Linkifier.LinkifierURLSpan.class);
                            if (arr != null && arr.length > 0) {
                                url = arr[0].getURL();
                            }

                            reviewedButtonUrl.add(url);
                            hasReviewedButton = true;
                        } else {
                            isReviewedButton.add(false);
                            reviewedButtonUrl.add("");
                        }
                        // Texts that render empty are dropped here, after their flag and url were
                        // already recorded.
                        if (linkedStr.length() > 0) {
                            this.paragraphs.add(linkedStr);
                        }
                    }
                }
            }

            /**
             * Paragraphs are joined with a blank line, so the length equals getCharCount:
             * paragraphs of 10 and 20 characters give 32.
             */
            public Spannable getConcatenatedSpannable() {
                SpannableStringBuilder concatText = new SpannableStringBuilder();
                for (int i = 0; i < paragraphs.size(); i++) {
                    concatText.append(paragraphs.get(i));
                    if (i < paragraphs.size() - 1) {
                        concatText.append("\n\n");
                    }
                }
                return concatText;
            }

            public boolean isEmpty() {
                return paragraphs.size() == 0;
            }

            public int size() {
                return paragraphs.size();
            }

            /**
             * Rebuilds originalText from the plain text of all paragraphs; unlike the constructor,
             * it records no reviewed-button flag or url.
             */
            private void add(Spannable text) {
                paragraphs.add(text);
                this.originalText = StringUtils.join(paragraphs, " ");
            }

            public ParagraphList splitParagraphsAtIndex(int index) {
                // Note that this will include the paragraph at index.
                // To exclude this paragraph, pass index + 1.
                ParagraphList splitParagraphs = new ParagraphList(null, null);
                // An index outside the list returns an empty list and leaves this one unchanged.
                // Otherwise every paragraph from index to the end moves in order, together with
                // its flag and url.
                if (index < paragraphs.size() && index >= 0) {
                    // removing at index shifts the following paragraphs down, so index stays fixed
                    while (index < paragraphs.size()) {
                        Spannable currParagraph = paragraphs.get(index);
                        boolean isLink = isReviewedButton.get(index);
                        String url = reviewedButtonUrl.get(index);
                        if (isLink) {
                            // The new list's hasReviewedButton is set if any moved paragraph is a
                            // button.
                            splitParagraphs.hasReviewedButton = true;
                        }
                        this.paragraphs.remove(index); //remember to remove paragraphs that are split off.
                        this.isReviewedButton.remove(index);
                        this.reviewedButtonUrl.remove(index);
                        splitParagraphs.isReviewedButton.add(isLink);
                        splitParagraphs.reviewedButtonUrl.add(url);
                        splitParagraphs.add(currParagraph);
                    }
                    this.originalText = StringUtils.join(this.paragraphs, " ");
                }
                return splitParagraphs;
            }

            public int getCharCount() {
                int totalChunkCharCount = 0;
                for (Spannable text : paragraphs) {
                    totalChunkCharCount += text.length() + 2;  // +2 is for the \n\n we add to each paragraph
                }
                totalChunkCharCount = totalChunkCharCount > 0 ? totalChunkCharCount - 2 : totalChunkCharCount; // -2 as the last paragraph has no \n\n after it
                return totalChunkCharCount;
            }

            /**
             * Example: 1200 before the chunk, paragraphs of 1400 and 900, limit 2500: 1200+1402 =
             * 2602 reaches it at index 0. The +2 is also added after the last paragraph, so a
             * limit up to two past the real text end still maps to the last paragraph; -1 means
             * the limit lies beyond that.
             */
            public int getCharacterLimitParagraphIndex(int totalCharCountBeforeChunk, int maxCharCount) {
                // Return index of the first paragraph whose end reaches or passes the maxCharCount mark.
                int inChunkCharCount = totalCharCountBeforeChunk;
                for (int i = 0; i < paragraphs.size(); i++) {
                    String text = paragraphs.get(i).toString();
                    inChunkCharCount += text.length() + 2;
                    if (inChunkCharCount >= maxCharCount) {
                        return i;
                    }
                }
                return -1;
            }
        }

        /**
         * A run of paragraphs, a single asset, or an ad holder; its ads list travels with it into
         * its BodyItem.
         */
        public static class BodyChunk {
            private ParagraphList paragraphs;
            private Spannable concatenatedText; // fully concatenated paragraphs, for when getText() is called.
            private List<Asset> assets;
            private List<AdItem> ads;
            private boolean appendPaywallToChunk = false;

            /**
             * Used for split pieces. It starts with empty asset and ad lists, so such a chunk
             * counts as text-only until an ad is inserted.
             */
            public BodyChunk(ParagraphList paragraphList) {
                this.paragraphs = paragraphList;
                this.assets = new ArrayList<>();
                this.ads = new ArrayList<>();
            }

            /**
             * assetList is kept as given and may be null, as for the branded link chunk.
             */
            public BodyChunk(List<String> texts, List<Asset> assetList, ArticleTagHandler articleTagHandler) {
                this.paragraphs = new ParagraphList(texts, articleTagHandler);
                this.assets = assetList;
                this.ads = new ArrayList<>();
            }

            public boolean isEmpty() {
                return (this.paragraphs == null || paragraphs.isEmpty()) &&
                        (this.assets == null || assets.isEmpty()) &&
                        this.ads.isEmpty();
            }

            /**
             * Attached ads do not matter here; only empty paragraphs and exactly one asset decide.
             */
            public boolean isSingleAssetChunk() {
                return paragraphs.isEmpty() && this.assets != null && this.assets.size() == 1;
            }

            /**
             * Any ad makes a text chunk non-text-only, which switches its view type from 203 to
             * 202.
             */
            public boolean isTextOnlyChunk() {
                return !paragraphs.isEmpty() && (this.assets == null || assets.isEmpty()) && this.ads.isEmpty();
            }

            public boolean containsText() {
                return !paragraphs.isEmpty();
            }

            public Asset getSingleAsset() {
                if (isSingleAssetChunk()) {
                    return assets.get(0);
                }
                return null;
            }

            public boolean isBrandedContentChunk() {
                // Compares the first ad's position name with the name insertAdsIntoChunks gives
                // the branded content link ad.
                return ads.size() > 0 && ads.get(0).getAdPositionName() == "native-article_link";
            }

            public void insertAd(AdItem ad) {
                this.ads.add(ad);
            }

            public Spannable getText() {
                // The text is rebuilt when the cache is null or empty, so a split, which clears
                // the cache, takes effect on the next call.
                if (concatenatedText == null || concatenatedText.length() == 0) {
                    concatenatedText = paragraphs.getConcatenatedSpannable();
                }
                return concatenatedText;
            }

            public ParagraphList splitParagraphsAtIndex(int chunkIndex) {
                // Note that this will include the paragraph at chunkIndex.
                // To exclude this paragraph, pass index + 1.
                concatenatedText = null; // tag this var for refreshing.
                // The moved paragraphs leave this chunk, which is why the cached text was cleared
                // first.
                return paragraphs.splitParagraphsAtIndex(chunkIndex);
            }

            public int getCharCount() {
                return paragraphs.getCharCount();
            }

            public int getCharacterLimitParagraphIndex(int totalCharCountBeforeChunk, int maxCharCount) {
                return paragraphs.getCharacterLimitParagraphIndex(totalCharCountBeforeChunk, maxCharCount);
            }

            public int getNumberOfParagraphs() {
                return paragraphs.size();
            }

            public List<AdItem> getAds() {
                return ads;
            }

            public List<Asset> getAssets() {
                return assets;
            }

            public void setAds(List<AdItem> ads) {
                this.ads = ads;
            }

            public boolean hasReviewedButton() {
                return this.paragraphs.hasReviewedButton;
            }

            public String getOriginalText() {
                return this.paragraphs.originalText;
            }
        }
    }
}
