/*
 * Builds and fills the rows of an article screen on phones in a RecyclerView, turning each entry
 * of the view model's item list into a view: body text, media assets, ads, paywalls, recirculation
 * modules and footer rows. onCreateViewHolder treats the viewType it receives as an index into
 * viewModel.getArticleItems(), reads that item's own type code and fills most rows completely when
 * the holder is built. onBindViewHolder only refreshes the kinds whose state can change after
 * creation, such as ad sizing, video captions and modules that load their data later. Ads go out
 * through requestAd, and the nested listener classes write each result back into the item list,
 * cache the loaded ad view by index and call notifyItemChanged so the row is bound again. Spans
 * parsed from HTML paragraphs are cached by index as well, so a holder built again for the same
 * row skips parsing.
 */
package com.alravik.android.news.features.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.common.ui.view.FlexGlideImageView;
import com.alravik.android.configuration.entities.LocalProperty;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Oembed;
import com.alravik.android.content.news.articles.entities.PullQuote;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.news.articles.entities.VrVideo;
import com.alravik.android.core_networking.ContentRetriever;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.Topper;
import com.alravik.android.news.features.article.dig_deeper.view.DigDeeperModule;
import com.alravik.android.news.features.article.listicle.ListicleDividerView;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisItemParseLyItem;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyViewHolder;
import com.alravik.android.news.features.article.utils.Linkifier;
import com.alravik.android.news.features.article.utils.LocalHrefLinkClickHandler;
import com.alravik.android.news.features.article.utils.TeadsUtility;
import com.alravik.android.news.features.article.view.ArticleBodyParagraphView;
import com.alravik.android.news.features.article.view.ArticleImageView;
import com.alravik.android.news.features.article.view.RelatedContentView;
import com.alravik.android.news.features.base.Themes;
import com.alravik.android.news.features.base.analytics.AnalyticsUtility;
import com.alravik.android.news.features.base.front.FrontUtils;
import com.alravik.android.news.features.base.utils.LocalPropertiesUtil;
import com.alravik.android.news.features.base.utils.TaboolaUtils;
import com.alravik.android.news.features.base.utils.UtilNews;
import com.alravik.android.news.features.base.utils.Utils;
import com.alravik.android.news.features.base.view.AssetCaptionTextView;
import com.alravik.android.news.features.base.view.BylineTimestampTextView;
import com.alravik.android.news.features.base.view.FollowTopicButton;
import com.alravik.android.news.features.base.view.HideAdDialogView;
import com.alravik.android.news.features.base.view.IconButton;
import com.alravik.android.news.features.base.view.InlineViewPager;
import com.alravik.android.news.features.base.view.OembedView;
import com.alravik.android.news.features.base.view.PaywallView;
import com.alravik.android.news.features.base.view.PaywallViewBlocking;
import com.alravik.android.news.features.base.view.PersonalizeContentView;
import com.alravik.android.news.features.base.view.RelatedTagsView;
import com.alravik.android.news.features.configuration.ApiEnvironmentManager;
import com.alravik.android.news.features.configuration.ApplicationConfiguration;
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration;
import com.alravik.android.news.features.local_storage.PreferencesManager;
import com.alravik.android.news.features.standalone.ActivityStandaloneNews;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.Network;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.List;

import kotlinx.coroutines.CoroutineDispatcher;

import tv.teads.sdk.TeadsMediationSettings;
import tv.teads.sdk.mediation.TeadsAdapterListener;
import tv.teads.sdk.renderer.InReadAdView;

/**
 * The constructor replaces the base view model with a PhoneArticleViewModel, so the casts to
 * PhoneArticleViewModel item classes in both switches depend on items coming from that model.
 */
public class PhoneArticleAdapter extends ArticleAdapter {

    /**
     * Created once from the constructor's context and used for every layout that is inflated
     * against the parent.
     */
    private final LayoutInflater inflater;
    /**
     * Holds the parsed paragraph spans, keyed by the same index that onCreateViewHolder receives
     * as viewType. The first text row built for an index fills its entry, and any later holder
     * built for that index reads the span back instead of parsing the HTML again.
     */
    private final SparseArray<Spannable> cachedHtmlTextSpans;
    /**
     * Becomes true on the first request from an ad row of type 101, 102 or 109 that has no cached
     * view, so only that one request carries Teads settings and every later request passes null.
     * Nothing in this class sets it back to false.
     */
    private boolean hasRequestedTeads = false;
    /**
     * Maps a row index to the ad view loaded for it. onAdRetrieved fills it, and
     * onCreateViewHolder reads it so a holder built again for the same ad row reuses that view
     * instead of sending a new ad request.
     */
    private final SparseArray<View> positionToAdViewMap;
    private TeadsAdapterListener teadsListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final Context context = parent.getContext();
        ArticleViewModel.ArticleItem item = viewModel.getArticleItems().get(viewType);
        // The switch runs on the item's own type code, not on viewType. Codes with no case fall to
        // default and get an empty View.
        switch (item.getItemViewType()) {
            case 1:
                ArticleViewModel.ArticlePlusItem articlePlusItem = (ArticleViewModel.ArticlePlusItem) item;
                // The topper's getImageOnTop flag picks one of two layouts. Both holders keep the
                // item and receive the article data later in onBindViewHolder.
                if (articlePlusItem.getTopper().getImageOnTop()) {
                    return new ArticlePlusImageTopViewHolder(inflater.inflate(R.layout.article_plus_image_top, parent, false), articlePlusItem);
                }
                return new ArticlePlusNoImageTopViewHolder(inflater.inflate(R.layout.article_plus_no_image_top, parent, false), articlePlusItem);

            case 2:
                // Each embed view is built in code and also added to activeOembeds, so a reference
                // to every embed created stays in that list. Case 2 of onBindViewHolder calls
                // onResume on it.
                OembedView oembedView = new OembedView(parent.getContext());
                Oembed oembed = (Oembed) ((PhoneArticleViewModel.AssetItem) item).getAsset();
                oembedView.setArticleViewListener(articleViewListener);
                oembedView.setData(oembed);
                activeOembeds.add(oembedView);
                return new OembedViewHolder(oembedView);

            case 3:
                boolean isFullBleed = false;
                // The full-bleed layout is used only when the video is the row at index 0 of an
                // article-plus page. A video at index 3 on the same page, or at index 0 on an
                // ordinary page, gets the regular video layout.
                if (viewType == 0 && viewModel.isArticlePlus()) {
                    isFullBleed = true;
                }

                VideoViewHolder holder = isFullBleed ? new VideoViewHolder(inflater.inflate(R.layout.nativearticle_video_full_bleed, parent, false)) : new VideoViewHolder(inflater.inflate(R.layout.nativearticle_video, parent, false));
                PhoneArticleViewModel.AssetItem videoAssetAssetItem = (PhoneArticleViewModel.AssetItem) item;
                final Video video = (Video) videoAssetAssetItem.getAsset();
                holder.videoThumb.setImageUrl(video.getVideostill());
                holder.videoThumb.setDegradation(0.7f);
                // The tap passes the clicked view, the video and the adapter's article to
                // articleViewListener.
                holder.videoThumb.setOnClickListener(view -> articleViewListener.onVideoClicked(view, video, article));
                // The label reads "Play | " followed by the formatted length. The accessibility
                // description uses Utils.getTalkbackTime for the same length.
                holder.auxInfo.setData(ResourcesCompat.getDrawable(holder.itemView.getResources(), R.drawable.ic_video_white, holder.itemView.getContext().getTheme()),
                    "Play | " + Utils.formatVideoLength(video.getLength()));
                holder.videoThumb.setContentDescription("Video with " + video.getHeadline() + " length " + Utils.getTalkbackTime(video.getLength()));
                holder.videoDescription.setText(video.getShortDescription());
                if (isFullBleed) {
                    // The full-bleed layout starts with the description hidden behind a
                    // showCaption toggle. One tap hides the toggle and shows the description, and
                    // nothing shown here reverses this.
                    final LinearLayout showCaption = holder.itemView.findViewById(R.id.showCaption);
                    // The holder variable is assigned again in the playlist and VR cases of the
                    // same switch, so it is not effectively final and the lambda needs this final
                    // copy.
                    final VideoViewHolder finalHolder = holder;
                    showCaption.setOnClickListener(view -> {
                        showCaption.setVisibility(View.GONE);
                        finalHolder.videoDescription.setVisibility(View.VISIBLE);
                    });
                }
                holder.videoTitle.setText(video.getHeadline());
                return holder;

            case 5:
                holder = new VideoViewHolder(inflater.inflate(R.layout.nativearticle_video, parent, false));
                PhoneArticleViewModel.AssetItem videoPlaylistAssetItem = (PhoneArticleViewModel.AssetItem) item;
                final VideoPlaylist playlist = (VideoPlaylist) videoPlaylistAssetItem.getAsset();
                String url = playlist.getImageUrl();
                // If the playlist image url is null, get the image url from the first video in the playlist
                if (url == null && playlist.getAssetVideos().size() > 0) {
                    // With no playlist image and an empty video list, url stays null and is still
                    // passed to setImageUrl.
                    url = playlist.getAssetVideos().get(0).getVideostill();
                }
                holder.videoThumb.setImageUrl(url);
                holder.videoThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A playlist tap also forwards the article's exclusions along with the
                        // playlist.
                        articleViewListener.onVideoPlaylistClicked(view, playlist, article.getExclusions());
                    }
                });
                holder.auxInfo.setData(ResourcesCompat.getDrawable(holder.itemView.getResources(), R.drawable.ic_video_white, holder.itemView.getContext().getTheme()),
                        String.format("%s Videos", playlist.getAssetVideos().size()));
                holder.videoThumb.setContentDescription("Video Playlist " + playlist.getAssetVideos().size() + " videos");
                holder.videoDescription.setText(playlist.getDescription());
                holder.videoTitle.setText(playlist.getHeadline());
                return holder;
                
            case 6:
                holder = new VideoViewHolder(inflater.inflate(R.layout.nativearticle_video, parent, false));
                PhoneArticleViewModel.AssetItem vrVideoAssetItem = (PhoneArticleViewModel.AssetItem) item;
                final VrVideo vrVideo = (VrVideo) vrVideoAssetItem.getAsset();
                holder.videoThumb.setImageUrl(vrVideo.getVideostill());
                holder.videoThumb.setDegradation(0.7f);
                holder.videoThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        articleViewListener.onVrVideoClicked(view, vrVideo);
                    }
                });
                holder.auxInfo.setData(ResourcesCompat.getDrawable(holder.itemView.getResources(), R.drawable.ic_video_white, holder.itemView.getContext().getTheme()),
                        "Play | " + vrVideo.getLength());
                holder.videoDescription.setText(vrVideo.getShortDescription());
                holder.videoTitle.setText(vrVideo.getHeadline());
                holder.videoThumb.
                        setContentDescription("360 Video " + vrVideo.getHeadline() + " with length " + Utils.getTalkbackTime(vrVideo.getLength()));
                return holder;
                
            case 104:
                PhoneArticleViewModel.AssetItem itemImageAsset = (PhoneArticleViewModel.AssetItem) item;
                Image image = (Image) itemImageAsset.getAsset();
                // The image view is told whether the page is article-plus and whether this image
                // is the article's lead asset, found by comparing its id with leadAssetId.
                ArticleImageView articleImageView = new ArticleImageView(parent.getContext(), viewModel.isArticlePlus(), image.getId().equals(leadAssetId));
                // Views built in code get explicit full-width, wrap-content RecyclerView layout
                // params, since nothing inflates them against the parent.
                articleImageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                articleImageView.setData(image);
                articleImageView.setContentDescription("Image");
                articleImageView.setImageClickListener(view -> articleViewListener.onImageClicked(view, image));

                return new ViewHolder(articleImageView);
                
            case 105:
                final PullQuoteViewHolder pullQuoteViewHolder = new PullQuoteViewHolder(inflater.inflate(R.layout.nativearticle_pullquote, parent, false));
                PhoneArticleViewModel.AssetItem pullQuoteAsset = (PhoneArticleViewModel.AssetItem) item;
                PullQuote pullQuote = (PullQuote) pullQuoteAsset.getAsset();
                pullQuoteViewHolder.tvBlurb.setText(pullQuote.getPullQuote());
                // The attribution gets a leading hyphen, so "Staff" shows as "-Staff".
                pullQuoteViewHolder.tvByline.setText(String.format("-%s", pullQuote.getAttribution()));
                return pullQuoteViewHolder;
                
            case 106:
                PhoneArticleViewModel.TextItem textItem = (PhoneArticleViewModel.TextItem) item;
                WebViewHolder webViewHolder = new WebViewHolder(inflater.inflate(R.layout.nativearticle_webview, parent, false));
                // A transparent WebView background lets the row's background show behind the HTML.
                webViewHolder.webView.setBackgroundColor(Color.TRANSPARENT);
                // The app string is appended to the WebView's default user agent with a single
                // space between them.
                String userAgent = webViewHolder.webView.getSettings().getUserAgentString() + " " +
                        context.getString(R.string.app_user_agent);
                webViewHolder.webView.getSettings().setUserAgentString(userAgent);
                // The item text is wrapped in an HTML page built for the current night mode
                // setting and loaded with null base and history URLs.
                webViewHolder.webView.loadDataWithBaseURL(null, Utils.wrapContentWithHtmlTag(textItem.getText(), PreferencesManager.getNightModeEnabled(context)), "text/html", "utf-8", null);
                return webViewHolder;
                
            case 101:
            case 102:
            case 109:
                // Types 101, 102 and 109 share one ad layout. The Teads-only type 107 and the
                // branded type 7 are handled separately below.
                AdViewHolder viewHolder = new AdViewHolder(inflater.inflate(R.layout.nativearticle_ad, parent, false));
                
                ArticleViewModel.AdItem adItem = (ArticleViewModel.AdItem) item;
                
                // A loaded ad already cached for this index is moved into the new holder. A View
                // can have only one parent, so it is first detached from its old one; addView
                // would throw IllegalStateException otherwise.
                if (positionToAdViewMap.get(viewType) != null) {
                    View view = positionToAdViewMap.get(viewType);
                    
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    
                    viewHolder.adView.addView(view);
                } else {
                    // Teads settings are built from the article and the app's Teads config before
                    // the one-time check below decides whether this request keeps them.
                    TeadsMediationSettings.Builder teadsAdSettings = TeadsUtility.getTeadsAdSettings(article, ApplicationConfiguration.getAppConfig(context).getTeadsConfig());
                    
                    // If a Teads ad has been requested once, then don't request a Teads Ad again
                    if (hasRequestedTeads) {
                        teadsAdSettings = null;
                    } else {
                        hasRequestedTeads = true;
                    }
                    
                    // Standard ad rows are requested with sponsoredContent false. The outcome
                    // arrives later through the AdRequestListener that requestAd registers for
                    // this index.
                    requestAd(teadsAdSettings, adItem.getAdPositionName(), adItem.getBottomAdCount(), viewHolder, viewType, false);
                }

                return viewHolder;

            case 107:
                return new TeadsAdViewHolder(inflater.inflate(R.layout.nativearticle_ad, parent, false), viewType);
                
            case 7:
                // When the article is itself branded content, this row keeps its layout but hides
                // the ad frame and sends no request. Otherwise it reuses a cached view or requests
                // one without Teads settings, marked as sponsored content.
                viewHolder = new AdViewHolder(inflater.inflate(R.layout.nativearticle_ad_branded_spike, parent, false));
                if (!isBrandedContent) {
                    ArticleViewModel.AdItem brandedAdArticleItem = (ArticleViewModel.AdItem)item;
                    if (positionToAdViewMap.get(viewType) != null) {
                        View view = positionToAdViewMap.get(viewType);
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        viewHolder.adView.addView(view);
                    } else {
                        requestAd(null, brandedAdArticleItem.getAdPositionName(), brandedAdArticleItem.getBottomAdCount(), viewHolder, viewType, true);

                    }
                } else viewHolder.adView.setVisibility(View.GONE);
                return viewHolder;
                
            case 20:
                // For the "USAT" site code the content source code is used for the lookup instead.
                String siteCode = article.getSiteCode();
                if (siteCode.equalsIgnoreCase("USAT")) {
                    siteCode = article.getContentSourceCode();
                }
                final LocalProperty localProperty = LocalPropertiesConfiguration.getLocalPropsConfig(context).
                        getLocalPropertyBySiteCode(siteCode);
                if (localProperty == null) {
                    // With no local property configured for the site code, the row becomes an
                    // empty View and takes no space.
                    return new ViewHolder(new View(parent.getContext()));
                }
                View view = LayoutInflater.from(context).inflate(R.layout.local_content_ribbon, parent, false);
                TextView textView = view.findViewById(R.id.local_content_ribbon_text);
                // The text is the localized prompt, a space, the publication name and " app", with
                // "<name> app" underlined. A publication named "Daily Herald" gets "Daily Herald
                // app" underlined.
                textView.setText(FrontUtils.getUnderlinedSpannable(context, context.getString(R.string.for_more_local_stores_download) + " "
                        + localProperty.getPublicationName() +" app", localProperty.getPublicationName() + " app", R.color.white));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap is tracked first and then hands the local property to
                        // LocalPropertiesUtil.downloadApp.
                        AnalyticsUtility.trackNearbyNewsMoreStoriesArticle(context);
                        LocalPropertiesUtil.downloadApp(localProperty, context);
                    }
                });
                return new ViewHolder(view);
                
            case 21:
                View topicView = inflater.inflate(R.layout.topics_article_view, parent, false);
                PhoneArticleViewModel.FeaturedTopicsItem topicsItem = (PhoneArticleViewModel.FeaturedTopicsItem) item;
                // The module impression is logged when the holder is created, not on each bind,
                // with "|article" appended to the config's tag.
                AnalyticsUtility.gaModuleImpression(parent.getContext(), topicsItem.featuredTopicsConfig.getFeaturedTopicsTag() + "|article");
                return new FeaturedTopicsArticleViewHolder(topicView, topicsItem);

            case 22:
                return new LocalContentMatchViewHolder(new DigDeeperModule(context), (PhoneArticleViewModel.LocalContentMatchItem) item);
                
            case 16:
            case 103:
                // The cache is keyed by index, so a paragraph's HTML is parsed only for the first
                // holder built at that index.
                TextViewHolder textHolder = new TextViewHolder(inflater.inflate(R.layout.fragment_articles_body_paragraph_text_view, parent, false));
                Spannable cachedHtmlSpan = cachedHtmlTextSpans.get(viewType);
                if (cachedHtmlSpan == null) {
                    // If the item is not a TextItem, nothing is parsed or cached and the paragraph
                    // view stays empty.
                    if (item instanceof PhoneArticleViewModel.TextItem) {
                        PhoneArticleViewModel.TextItem htmlItem = (PhoneArticleViewModel.TextItem) item;
                        // The local href handler is attached here, and the spannable read back
                        // afterwards is what later holders reuse with setText.
                        textHolder.articleBodyParagraphView.setTextFromHtml(htmlItem.getText(), localHrefLinkClickHandler);
                        Spannable spannable = textHolder.articleBodyParagraphView.getSpannable();
                        textHolder.articleBodyParagraphView.setTextSize(articleTextSizeFromTheme);

                        cachedHtmlTextSpans.put(viewType, spannable);
                    }
                } else {
                    textHolder.articleBodyParagraphView.setTextSize(articleTextSizeFromTheme);
                    textHolder.articleBodyParagraphView.setText(cachedHtmlSpan);
                }
                
                // This block runs after the cache branch, so its size is the one that takes
                // effect. Article-plus pages with a topper use the topper's phone body font size
                // and line spacing converted to sp; all other pages use the theme size.
                if (viewModel.isArticlePlus() && viewModel.getTopper() != null) {
                    float fontSize = getTheme(parent.getContext()).getArticleTextSize(parent.getContext(), viewModel.getTopper().getBodyFont().getPhoneFontSize());
                    textHolder.articleBodyParagraphView.setLineSpacing(FrontUtils.toSp(viewModel.getTopper().getBodyFont().getPhoneLineSpaceExtra(), parent.getContext()), 1.0f);
                    textHolder.articleBodyParagraphView.setTextSize(fontSize);
                } else {
                    textHolder.articleBodyParagraphView.setTextSize(articleTextSizeFromTheme);
                }
                return textHolder;
                
            case 11:
                SponsorDisclaimerViewHolder sponsorHolder = new SponsorDisclaimerViewHolder(inflater.inflate(R.layout.article_body_sponsor_disclaimer_text_view, parent, false));
                // The disclaimer text is a fixed string resource, with nothing taken from the
                // article.
                sponsorHolder.sponsorText.setText(context.getString(R.string.articleSponsorDisclaimerBottom));
                return sponsorHolder;
                
            case 15:
                view = inflater.inflate(R.layout.nativearticle_sharebutton, parent, false);
                ShareButtonViewHolder shareHolder = new ShareButtonViewHolder(view);
                shareHolder.btnShare.setContentDescription("Share Button");
                shareHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The share tap passes the view and the article to articleViewListener.
                        articleViewListener.onShareClicked(view, article);
                    }
                });
                return shareHolder;
                
            case 14:
                String[] date = Utils.getArticleTimestampBottom(article.getDateCreated(), article.getDateModified());
                BottomTimestampViewHolder bottomHolder = new BottomTimestampViewHolder(inflater.inflate(R.layout.article_bottom_timestamp, parent, false));
                if (date == null) {
                    // don't show the view at all if we have no valid time
                    bottomHolder.txtArticleTimestamp.setVisibility(View.GONE);
                } else {
                    // Utils.getArticleTimestampBottom returns two strings, passed in order to the
                    // timestamp view.
                    bottomHolder.txtArticleTimestamp.setStrings(date[0], date[1]);
                    bottomHolder.txtArticleTimestamp.setVisibility(View.VISIBLE);
                }
                return bottomHolder;
                
            case 12:
                PaywallViewBlocking articlePlusPaywall = new PaywallViewBlocking(context);
                // The blocking paywall gets the item's hidden paragraph text as its template.
                // Premium blocks report under the place name "paywall-premium" and metered ones
                // under "articleRoadblockMetered".
                ArticleViewModel.BlockingPaywallItem blockingPaywallItem = (ArticleViewModel.BlockingPaywallItem) item;
                String template = (blockingPaywallItem.getHiddenParagraphValue());
                boolean isPremiumBlock = blockingPaywallItem.isPremiumBlock();
                String placeName = isPremiumBlock ? "paywall-premium" : "articleRoadblockMetered";
                articlePlusPaywall.setData(PaywallViewBlocking.ViewModel.Mapper.map(template, fireflyConfig,
                        SubscriptionManager.isLoggedIn(context), "articlesnippet", isPremiumBlock, context, placeName));
                // Both paywall kinds in this adapter report to the same
                // paywallInteractionListener.
                articlePlusPaywall.setInteractionHandler(paywallInteractionListener);
                return new ViewHolder(articlePlusPaywall);
                
            case 110:
                // This row reuses the DigDeeperModule view, driven by a different holder than the
                // local-content row.
                return new StorylinesViewHolder(new DigDeeperModule(context), (PhoneArticleViewModel.AssetItem)item);
                
            case 30:
                return new ViewHolder(new ListicleDividerView(parent.getContext()));
                
            case 17:
                FrameLayout taboolaLayout = new FrameLayout(context);
                // Inside ActivityArticle, the activity's single classicUnit is reused. It is
                // detached from any earlier parent, because a View can have only one parent, and
                // then moved into this row's frame.
                if (context instanceof ActivityArticle) {
                    if (((ActivityArticle) context).classicUnit != null
                            && ((ActivityArticle) context).classicUnit.getParent() != null) {
                        ((ViewGroup) (((ActivityArticle) context).classicUnit.getParent()))
                                .removeView(((ActivityArticle) context).classicUnit);
                    }
                    taboolaLayout.addView(((ActivityArticle) context).classicUnit);
                } else {
                    // Outside ActivityArticle, a new placement is set up for the article URL and
                    // its classification section.
                    taboolaLayout = TaboolaUtils.setupPlacement(context,
                            article.getUrl(),
                            "article",
                            "Below Article Thumbnails",
                            "thumbnails-a",
                            2,
                            article.getClassification().getSection());
                }
                taboolaLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int paddingHorizontal = (int) context.getResources().getDimension(R.dimen.article_margin);
                // The cast applies before the division, so an article_margin of 33.0 px gives 33
                // px horizontal and 16 px vertical padding.
                int paddingVertical = (int) context.getResources().getDimension(R.dimen.article_margin) / 2;
                taboolaLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                return new ViewHolder(taboolaLayout);
                
            case 23:
                // The comments button is bound later with the article and a permission flag in
                // onBindViewHolder.
                return new CommentsViewHolder(inflater.inflate(R.layout.comments_button,parent,false));
                
            case 4:
                GalleryViewHolder galleryHolder = new GalleryViewHolder(inflater.inflate(R.layout.article_gallery_asset, parent, false));
                PhoneArticleViewModel.AssetItem assetItem = (PhoneArticleViewModel.AssetItem) item;
                final AssetGallery assetGallery = (AssetGallery) assetItem.getAsset();
                
                galleryHolder.inlineViewPager.setContentDescription("Gallery");
                
                galleryHolder.title.setText(assetGallery.getHeadline());
                
                // Gallery slides load asynchronously with PREFER_FRESH caching, and
                // GallerySlidesRetriever receives the adapter, the gallery, this holder's view and
                // the article to fill in when they arrive.
                CancelableRequest request = ContentApiKt.populateContent(
                        ApiEnvironmentManager.isProduction(parent.getContext()),
                        assetGallery,
                        assetGallery.getSiteCode(),
                        ContentRetriever.CachePolicy.PREFER_FRESH,
                        new ArticleAdapter.GallerySlidesRetriever(this, assetGallery, galleryHolder.itemView, article)
                );
                
                // The request is kept in the base class's activeRequests list alongside other
                // pending requests.
                activeRequests.add(request);
                return galleryHolder;
                
            case 19:
                FeedbackTextViewHolder feedbackTextViewHolder = new FeedbackTextViewHolder(inflater.inflate(R.layout.feedback_text, parent, false));
                feedbackTextViewHolder.shareFeedbackText.setText(FrontUtils.getFeedbackSpannable(context, R.string.feedback_text), TextView.BufferType.SPANNABLE);
                // The feedback listener receives the adapter, the holder and the article id.
                feedbackTextViewHolder.shareFeedbackText.setOnClickListener(new OnFeedbackClickListener(this, feedbackTextViewHolder, viewModel.getArticleId()));
                return feedbackTextViewHolder;
                
            case 26:
                ArticleViewModel.NewsNearYouItem newsNearYouItem = (ArticleViewModel.NewsNearYouItem)item;
                // The personalized view is built with the article's cst value.
                PersonalizeContentView personalizedContentView = new PersonalizeContentView(context, null, 0, 0, article.getCst());
                personalizedContentView.getCloseButton().setOnClickListener(v -> {
                    // Dismissal is reported twice: as a module dismiss with the item's tag, and as
                    // a generic event named "module|<tag>|x|".
                    AnalyticsUtility.gaModuleDismiss(context, "personalizedModule" + newsNearYouItem.getAnalyticsTag());
                    final String analyticsTag = "module|" + newsNearYouItem.getAnalyticsTag() + "|x|";
                    AnalyticsUtility.trackGenericEvent(analyticsTag, context);
                    // viewType is the row position, so the row stays in the list, collapsed:
                    // later rows keep the positions that the ad caches and listeners hold. The
                    // config is disabled so the module is not shown again.
                    personalizedContentView.setVisibility(View.GONE);
                    // Hiding alone is not enough to collapse the row, so its height is also set to
                    // 0 and a layout pass is requested.
                    personalizedContentView.getLayoutParams().height = 0;
                    personalizedContentView.requestLayout();
                    newsNearYouItem.getConfig().setEnabled(false);
                });
                return new NewsNearYouViewHolder(personalizedContentView, newsNearYouItem);
                
            case 25:
                View autofragmentRecView = inflater.inflate(R.layout.autofragment_article_item, parent, false);
                // The auto-fragment holder is empty at creation; onBindViewHolder passes it the
                // item.
                return new ArticleAdapter.AutoFragmentViewHolder(autofragmentRecView);
                
            case 10:
                View contentTagsView = LayoutInflater.from(context).inflate(R.layout.related_tags_view, parent, false);
                RelatedTagsView relatedTagsView = contentTagsView.findViewById(R.id.related_tags_view);
                // Tags come from the article combined with the user's followed topics list.
                relatedTagsView.setTags(UtilNews.getRelatedAndFollowedTags(context, article, PreferencesManager.getFollowedTopicsList(context)));
                if (relatedTagsView.isEmpty()) {
                    // When no tags remain, the row stays in the list but is hidden.
                    contentTagsView.setVisibility(View.GONE);
                }
                return new ViewHolder(contentTagsView);

            case 8:
                // Connectivity is checked only when the holder is created. A row built offline
                // stays an empty View even if the network returns later.
                if (!Network.isNetworkAvailable(context)) {
                    return new ViewHolder(new View(parent.getContext()));
                }
                view = LayoutInflater.from(context).inflate(R.layout.related_articles_header_view, parent, false);
                TextView headingView = view.findViewById(R.id.heading_title);
                // The heading format gets the configured publication name in upper case.
                headingView.setText(context.getString(R.string.article_recirc_module_heading_format,
                            ApplicationConfiguration.getAppConfig(context).getPublicationName().toUpperCase()));
                return new ViewHolder(view);

            case 29:
                StoryHighlightsViewHolder storyHighlightsViewHolder =
                        new StoryHighlightsViewHolder(inflater.inflate(R.layout.story_highlights_view, parent, false), article.getStoryHighlights());
                return storyHighlightsViewHolder;

            case 9:
                if (!Network.isNetworkAvailable(context)) {
                    return new ViewHolder(new View(parent.getContext()));
                }
                RelatedContentView relatedView = new RelatedContentView(parent.getContext());
                relatedView.setCurrentSection(article.getSection());
                ArticleViewModel.RelatedContentItem contentItem = (ArticleViewModel.RelatedContentItem) item;
                // TEXT content is treated as an Article and every other content type as an Asset,
                // so the casts depend on that pairing.
                if (contentItem.getRelatedContent().getContentType().equals(Content.ContentType.TEXT)) {
                    relatedView.setArticle((Article) contentItem.getRelatedContent(), contentItem.getPosition());
                } else {
                    relatedView.setAsset((Asset) contentItem.getRelatedContent(), contentItem.getPosition());
                }
                return new ViewHolder(relatedView);

            case 24:
                final ArticleViewModel.MoreLikeThisItem moreLikeThisItem = (ArticleViewModel.MoreLikeThisItem)item;
                // Use this final View, since we want the whole card to be clickable, and not just the title.
                final View cardView = inflater.inflate(R.layout.more_like_this, parent, false);
                // The click is set on the card view so a tap anywhere on it opens the related
                // article by the content's id.
                cardView.findViewById(R.id.card).setOnClickListener(v -> {
                    AnalyticsUtility.gaModuleArticleTap(context, "morelikethis", article, null);
                    context.startActivity(ActivityStandaloneNews.getRelatedArticleLaunchIntent(context, moreLikeThisItem.getMoreLikeThisContent().getId()));
                });
                return new MoreLikeThisViewHolder(cardView, moreLikeThisItem);

            case 28:
                final ArticleViewModel.MoreLikeThisRecAIItem milRecItem = (ArticleViewModel.MoreLikeThisRecAIItem)item;
                final View recAICardView = inflater.inflate(R.layout.more_like_this, parent, false);
                recAICardView.findViewById(R.id.card).setOnClickListener(v -> {
                    // This variant differs from the plain one only in its analytics label and in
                    // taking the id from getRecommendedContent.
                    AnalyticsUtility.gaModuleArticleTap(context, "morelikethis-grecai", article, null);
                    context.startActivity(ActivityStandaloneNews.getRelatedArticleLaunchIntent(context, milRecItem.getRecommendedContent().getId()));
                });
                return new MoreLikeThisRecAIViewHolder(recAICardView, milRecItem);
                
            case 13:
                PaywallView target = new PaywallView(context);

                // The inline promo card is mapped with the logged-in state and whether
                // registration views have been used. Its place name is "paywall-inline".
                target.setData(PaywallView.ViewModel.Mapper.map(fireflyConfig, SubscriptionManager.isLoggedIn(context),
                        "freearticlepromocard", true,
                        false, false,
                        Utils.hasUsedRegistrationViews(context), context, "paywall-inline"));
                target.setInteractionHandler(paywallInteractionListener);
                return new ViewHolder(target);

            case 31:
                view = inflater.inflate(R.layout.more_like_this, parent, false);
                // The holder gets its item and click handling in onBindViewHolder.
                return new MoreLikeThisParseLyViewHolder(view);
                
            case 108:
                ViewHolder reviewedViewHolder = new ViewHolder(inflater.inflate(R.layout.reviewed_button, parent, false));
                
                PhoneArticleViewModel.ReviewedButtonItem reviewedButtonItem = (PhoneArticleViewModel.ReviewedButtonItem) item;
                TextView reviewedButton = reviewedViewHolder.itemView.findViewById(R.id.reviewed_button);
                // The item's HTML is parsed into spans with white text, and the first
                // LinkifierURLSpan found provides the URL the button opens.
                Spannable spannableText = Utils.getTextFromHtml(reviewedButtonItem.getText(), new ArticleTagHandler(context), ContextCompat.getColor(context, R.color.white), null);
                Linkifier.LinkifierURLSpan[] spans = spannableText.getSpans(0, spannableText.length(), Linkifier.LinkifierURLSpan.class);
                final String reviewedButtonUrl = spans != null && spans.length > 0 ? spans[0].getURL() : "";
                reviewedButton.setOnClickListener(v -> {
                    // The analytics text is the button label, "|", then the button count; a label
                    // "Check price" with count 2 gives "Check price|2".
                    String reviewedButtonGAText = reviewedButton.getText().toString() + "|" + reviewedButtonItem.getButtonCount();
                    AnalyticsUtility.gaReviewedButtonClick(context, reviewedButtonGAText, article);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reviewedButtonUrl)));
                });
                reviewedButton.setText(spannableText);
                // Without any link span the URL is empty and the whole row is hidden.
                if (reviewedButtonUrl.isEmpty()) {
                    reviewedViewHolder.itemView.setVisibility(View.GONE);
                }
                return reviewedViewHolder;
   
            default:
                // Unknown type codes get an empty View, so the row takes no space.
                return new ViewHolder(new View(parent.getContext()));
        }
    }
    
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int viewType) {
        ArticleViewModel.ArticleItem item = viewModel.getArticleItems().get(viewType);
        switch (item.getItemViewType()) {
            case 1:
                // The topper holders are bound on every bind with the current paywallBlockerShown
                // value, the listeners and activeRequests.
                if (holder instanceof ArticlePlusImageTopViewHolder) {
                    ((ArticlePlusImageTopViewHolder) holder).bindData(article, articleViewListener,
                            preConditionClickListener, paywallBlockerShown, (ArticleViewModel.ArticlePlusItem) item,
                            this, activeRequests);
                } else if (holder instanceof ArticlePlusNoImageTopViewHolder) {
                    ((ArticlePlusNoImageTopViewHolder) holder).bindData(article, articleViewListener,
                            preConditionClickListener, paywallBlockerShown, (ArticleViewModel.ArticlePlusItem) item,
                            this, activeRequests);
                }
                break;
            case 3:
                Log.d(PhoneArticleAdapter.class.getName(), item.toString());
                VideoViewHolder videoHolder = (VideoViewHolder)holder;
                Context context = holder.itemView.getContext();
                PhoneArticleViewModel.AssetItem videoAsset = (PhoneArticleViewModel.AssetItem)item;
                Video video = (Video) videoAsset.getAsset();
                int accentColorRes = R.color.standard_link_color;
                // The plain description set at creation is replaced with a rich caption parsed
                // from the same HTML, with links drawn in the standard link color.
                videoHolder.videoDescription.setRichCaption(Utils.getTextFromHtml(video.getShortDescription(), ContextCompat.getColor(context, accentColorRes)));
                break;
            case 7:
            case 101:
            case 102:
            case 107:
            case 109:
                if (holder instanceof AdViewHolder) {
                    AdViewHolder adViewHolder = (AdViewHolder)holder;
                    ArticleViewModel.AdItem adItem = (ArticleViewModel.AdItem) item;
                    // A hidden ad shrinks both the frame and the row to 1 pixel with no margins. A
                    // visible one wraps its content with article_margin above and below.
                    if (adItem.isHideAdView()) {
                        adViewHolder.adView.getLayoutParams().height = 1;
                        adViewHolder.itemView.getLayoutParams().height = 1;
                        setAdViewHolderMargins(adViewHolder, 0);
                    } else {
                        adViewHolder.adView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                        adViewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                        setAdViewHolderMargins(adViewHolder, adViewHolder.itemView.getResources().getDimension(R.dimen.article_margin));
                    }
                    
                    // Teads rows fill themselves in bind. Every other ad row sets up its hide-ad
                    // dialog here.
                    if (holder instanceof TeadsAdViewHolder) {
                        ((TeadsAdViewHolder) holder).bind();
                    } else {
                        ViewGroup container = adViewHolder.itemView.findViewById(R.id.adViewContainer);
                        if (container != null) {
                            boolean isAParamountUnit = false;
                            // The first child of adViewContainer is cast to AdManagerAdView. An ad
                            // reporting a height of 1 gets the configureParamount dialog setup.
                            AdManagerAdView dfpAd = (AdManagerAdView) container.getChildAt(0);
                            
                            if (dfpAd != null) {
                                AdSize adSize = dfpAd.getAdSize();
                                if (adSize.getHeight() == 1) {
                                    HideAdDialogView.configureParamount(adViewHolder.itemView, "article");
                                    isAParamountUnit = true;
                                }
                            }
                            if (!isAParamountUnit) {
                                // The last argument is true only for the branded ad type 7.
                                HideAdDialogView.configure(adViewHolder.itemView, "article", adItem.isHideAdView(), item.getItemViewType() == 7);
                            }
                        } else {
                            HideAdDialogView.configure(adViewHolder.itemView, "article", adItem.isHideAdView(), item.getItemViewType() == 7);
                        }
                    }
                }
                break;
                
            case 2:
                if (holder.itemView instanceof OembedView) {
                    OembedView oEmbedView = (OembedView)holder.itemView;
                    // onResume runs on each bind, so an embed view resumes every time its row is
                    // bound.
                    oEmbedView.onResume();
                }
                break;
                
            case 21:
                FeaturedTopicsArticleViewHolder topicViewHolder = (FeaturedTopicsArticleViewHolder)holder;
                // The holder refreshes itself from the item it received at creation.
                topicViewHolder.updateView();
                break;

            case 22:
                ((LocalContentMatchViewHolder) holder).bind();
                break;
            
            case 23: 
                if (holder instanceof CommentsViewHolder) {
                    ((CommentsViewHolder) holder).bind(article, ApplicationConfiguration.getAppConfig(holder.itemView.getContext()).getAllowViewCommentsUnregistered() || SubscriptionManager.isLoggedIn(holder.itemView.getContext()));
                }
                break;
            case 26:
                if (holder instanceof NewsNearYouViewHolder) {
                    ((NewsNearYouViewHolder) holder).update();
                }
                break;
            case 25:
                if (holder instanceof AutoFragmentViewHolder) {
                    AutoFragmentViewHolder autoFragVH = (AutoFragmentViewHolder) holder;
                    ArticleViewModel.AutoFragmentArticleItem autoFragmentArticleItem = (ArticleViewModel.AutoFragmentArticleItem)item;
                    autoFragVH.update(autoFragmentArticleItem);
                }
                break;
            case 24:
                if (holder instanceof MoreLikeThisViewHolder) {
                    MoreLikeThisViewHolder moreLikeThisHolder = (MoreLikeThisViewHolder) holder;
                    moreLikeThisHolder.update();
                }
                break;
            case 28:
                if (holder instanceof MoreLikeThisRecAIViewHolder) {
                    MoreLikeThisRecAIViewHolder grecAIHolder = (MoreLikeThisRecAIViewHolder) holder;
                    grecAIHolder.update();
                }
                break;
            case 9:
                if (holder.itemView instanceof RelatedContentView) {
                    RelatedContentView rcView = (RelatedContentView)holder.itemView;
                    rcView.setClickListener(new RelatedContentView.RelatedContentClickListener() {
                        @Override
                        public void clicked(int index) {
                            // The stored position is five less than the list size plus the clicked
                            // index; with 40 items and index 2 it becomes 37.
                            relatedClickedPos = viewModel.getArticleItems().size() - 5 + index;
                        }
                    });
                }
                break;
            case 31:
                // Both checks must pass before binding; a mismatched holder or item leaves the row
                // untouched.
                if ((holder instanceof MoreLikeThisParseLyViewHolder) && (item instanceof MoreLikeThisItemParseLyItem)) {
                    final MoreLikeThisItemParseLyItem milParselyItem = (MoreLikeThisItemParseLyItem)item;
                    final MoreLikeThisParseLyViewHolder milParselyHolder = (MoreLikeThisParseLyViewHolder) holder;
                    milParselyHolder.bind(
                            milParselyItem,
                            milParselyArticleID1 -> {
                                final Context itemContext = holder.itemView.getContext();
                                AnalyticsUtility.gaModuleArticleTap(itemContext, "morelikethis-parsely", article, null);
                                itemContext.startActivity(ActivityStandaloneNews.getRelatedArticleLaunchIntent(itemContext, milParselyArticleID1));
                                // The callback returns null to satisfy its return type; the tap is
                                // handled entirely by the analytics call and startActivity.
                                return null;
                            }
                    );
                }
                break;
        }
    }
    

    public PhoneArticleAdapter(Context context, Article articleToLoad, List<Content> prepopulationContent, boolean articlePlus, boolean showCaption, boolean isBrandedContent, String frontAssignment, String pageName, Topper topper,
                               FollowTopicButton.PreConditionClickListener preConditionClickListener, LocalHrefLinkClickHandler localHrefLinkClickHandler,
                               MoreLikeThisParseLyUseCase fetchMoreLikeThisParselyUseCase, CoroutineDispatcher dispatcher) {
        // The base constructor runs first, and then the view model is replaced with the phone
        // model built from the prepopulated content, topper and Parse.ly use case.
        super(context, articleToLoad, frontAssignment, pageName, preConditionClickListener, localHrefLinkClickHandler, isBrandedContent);
        viewModel = new PhoneArticleViewModel(articleToLoad, prepopulationContent, context, articlePlus, showCaption, topper, fetchMoreLikeThisParselyUseCase, dispatcher);
        inflater = LayoutInflater.from(context);
        this.cachedHtmlTextSpans = new SparseArray<>();
        String themePref = PreferencesManager.getThemeString(context);
        // A saved theme name is converted with Themes.valueOf, which throws
        // IllegalArgumentException if it matches no constant. With no saved name, the default
        // theme sets the article text size.
        Themes theme = themePref != null ? Themes.valueOf(themePref) : Themes.getDefaultTheme();
        articleTextSizeFromTheme = theme.getArticleTextSize(context);
        // -1 means no related item has been clicked yet. The related-content click listener
        // overwrites it.
        relatedClickedPos = -1;
        positionToAdViewMap = new SparseArray<>();
    }
    
    /**
     * The ad view's context must be an Activity, because it is cast to one when the retriever is
     * built. A null builder means the request carries no Teads settings.
     */
    private void requestAd(TeadsMediationSettings.Builder builder,
                           String adPositionName, int bottomAdCount, AdViewHolder viewHolder, int viewType, boolean sponsoredContent) {
        AdParams params = Utils.buildAdParamsForArticle(viewHolder.adView.getContext(), article, bottomAdCount, frontAssignment);
        // The shared adInteractionListener field is replaced on each call, so it always points at
        // the listener of the latest request. Each retriever still holds its own listener.
        adInteractionListener = new NativeAdInteractionListener(viewType);
        AdRequestListener adReqListener = new AdRequestListener(viewType, viewHolder);
        // The request listener and the retriever are kept in the base class's lists, so they stay
        // referenced for as long as those lists hold them.
        adRequestListeners.add(adReqListener);

        DfpAdRetriever adRetriever = new DfpAdRetriever((Activity) viewHolder.adView.getContext(), adConfig, adPositionName, article.getCst(), params, adReqListener, adInteractionListener, "Article", ApplicationConfiguration.getAppConfig(viewHolder.adView.getContext()).getCriteoConfig());
        adRetriever.setCategoryExclusions(article.getExclusions());
        adRetrievers.add(adRetriever);
        // getAd may return a view at once. It is added directly to the frame, and the load result
        // still arrives through adReqListener.
        View adView = adRetriever.getAd(builder);
        if (adView != null) {
            viewHolder.adView.addView(adView);
        }
    }

    private class NativeAdInteractionListener extends AdUtility.AdInteractionListener {
        /**
         * The row index this listener acts on, fixed at construction.
         */
        private int adapterPosition;

        public NativeAdInteractionListener(int adapterPosition) {
            this.adapterPosition = adapterPosition;
        }

        @Override
        public void onBrandedContentAdClicked(boolean isSponsored, String url, String articleSubtype) {
            // Branded content clicks are forwarded only when a listener is set and the article
            // itself is branded content.
            if (articleViewListener != null && isBrandedContent) {
                articleViewListener.onNativeAdClicked(isSponsored, url, articleSubtype);
            }
        }

        @Override
        public void collapseAd(int adapterPosition) {
            // The row collapsed is the one stored at construction. The item is flagged hidden, and
            // the rebind that notifyItemChanged triggers shrinks it to 1 pixel.
            if (this.adapterPosition >= 0) {
                ArticleViewModel.ArticleItem item = viewModel.getArticleItems().get(this.adapterPosition);
                if (item instanceof ArticleViewModel.AdItem) {
                    ((ArticleViewModel.AdItem) item).setHideAdView(true);
                    viewModel.getArticleItems().set(this.adapterPosition, item);
                }
                notifyItemChanged(this.adapterPosition);
            }
        }
    }

    /**
     * Receives the result of one ad request and keeps the row index and the holder that made it,
     * so the result is applied to that holder's views.
     */
    private class AdRequestListener implements AdUtility.AdRequestListener {
        int adapterPosition;
        AdViewHolder adViewHolder;

        AdRequestListener(int pos, AdViewHolder viewHolder) {
            adapterPosition = pos;
            adViewHolder = viewHolder;
        }

        @Override
        public void onAdRetrieved(String adTemplateId) {
            if (adapterPosition >= 0) {
                ArticleViewModel.ArticleItem item = viewModel.getArticleItems().get(adapterPosition);
                boolean isAParamountUnit = false;
                ViewGroup adViewContainer = adViewHolder.itemView.findViewById(R.id.adViewContainer);
                // The loaded ad is taken as the first child of adViewContainer and cast to
                // AdManagerAdView.
                AdManagerAdView dfpAd = (AdManagerAdView) adViewContainer.getChildAt(0);
                if (dfpAd != null) {
                    AdSize adSize = dfpAd.getAdSize();

                    // An ad reporting a height of 3 is resized: its width in dp is the row's
                    // measured width divided by screen density, rounded down and capped at 480,
                    // with a height of 93. A 1080 px row at density 2.75 gives 392x93; a 1440 px
                    // row at density 2.0 gives 720, capped to 480x93.
                    if (adSize.getHeight() == 3) {
                        isAParamountUnit = true;
                        ViewGroup adFrame = adViewHolder.itemView.findViewById(R.id.ad_frame);
                        ViewGroup.LayoutParams layoutParams = adFrame.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        adFrame.setLayoutParams(layoutParams);

                        int min = Math.min((int) Math.floor((double) adViewHolder.itemView.getMeasuredWidth() / adViewHolder.itemView.getContext().getResources().getDisplayMetrics().density), 480);
                        AdSize paramountAdSize = new AdSize(min, 93);

                        dfpAd.setAdSizes(paramountAdSize);
                        HideAdDialogView.configure(adViewHolder.itemView, "article", false, true);
                    } else if (dfpAd != null && dfpAd.getAdSize().getHeight() == 1) {
                        isAParamountUnit = true;
                        int pixelWidth = adViewHolder.itemView.getWidth();
                        int pixelWight = (int) (pixelWidth * 13.0F / 11.0F);
                        int dpWidth = FrontUtils.pxToDp(adViewHolder.itemView.getContext(), pixelWidth);
                        int dpHight = FrontUtils.pxToDp(adViewHolder.itemView.getContext(), pixelWight);
                        AdSize paramountAdSize = new AdSize(dpWidth - 1, dpHight - 1);
                        dfpAd.setAdSizes(paramountAdSize);
                        HideAdDialogView.configureParamount(adViewHolder.itemView, "article");
                    }
                }
                // Any other ad wraps its content. Its dialog is set up in the branded mode only
                // when the template id is "native-article_link".
                if (!isAParamountUnit) {
                    ViewGroup adFrame = adViewHolder.itemView.findViewById(R.id.ad_frame);
                    ViewGroup.LayoutParams layoutParams = adFrame.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    adFrame.setLayoutParams(layoutParams);

                    HideAdDialogView.configure(adViewHolder.itemView, "article",
                            false, adTemplateId.equals("native-article_link"));
                }

                // The hide flag is cleared on success, so the rebind restores wrap-content sizing
                // and margins.
                if (item instanceof ArticleViewModel.AdItem) {
                    ((ArticleViewModel.AdItem) item).setHideAdView(false);
                    viewModel.getArticleItems().set(adapterPosition, item);
                }
                // The loaded view is cached by row index so a holder built again for this row
                // reuses it instead of requesting a new ad.
                positionToAdViewMap.put(adapterPosition, adViewHolder.adView.getChildAt(0));
                notifyItemChanged(adapterPosition);

            }
        }

        @Override
        public void onAdNotRetrieved(String errorMessage) {
            // On failure the item is flagged hidden and the rebind shrinks the row to 1 pixel;
            // nothing is cached, so a holder built again for this row sends a new request.
            if (adapterPosition >= 0) {
                ArticleViewModel.ArticleItem item = viewModel.getArticleItems().get(adapterPosition);
                if (item instanceof ArticleViewModel.AdItem) {
                    ((ArticleViewModel.AdItem) item).setHideAdView(true);
                    viewModel.getArticleItems().set(adapterPosition, item);
                }
                notifyItemChanged(adapterPosition);
            }
        }
    }
    
    /**
     * The ad frame's layout params must be MarginLayoutParams. The float is truncated, so 16.5
     * becomes 16 px above and below.
     */
    private void setAdViewHolderMargins(AdViewHolder viewHolder, float margins) {
        ((ViewGroup.MarginLayoutParams) viewHolder.adView.getLayoutParams()).bottomMargin = (int) (margins);
        ((ViewGroup.MarginLayoutParams) viewHolder.adView.getLayoutParams()).topMargin = (int) (margins);
    }
    
    /**
     * Plain holder for rows whose content is set entirely at creation.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    /**
     * Both video layouts must contain these four ids, since the playlist and VR rows use the same
     * holder.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final FlexGlideImageView videoThumb;
        private final IconButton auxInfo;
        private final AssetCaptionTextView videoDescription;
        private final TextView videoTitle;

        VideoViewHolder(View itemView) {
            super(itemView);
            videoThumb = itemView.findViewById(R.id.img_video_thumb);
            auxInfo = itemView.findViewById(R.id.aux_info_container);
            videoDescription = itemView.findViewById(R.id.video_description);
            videoTitle = itemView.findViewById(R.id.video_title);
        }
    }
    
    private static class OembedViewHolder extends RecyclerView.ViewHolder {
        OembedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The ad_frame group that ads are added to. Both ad layouts used in this adapter provide
         * it.
         */
        public ViewGroup adView;

        AdViewHolder(View itemView) {
            super(itemView);
            adView = (ViewGroup)itemView.findViewById(R.id.ad_frame);
        }
    }
    
    /**
     * Non-static so it can read viewModel and call notifyItemChanged.
     */
    private class TeadsAdViewHolder extends AdViewHolder {
        public int adapterPosition;
        TeadsAdViewHolder(View itemView, int adapterPosition) {
            super(itemView);
            this.adapterPosition = adapterPosition;
        }

        public void bind() {
            // The Teads ad is taken from TeadsUtility rather than from this row's request. When
            // one is available, it and its tracker view are added to the frame.
            InReadAdView teadsInReadAdView = TeadsUtility.getTeadsAd();
            if (teadsInReadAdView != null) {
                Utils.addView(adView, teadsInReadAdView);
                Utils.addView(adView, TeadsUtility.getTrackerView());
            } else if (adapterPosition >= 0) {
                ArticleViewModel.ArticleItem item = viewModel.getArticleItems().get(adapterPosition);
                if(item instanceof ArticleViewModel.AdItem){
                    ((ArticleViewModel.AdItem) item).setHideAdView(true);
                    viewModel.getArticleItems().set(adapterPosition, item);
                }
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(adapterPosition);
                    }
                });
            }
        }
    }
    
    private static class WebViewHolder extends RecyclerView.ViewHolder {
        /**
         * The WebView that renders the HTML text item.
         */
        private final WebView webView;

        WebViewHolder(View itemView) {
            super(itemView);
            this.webView = itemView.findViewById(R.id.webview);
        }
    }
    
    private static class GalleryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gallery pager and title; the pager's slides are filled in by the gallery request after
         * it completes.
         */
        private final InlineViewPager inlineViewPager;
        private final TextView title;


        GalleryViewHolder(View itemView) {
            super(itemView);
            this.inlineViewPager = itemView.findViewById(R.id.inlineGallery);
            this.title = itemView.findViewById(R.id.title);
        }

    }
    
    private static class ShareButtonViewHolder extends RecyclerView.ViewHolder {
        /**
         * The share button; its click handler is attached at creation.
         */
        private final ImageButton btnShare;
        
        ShareButtonViewHolder(View itemView) {
            super(itemView);
            this.btnShare = itemView.findViewById(R.id.btn_nativearticle_share);
        }
    }
    
    private static class BottomTimestampViewHolder extends RecyclerView.ViewHolder {
        /**
         * Timestamp view that receives the two timestamp strings.
         */
        private final BylineTimestampTextView txtArticleTimestamp;

        BottomTimestampViewHolder(View itemView) {
            super(itemView);
            this.txtArticleTimestamp = itemView.findViewById(R.id.articleTimestamp);
        }
    }

    private static class PullQuoteViewHolder extends RecyclerView.ViewHolder {

        /**
         * Quote text and the hyphen-prefixed attribution.
         */
        private final TextView tvBlurb;
        private final TextView tvByline;

        PullQuoteViewHolder(View itemView) {
            super(itemView);
            this.tvBlurb = (TextView)itemView.findViewById(R.id.txt_pull_quote);
            this.tvByline = (TextView)itemView.findViewById(R.id.txt_pull_quote_byline);
        }
    }
    
    private static class TextViewHolder extends RecyclerView.ViewHolder {
        private final ArticleBodyParagraphView articleBodyParagraphView;

        TextViewHolder(View itemView) {
            super(itemView);
            // The layout's root view must itself be an ArticleBodyParagraphView; the cast throws
            // ClassCastException otherwise.
            this.articleBodyParagraphView = (ArticleBodyParagraphView) itemView;
        }
    }
    
    private static class SponsorDisclaimerViewHolder extends RecyclerView.ViewHolder {
        private final ArticleBodyParagraphView sponsorText;

        SponsorDisclaimerViewHolder(View itemView) {
            super(itemView);
            // The disclaimer layout's root must also be an ArticleBodyParagraphView.
            this.sponsorText = (ArticleBodyParagraphView) itemView;
        }

        public ArticleBodyParagraphView getSponsorText() {
            return sponsorText;
        }
    }

    @Override
    public int getLocalAnchorRefPosition(String refId) {
        for (int i = 0; i < viewModel.articleItems.size(); i++) {
            ArticleViewModel.ArticleItem articleItem = viewModel.articleItems.get(i);
            if (articleItem instanceof PhoneArticleViewModel.TextItem &&
                    (((PhoneArticleViewModel.TextItem) articleItem).getText().contains("id=\"" + refId + "\""))) {
                return i;
            }
        }
        return -1;
    }
}
