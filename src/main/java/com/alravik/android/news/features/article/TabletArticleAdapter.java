/*
 * Turns the list of article items held by a TabletArticleViewModel into RecyclerView views for a
 * tablet article page. Because the view type is used as an index into the item list, each holder
 * is built for one item, and that item's own type code picks the layout. Text chunks that wrap
 * images, pull quotes and ads are built in onCreateViewHolder, while onBindViewHolder mostly hides
 * blocks left empty or binds holders that load their data later. Ad requests report back through
 * AdRequestListener, which resizes certain ad slots, or removes a failed ad from its chunk and
 * asks the adapter to rebind that position. The caption expansion list and the static Teads flag
 * are state shared across these calls.
 */
package com.alravik.android.news.features.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.common.ui.view.FlexGlideImageView;
import com.alravik.android.configuration.entities.AdConfiguration;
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
import com.alravik.android.extensions.ContextKt;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.Topper;
import com.alravik.android.news.features.article.dig_deeper.view.DigDeeperModule;
import com.alravik.android.news.features.article.listicle.ListicleDividerView;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisItemParseLyItem;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase;
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyViewHolder;
import com.alravik.android.news.features.article.utils.LocalHrefLink;
import com.alravik.android.news.features.article.utils.LocalHrefLinkClickHandler;
import com.alravik.android.news.features.article.utils.TeadsUtility;
import com.alravik.android.news.features.article.view.ArticleBodyParagraphView;
import com.alravik.android.news.features.article.view.ArticleFlowTextView;
import com.alravik.android.news.features.article.view.RelatedContentView;
import com.alravik.android.news.features.base.Themes;
import com.alravik.android.news.features.base.analytics.AnalyticsUtility;
import com.alravik.android.news.features.base.front.FrontUtilities;
import com.alravik.android.news.features.base.front.FrontUtils;
import com.alravik.android.news.features.base.utils.LocalPropertiesUtil;
import com.alravik.android.news.features.base.utils.TaboolaUtils;
import com.alravik.android.news.features.base.utils.UtilAsset;
import com.alravik.android.news.features.base.utils.UtilGallery;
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
import com.alravik.android.news.features.base.view.RelatedTagsView;
import com.alravik.android.news.features.configuration.ApiEnvironmentManager;
import com.alravik.android.news.features.configuration.ApplicationConfiguration;
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration;
import com.alravik.android.news.features.local_storage.PreferencesManager;
import com.alravik.android.news.features.standalone.ActivityStandaloneNews;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineDispatcher;

import tv.teads.sdk.TeadsMediationSettings;
import tv.teads.sdk.renderer.InReadAdView;

/**
 * Tablet layout of the article adapter: most of the state it reads (viewModel, article,
 * adRetrievers, activeRequests, listeners) is inherited.
 */
public class TabletArticleAdapter extends ArticleAdapter {
  /**
   * Adapter positions whose wrapped image caption the reader expanded; checked when a wrapped
   * chunk's views are built so that a rebuilt chunk keeps its caption fully shown.
   */
  private List<Integer> expandedCaptionsList;
  /**
   * Static, so the flag is shared by every instance in the process and nothing in this class
   * resets it; after it turns true, later wrapped ads are requested without Teads settings.
   */
  private static boolean hasRequestedTeads;

  /**
   * Picks the base text size from the saved theme and creates the tablet view model that produces
   * the item list the other methods index into.
   */
  public TabletArticleAdapter(Context context, Article article,
                              List<Content> relatedContent, boolean isArticlePlus,
                              boolean isPreview, boolean allowComments,
                              String sectionFront, String originatingSection,
                              Topper topper, FollowTopicButton.PreConditionClickListener broadcastFollowTopicListener,
                              LocalHrefLinkClickHandler localHrefLinkClickHandler,
                              MoreLikeThisParseLyUseCase moreLikeThisParseLyUseCase,
                              final CoroutineDispatcher coroutineDispatcher) {
    super(context, article, sectionFront, originatingSection, broadcastFollowTopicListener, localHrefLinkClickHandler, allowComments);

    // A missing theme preference falls back to the default theme; a stored name that matches no
    // Themes constant would make valueOf throw.
    Themes themeType = PreferencesManager.getThemeString(context) != null ?
          Themes.valueOf(((PreferencesManager.getThemeString(context)))) :
          Themes.getDefaultTheme();

    // The theme size is scaled by screen density, so a theme size of 18 on a density-2.0 screen
    // gives 36, which the unwrapped text case applies as pixels.
    articleTextSizeFromTheme = context.getResources().getDisplayMetrics().density * themeType.getArticleTextSize(context);

    viewModel = new TabletArticleViewModel(article, relatedContent, context, isArticlePlus, isPreview, topper, moreLikeThisParseLyUseCase, coroutineDispatcher);
    this.expandedCaptionsList = new ArrayList<>();
  }

  /**
   * Builds the holder for one item, using viewType as an index into the item list and switching on
   * that item's getItemViewType. Cases that end in break fall through to the shared tail, which
   * applies the tablet side margins and wraps the view; the other cases return their own holder.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    final View view;
    // Because viewType doubles as the item index, it is also passed below as a position to
    // listeners and caption state.
    ArticleViewModel.ArticleItem articleItem = viewModel.getArticleItems().get(viewType);
    int itemViewType = articleItem.getItemViewType();
    switch (itemViewType) {
      // Article Plus header: the topper's imageOnTop flag picks between the two header layouts and
      // holder types, which are bound in onBindViewHolder.
      case 1: {
        ArticleViewModel.ArticlePlusItem articlePlusItem = (ArticleViewModel.ArticlePlusItem) articleItem;
        if (articlePlusItem.getTopper().getImageOnTop()) {
          return new ArticlePlusImageTopViewHolder(inflater.inflate(R.layout.article_plus_image_top, parent, false), articlePlusItem);
        }
        return new ArticlePlusNoImageTopViewHolder(inflater.inflate(R.layout.article_plus_no_image_top, parent, false), articlePlusItem);
      }
      case 17: {
        // The Taboola placement is indented with padding on both sides, not margins, so the frame
        // itself spans the full row width.
        FrameLayout taboolaPlacement = TaboolaUtils.setupPlacement(parent.getContext(), article.getUrl(), "article",
                "Below Article Thumbnails", "thumbnails-a", 2, originatingSection);
        int horizontalMargin = UtilAsset.getMarginForTabletArticle(parent.getContext());
        taboolaPlacement.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        return new ViewHolder(taboolaPlacement);
      }
      // Body text that flows around inline assets and ads; type 107 holds the Teads in-read slot,
      // 202 holds ordinary ad slots.
      case 107:
      case 202: {
        TabletArticleViewModel.BodyItem bodyItem = (TabletArticleViewModel.BodyItem) articleItem;
        Spannable text = bodyItem.getBodyChunk().getText();
        List<Asset> assets = bodyItem.getBodyChunk().getAssets();
        ArticleFlowTextView wrappedTextView = (ArticleFlowTextView) inflater.inflate(R.layout.wrapped_article_text, parent, false);
        setLayoutParams(parent, wrappedTextView);
        WrappedTextViewHolder viewHolder = new WrappedTextViewHolder(wrappedTextView);
        // Wrapped images and pull quotes are added to the container before any ads, so ads appear
        // after the assets.
        addWrappedAssetViews(viewHolder.wrappedContainer, assets, articleViewListener, inflater, this, viewType);

        // One listener per chunk, keyed by its position, so a failed ad can later be dropped from
        // this chunk and the row rebound; it is kept in adRequestListeners.
        AdRequestListener adRequestListener = new AdRequestListener(this, viewType);
        adRequestListeners.add(adRequestListener);

        if (article.areAdsEnabled()) {
          // Non-Teads chunks request one ad view per AdItem in the chunk; the holder's interaction
          // listener collapses its ad container when asked.
          if (articleItem.getItemViewType() != 107) {
            addWrappedAdViews(viewHolder.wrappedContainer,
                    bodyItem.getBodyChunk().getAds(),
                    this.adConfig,
                    this.article,
                    this.adRetrievers,
                    inflater,
                    adRequestListener,
                    viewHolder.adInteractionListener,
                    this.frontAssignment);
          } else {
            // Teads in-read ad placed inside the wrapped container
            LinearLayout wrappedAdView = (LinearLayout) inflater.inflate(R.layout.native_tablet_article_wrapped_ad, viewHolder.wrappedContainer, false);
            // The Teads view comes from TeadsUtility; if it returns null, no ad frame or tracker
            // view is added and the chunk shows only its text and assets.
            InReadAdView teadsAd = TeadsUtility.getTeadsAd();
            if (teadsAd != null) {
              HideAdDialogView.configure(wrappedAdView, "tabletArticle", false);
              Utils.addView(wrappedAdView, teadsAd);
              Utils.addView(viewHolder.wrappedContainer, wrappedAdView);
              Utils.addView(viewHolder.wrappedContainer, TeadsUtility.getTrackerView());
            }
          }
        }

        wrappedTextView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.article_text_color));
        wrappedTextView.setTypeface(ResourcesCompat.getFont(parent.getContext(), R.font.unify_serif));
        wrappedTextView.setText(text, localHrefLinkClickHandler);
        // Article Plus with a topper uses the topper's tablet font size and extra line spacing
        // instead of the theme size; other articles use the size computed in the constructor.
        if (viewModel.isArticlePlus() && viewModel.getTopper() != null) {
          Context context = parent.getContext();
          // The topper's tablet font size goes through the theme and is then scaled by density,
          // matching how the constructor scales the theme size.
          float size = context.getResources().getDisplayMetrics().density * getTheme(context)
                  .getArticleTextSize(parent.getContext(), viewModel.getTopper().getBodyFont().getTabletFontSize());
          // Extra line spacing is converted with FrontUtils.toSp, and the multiplier of 1.0 keeps
          // the normal line height apart from that extra.
          wrappedTextView.setLineSpacing(FrontUtils.toSp(viewModel
                  .getTopper()
                  .getBodyFont()
                  .getTabletLineSpaceExtra(), parent.getContext()), 1.0f);
          wrappedTextView.setTextSize(size);
        } else {
          wrappedTextView.setTextSize(articleTextSizeFromTheme);
        }
        return viewHolder;
      }
      // Plain body paragraph without wrapped assets; text sizes here are set in pixels because
      // both values were already scaled by density.
      case 203: {
        TabletArticleViewModel.BodyItem bodyItem = (TabletArticleViewModel.BodyItem) articleItem;
        ArticleBodyParagraphView textView = (ArticleBodyParagraphView) inflater.inflate(R.layout.native_tablet_article_unwrapped_text, parent, false);
        Spannable spannable = bodyItem.bodyChunk.getText();
        // Each LocalHrefLink span in the chunk gets the shared click handler before the text is
        // set, so in-article anchor links route through that handler.
        LocalHrefLink[] localHrefLinks = spannable.getSpans(0, spannable.length(), LocalHrefLink.class);
        for (LocalHrefLink link : localHrefLinks) {
          link.setClickHandler(localHrefLinkClickHandler);
        }
        textView.setText(spannable);
        setLayoutParams(parent, textView);
        if (viewModel.isArticlePlus() && viewModel.getTopper() != null) {
          Context context = parent.getContext();
          float size = context.getResources().getDisplayMetrics().density * getTheme(context)
                  .getArticleTextSize(parent.getContext(), viewModel.getTopper().getBodyFont().getTabletFontSize());
          textView.setLineSpacing(FrontUtils.toSp(viewModel
                  .getTopper()
                  .getBodyFont().getTabletLineSpaceExtra(), parent.getContext()), 1.0f);
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, articleTextSizeFromTheme);
        }
        return new ViewHolder(textView);
      }
      case 105:
        // The pull quote view is only inflated here; its text is filled in onBindViewHolder from
        // the chunk's single asset.
        view = inflater.inflate(R.layout.nativearticle_pullquote, parent, false);
        setLayoutParams(parent, view);
        return new ViewHolder(view);
      case 110: {
        // Storyline module: the inner card loses its own left and right margins, and the tablet
        // margin is then applied once to the module as a whole.
        DigDeeperModule storylinesModule = new DigDeeperModule(parent.getContext());
        View storylinesCard = storylinesModule.findViewById(R.id.card);
        ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) storylinesCard.getLayoutParams();
        if (cardParams != null) {
          cardParams.leftMargin = 0;
          cardParams.rightMargin = 0;
          storylinesCard.setLayoutParams(cardParams);
        }
        setLayoutParams(parent, storylinesModule);
        return new StorylinesViewHolder(storylinesModule, articleItem);
      }
      // Landscape image block; Article Plus articles use the full-bleed layout.
      case 201: {
        TabletArticleViewModel.BodyItem imageBodyItem = (TabletArticleViewModel.BodyItem) articleItem;
        Image image = (Image) imageBodyItem.getBodyChunk().getSingleAsset();
        view = inflater.inflate(viewModel.isArticlePlus() ?
                R.layout.native_tablet_article_landscape_image_full_bleed :
                R.layout.native_tablet_article_landscape_image, parent, false);
        FlexGlideImageView implandscapeImage = view.findViewById(R.id.img_nativearticle_landscape_image);
        RelativeLayout imageCaptionLayout = view.findViewById(R.id.image_caption_layout);
        AssetCaptionTextView imageCaption = view.findViewById(R.id.txt_nativearticle_imagecaption);
        TextView imageCredit = view.findViewById(R.id.image_credit);
        LinearLayout showCaption = view.findViewById(R.id.showCaption);
        // The show-caption control exists only in some layouts, so it is looked up and hidden only
        // when present.
        if(showCaption!=null)
          showCaption.setVisibility(View.GONE);

        // The image at item position 1 of an Article Plus article with a topper is loaded as a
        // crop at the topper's tablet lead ratio; every other image uses its default source.
        if (imageBodyItem.position == 1 && viewModel.isArticlePlus() && viewModel.getTopper() != null) {
          implandscapeImage.setImageUrl(image.getCrop(viewModel.getTopper().getTabletLeadRatio()));
        } else {
          implandscapeImage.setImage(image);
        }
        imageCaption.setRichCaption(Utils.getTextFromHtml(image.getCaption(),
                ContextCompat.getColor(parent.getContext(), R.color.standard_link_color)));
        imageCredit.setText("Photo: " + image.getCredit());
        // The lead asset shows only its credit line; any other image shows the caption layout
        // instead.
        if (image.getId().equals(leadAssetId)) {
          imageCredit.setVisibility(View.VISIBLE);
        } else {
          imageCaptionLayout.setVisibility(View.VISIBLE);
        }
        implandscapeImage.setOnClickListener(v -> {
          if (articleViewListener != null) {
            articleViewListener.onImageClicked(v, image);
          }
        });
        return new ViewHolder(view);
      }
      // Embedded third-party content: the OembedView is wrapped in a full-width frame and recorded
      // in activeOembeds.
      case 2: {
        Oembed oembed = (Oembed) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();
        FrameLayout oembedContainer = new FrameLayout(parent.getContext());
        view = oembedContainer;
        oembedContainer.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        OembedView oembedView = new OembedView(parent.getContext());
        oembedView.setArticleViewListener(articleViewListener);
        oembedView.setData(oembed);
        oembedContainer.addView(oembedView);
        activeOembeds.add(oembedView);
        break;
      }
      // Standard video block: the whole row, not just the thumbnail, starts playback through the
      // article listener.
      case 3: {
        Video video = (Video) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();
        view = inflater.inflate(R.layout.native_tablet_article_video, parent, false);
        FlexGlideImageView videoThumb = view.findViewById(R.id.img_video_thumb);
        AssetCaptionTextView videoDescription = view.findViewById(R.id.video_description);
        TextView videoTitle = view.findViewById(R.id.video_title);
        IconButton auxInfo = view.findViewById(R.id.aux_info_container);
        videoThumb.setImageUrl(video.getVideostill());
        // The auxiliary label reads "Play | " followed by the length formatted by
        // Utils.formatVideoLength.
        auxInfo.setData(ResourcesCompat.getDrawable(view.getResources(),
                R.drawable.ic_content_video,
                view.getContext().getTheme()),
                "Play | " + Utils.formatVideoLength(video.getLength()));
        videoDescription.setText(video.getShortDescription());
        videoThumb.setContentDescription("Video with " + video.getHeadline() +
                " length " + Utils.getTalkbackTime(video.getLength()));
        videoTitle.setText(video.getHeadline());
        view.setOnClickListener(v -> {
          if (articleViewListener != null) {
            articleViewListener.onVideoClicked(v, video, article);
          }
        });
        break;
      }
      // Inline gallery: slides are fetched asynchronously, preferring fresh content, and filled in
      // by GallerySlidesRetriever.
      case 4: {
        AssetGallery gallery = (AssetGallery) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();
        GalleryViewHolder galleryViewHolder = new GalleryViewHolder(inflater.inflate(R.layout.article_gallery_asset, parent, false));
        galleryViewHolder.inlineViewPager.setContentDescription("Gallery");
        galleryViewHolder.title.setText(gallery.getHeadline());
        UtilGallery.setGalleryPeekWidth(galleryViewHolder.inlineViewPager);
        CancelableRequest request = ContentApiKt.populateContent(ApiEnvironmentManager.isProduction(parent.getContext()),
                gallery, gallery.getSiteCode(), ContentRetriever.CachePolicy.PREFER_FRESH,
                new ArticleAdapter.GallerySlidesRetriever(this, gallery, galleryViewHolder.itemView, article));
        // The pending request is kept in activeRequests so the adapter can reach it later.
        activeRequests.add(request);
        return galleryViewHolder;
      }
      // Full-bleed video: the description stays hidden until the reader taps the show-caption
      // control, which then removes itself.
      case 27: {
        Video video = (Video) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();
        view = inflater.inflate(R.layout.native_tablet_article_video_full_bleed, parent, false);
        FlexGlideImageView videoThumb = view.findViewById(R.id.img_video_thumb);
        AssetCaptionTextView videoDescription = view.findViewById(R.id.video_description);
        TextView videoTitle = view.findViewById(R.id.video_title);
        IconButton auxInfo = view.findViewById(R.id.aux_info_container);
        LinearLayout showCaption = view.findViewById(R.id.showCaption);
        showCaption.setOnClickListener(v -> {
          showCaption.setVisibility(View.GONE);
          videoDescription.setVisibility(View.VISIBLE);
        });
        videoThumb.setImageUrl(video.getVideostill());
        auxInfo.setData(ResourcesCompat.getDrawable(view.getResources(),
                R.drawable.ic_content_video,
                view.getContext().getTheme()),
                "Play | " + Utils.formatVideoLength(video.getLength()));
        videoDescription.setText(video.getShortDescription());
        videoThumb.setContentDescription("Video with " + video.getHeadline() +
                " length " + Utils.getTalkbackTime(video.getLength()));
        videoTitle.setText(video.getHeadline());
        videoThumb.setOnClickListener(v -> {
          if (articleViewListener != null) {
            articleViewListener.onVideoClicked(v, video, article);
          }
        });
        return new ViewHolder(view);
      }
      // Video playlist block, reusing the single-video layout.
      case 5: {
        VideoPlaylist videoPlaylist = (VideoPlaylist) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();
        String imageUrl = videoPlaylist.getImageUrl();
        // With no playlist image the first video's still is used; if the playlist also has no
        // videos, the thumbnail is given null.
        if (imageUrl == null && videoPlaylist.getAssetVideos().size() > 0) {
          imageUrl = videoPlaylist.getAssetVideos().get(0).getVideostill();
        }
        view = inflater.inflate(R.layout.native_tablet_article_video, parent, false);
        FlexGlideImageView videoThumb = view.findViewById(R.id.img_video_thumb);
        TextView videoTitle = view.findViewById(R.id.video_title);
        AssetCaptionTextView videoDescription = view.findViewById(R.id.video_description);
        IconButton auxInfo = view.findViewById(R.id.aux_info_container);
        videoThumb.setImageUrl(imageUrl);
        videoThumb.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (articleViewListener != null) {
              articleViewListener.onVideoPlaylistClicked(v, videoPlaylist, article.getExclusions());
            }
          }
        });
        videoTitle.setText(videoPlaylist.getHeadline());
        // The label shows the playlist size, for example "3 Videos" for three entries.
        auxInfo.setData(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_video_white), String.format("%s Videos", videoPlaylist.getAssetVideos().size()));
        videoThumb.setContentDescription("Video Playlist " + videoPlaylist.getAssetVideos().size() + " videos");
        videoDescription.setText(videoPlaylist.getDescription());
        break;
      }
      // 360 video block: the length text is shown as given, while the accessibility description
      // formats it with getTalkbackTime.
      case 6: {
        VrVideo vrVideo = (VrVideo) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();
        view = inflater.inflate(R.layout.native_tablet_article_video, parent, false);
        FlexGlideImageView videoThumb = view.findViewById(R.id.img_video_thumb);
        TextView auxText = view.findViewById(R.id.aux_text);
        AssetCaptionTextView videoDescription = view.findViewById(R.id.video_description);
        TextView videoTitle = view.findViewById(R.id.video_title);
        ImageView auxIcon = view.findViewById(R.id.aux_icon);
        videoThumb.setImageUrl(vrVideo.getVideostill());
        auxText.setText(vrVideo.getLength());
        auxIcon.setImageDrawable(ResourcesCompat.getDrawable(view.getResources(),
                R.drawable.ic_video_white,
                view.getContext().getTheme()));
        videoDescription.setText(vrVideo.getShortDescription());
        videoThumb.setContentDescription("360 Video " + vrVideo.getHeadline() +
                " with length " + Utils.getTalkbackTime(vrVideo.getLength()));
        videoTitle.setText(vrVideo.getHeadline());
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (articleViewListener != null) {
              articleViewListener.onVrVideoClicked(v, vrVideo);
            }
          }
        });
        break;
      }
      // Branded spike ad: the holder is built every time, but an ad is requested only when ads are
      // enabled, the article is not branded content and the chunk has at least one ad.
      case 7: {
        TabletArticleViewModel.BodyItem bodyItem = (TabletArticleViewModel.BodyItem) articleItem;

        AdRequestListener adRequestListener = new AdRequestListener(this, viewType);
        adRequestListeners.add(adRequestListener);
        // The spike layout is inflated with no parent, and the holder's ad frame becomes the
        // container the request listener measures.
        AdViewHolder spikeAdHolder = new AdViewHolder(inflater.inflate(R.layout.native_tablet_article_ad_branded_spike, null, false));
        adRequestListener.setAdContainer(spikeAdHolder.adView);

        if (article.areAdsEnabled() && !isBrandedContent && !bodyItem.getBodyChunk().getAds().isEmpty()) {
          HideAdDialogView.configure(spikeAdHolder.itemView, "article", false, true);

          // This assigns the inherited adInteractionListener field, so building another spike
          // holder replaces the earlier listener; collapsing hides the whole row.
          adInteractionListener = new AdUtility.AdInteractionListener() {
            @Override
            public void onBrandedContentAdClicked(boolean isBrandedContentAd, String sourceName, String sourceUrl) {
              articleViewListener.onNativeAdClicked(isBrandedContentAd, sourceName, sourceUrl);
            }

            @Override
            public void collapseAd(int pos) {
              spikeAdHolder.itemView.setVisibility(View.GONE);
            }
          };

          // Only the first ad item in the chunk is requested for the spike slot.
          getBrandedContent((ArticleViewModel.AdItem)bodyItem.getBodyChunk().getAds().get(0),
                  this.adConfig,
                  this.article,
                  parent,
                  this.adRetrievers,
                  adRequestListener,
                  adInteractionListener,
                  spikeAdHolder.adView,
                  this.frontAssignment);
        }
        setLayoutParams(parent, spikeAdHolder.itemView);
        return spikeAdHolder;
      }
      // Header above related articles, with the configured publication name upper-cased into the
      // heading format string.
      case 8:
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        view = layoutInflater.inflate(R.layout.related_articles_header_view, parent, false);
        TextView headingText = view.findViewById(R.id.heading_title);
        String publicationName = ApplicationConfiguration.getAppConfig(parent.getContext()).getPublicationName().toUpperCase();
        headingText.setText(parent.getContext().getString(R.string.article_recirc_module_heading_format, publicationName));
        return new ViewHolder(view);
      // One related item: text content is shown as an article, anything else is cast to Asset and
      // shown as an asset.
      case 9:
        final RelatedContentView relatedContentView = new RelatedContentView(parent.getContext());
        relatedContentView.setCurrentSection(article.getSection());
        final ArticleViewModel.RelatedContentItem relatedContentItem = (ArticleViewModel.RelatedContentItem) articleItem;
        if (relatedContentItem.getRelatedContent().getContentType().equals(Content.ContentType.TEXT)) {
          relatedContentView.setArticle((Article) relatedContentItem.getRelatedContent(), relatedContentItem.getPosition());
        } else {
          relatedContentView.setAsset((Asset) relatedContentItem.getRelatedContent(), relatedContentItem.getPosition());
        }
        view = relatedContentView;
        break;
      // Related and followed tags; when the resulting tag view is empty the whole row is hidden
      // rather than removed.
      case 10:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_tags_view, parent, false);
        final RelatedTagsView relatedTagsView = view.findViewById(R.id.related_tags_view);
        relatedTagsView.setTags(UtilNews.getRelatedAndFollowedTags(parent.getContext(), this.article, PreferencesManager.getFollowedTopicsList(parent.getContext())));
        if (relatedTagsView.isEmpty()) view.setVisibility(View.GONE);
        break;

      // Blocking paywall showing a teaser of the hidden text.
      case 12: {
        PaywallViewBlocking paywallViewBlocking = new PaywallViewBlocking(parent.getContext());
        ArticleViewModel.BlockingPaywallItem blockingPaywallItem = (ArticleViewModel.BlockingPaywallItem) articleItem;
        String paragraph = blockingPaywallItem.getHiddenParagraphValue();
        // The teaser is cut to 100 characters: a 250-character paragraph keeps characters 0 to 99,
        // and a 60-character one is used whole.
        String paragraphReducedLength = paragraph.length() > 100 ? paragraph.substring(0, 100) : paragraph;
        boolean isPremiumBlock = blockingPaywallItem.isPremiumBlock();
        // Premium blocks and metered roadblocks report different placements to the paywall view
        // model.
        String paywallPlacement = isPremiumBlock ? "paywall-premium" : "articleRoadblockMetered";
        PaywallViewBlocking.ViewModel viewModel = PaywallViewBlocking.ViewModel.Mapper.map(paragraphReducedLength,
                fireflyConfig,
                SubscriptionManager.isLoggedIn(parent.getContext()),
                "articlesnippet", isPremiumBlock, parent.getContext(), paywallPlacement);
        paywallViewBlocking.setData(viewModel);
        paywallViewBlocking.setInteractionHandler(paywallInteractionListener);

        return new ViewHolder(paywallViewBlocking);
      }
      // Inline paywall promo card, sized to the row width and wrapping its content height.
      case 13: {
        PaywallView paywallView = new PaywallView(parent.getContext());
        PaywallView.ViewModel viewModel = PaywallView.ViewModel.Mapper.map(fireflyConfig,
                SubscriptionManager.isLoggedIn(parent.getContext()),
                "freearticlepromocard",
                true,
                false,
                false,
                Utils.hasUsedRegistrationViews(parent.getContext()), parent.getContext(), "paywall-inline");
        paywallView.setData(viewModel);
        paywallView.setInteractionHandler(paywallInteractionListener);
        paywallView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(paywallView);
      }
      // Ribbon promoting the local property's app for the article's source code; when no local
      // property matches, an empty placeholder view is returned.
      case 20:
        final LocalProperty localProp = LocalPropertiesConfiguration.getLocalPropsConfig(parent.getContext())
                .getLocalPropertyBySiteCode(article.getContentSourceCode());
        if (localProp == null) return new ViewHolder(new View(parent.getContext()));
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_content_ribbon, parent, false);
        TextView textView = view.findViewById(R.id.local_content_ribbon_text);
        // The footer text ends with the publication name plus " app", and that same phrase is what
        // getUnderlinedSpannable is asked to mark.
        String footerText = parent.getContext().getString(R.string.for_more_local_stores_download) +
                " " +
                localProp.getPublicationName() +
                " app";
        String searchString = localProp.getPublicationName() +
                " app";
        textView.setText(FrontUtils.getUnderlinedSpannable(parent.getContext(), footerText, searchString, R.color.white));
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AnalyticsUtility.trackNearbyNewsMoreStoriesArticle(parent.getContext());
            LocalPropertiesUtil.downloadApp(localProp, parent.getContext());
          }
        });
        return new ViewHolder(view);
      // Bottom timestamp: Utils.getArticleTimestampBottom returns two strings or null, and null
      // hides the timestamp.
      case 14:
        view = inflater.inflate(R.layout.article_bottom_timestamp, parent, false);
        BylineTimestampTextView bylineTimestampTextView = view.findViewById(R.id.articleTimestamp);
        String[] timestampEntities = Utils.getArticleTimestampBottom(article.getDateCreated(), article.getDateModified());
        if (timestampEntities != null) {
          bylineTimestampTextView.setStrings(timestampEntities[0], timestampEntities[1]);
          bylineTimestampTextView.setVisibility(View.VISIBLE);
        } else {
          bylineTimestampTextView.setVisibility(View.GONE);
        }
        break;
      // Share button row; the click goes to articleViewListener without a null check.
      case 15:
        view = inflater.inflate(R.layout.nativearticle_sharebutton, parent, false);
        ImageView shareButton = view.findViewById(R.id.btn_nativearticle_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            articleViewListener.onShareClicked(v, article);
          }
        });
        break;
      case 11:
        view = inflater.inflate(R.layout.article_body_sponsor_disclaimer_text_view, parent, false);
        TextView tv = view.findViewById(R.id.articleSponsorDisclaimer);
        tv.setText(parent.getContext().getString(R.string.articleSponsorDisclaimerBottom));
        break;
      // Story highlights come straight from the article rather than from the item.
      case 29:
        return new StoryHighlightsViewHolder(inflater.inflate(R.layout.story_highlights_view, parent, false), article.getStoryHighlights());
      case 30:
        return new ViewHolder(new ListicleDividerView(parent.getContext()));
      // Feedback link; the click listener gets the holder and the article id from the view model.
      case 19: {
        final FeedbackTextViewHolder viewHolder = new FeedbackTextViewHolder(inflater.inflate(R.layout.feedback_text, parent, false));
        viewHolder.shareFeedbackText.setText(FrontUtils.getFeedbackSpannable(parent.getContext(), R.string.feedback_text), TextView.BufferType.SPANNABLE);
        viewHolder.shareFeedbackText.setOnClickListener(new ArticleAdapter.OnFeedbackClickListener(this, viewHolder, viewModel.getArticleId()));
        return viewHolder;
      }
      case 23: {
        return new CommentsViewHolder(inflater.inflate(R.layout.comments_button, parent, false));
      }

      // More Like This card from the item's content: a tap logs the module tap and opens that
      // content id as a related article.
      case 24: {
        final ArticleViewModel.MoreLikeThisItem moreLikeThisArticleItem = (ArticleViewModel.MoreLikeThisItem) articleItem;
        final View moreLikeThisView;
        moreLikeThisView = inflater.inflate(R.layout.more_like_this, parent, false);

        View card = moreLikeThisView.findViewById(R.id.card);
        card.setOnClickListener((View v) -> {
          AnalyticsUtility.gaModuleArticleTap(parent.getContext(), "morelikethis", article, null);
          final Intent intent = ActivityStandaloneNews.getRelatedArticleLaunchIntent(parent.getContext(), moreLikeThisArticleItem.getMoreLikeThisContent().getId());
          parent.getContext().startActivity(intent);
        });
        return new MoreLikeThisViewHolder(moreLikeThisView, moreLikeThisArticleItem);
      }
      // Same card as type 24, fed by recommended content and logged under a separate module name.
      case 28: {
        final ArticleViewModel.MoreLikeThisRecAIItem moreLikeThisRecAIArticleItem = (ArticleViewModel.MoreLikeThisRecAIItem) articleItem;
        final View moreLikeThisView;
        moreLikeThisView = inflater.inflate(R.layout.more_like_this, parent, false);
        View card = moreLikeThisView.findViewById(R.id.card);
        card.setOnClickListener((View v) -> {
          AnalyticsUtility.gaModuleArticleTap(parent.getContext(), "morelikethis-grecai", article, null);
          final Intent intent = ActivityStandaloneNews.getRelatedArticleLaunchIntent(parent.getContext(), moreLikeThisRecAIArticleItem.getRecommendedContent().getId());
          parent.getContext().startActivity(intent);
        });
        return new MoreLikeThisRecAIViewHolder(moreLikeThisView, moreLikeThisRecAIArticleItem);
      }
      // The Parse.ly card is only inflated here; its data and click action are supplied in
      // onBindViewHolder.
      case 31: {
        final View moreLikeThisView = inflater.inflate(R.layout.more_like_this, parent, false);
        return new MoreLikeThisParseLyViewHolder(moreLikeThisView);
      }
      // Featured topics row; an impression is logged each time this holder is created, tagged with
      // the configured topic and "|article".
      case 21: {
        view = inflater.inflate(R.layout.topics_article_view, parent, false);
        PhoneArticleViewModel.FeaturedTopicsItem item = (PhoneArticleViewModel.FeaturedTopicsItem) articleItem;
        AnalyticsUtility.gaModuleImpression(parent.getContext(),
                item.featuredTopicsConfig.getFeaturedTopicsTag() + "|article");
        return new FeaturedTopicsArticleViewHolder(view, item);
      }
      case 25: {
        return new AutoFragmentViewHolder(inflater.inflate(R.layout.autofragment_article_item, parent,false));
      }
      // Local content match module: like the storyline case, the card margins are zeroed and the
      // tablet margin goes on the module.
      case 22:
        DigDeeperModule digDeeperModule = new DigDeeperModule(parent.getContext());
        View digDeeperCard = digDeeperModule.findViewById(R.id.card);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) digDeeperCard.getLayoutParams();
        if (layoutParams != null) {
          layoutParams.leftMargin = 0;
          layoutParams.rightMargin = 0;
          digDeeperCard.setLayoutParams(layoutParams);
        }
        setLayoutParams(parent, digDeeperModule);
        PhoneArticleViewModel.LocalContentMatchItem localContentMatchItem = (PhoneArticleViewModel.LocalContentMatchItem) articleItem;
        return new LocalContentMatchViewHolder(digDeeperModule, localContentMatchItem);
      // Reviewed button linking to an external URL; the click logs the button text and count
      // joined by "|" before opening the URL in a view intent.
      case 108: {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.reviewed_button, parent, false));
        PhoneArticleViewModel.ReviewedButtonItem reviewedButtonItem = (PhoneArticleViewModel.ReviewedButtonItem) articleItem;
        TextView reviewedTextView = viewHolder.itemView.findViewById(R.id.reviewed_button);
        reviewedTextView.setOnClickListener(v -> {
          String eventValue = reviewedTextView.getText().toString() + '|' + reviewedButtonItem.getButtonCount();
          AnalyticsUtility.gaReviewedButtonClick(v.getContext(), eventValue, article);
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reviewedButtonItem.getUrl()));
          parent.getContext().startActivity(intent);
        });
        reviewedTextView.setText(reviewedButtonItem.getText());
        // The button's own side margins are cleared so that only the tablet margin applied to the
        // row remains.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reviewedTextView.getLayoutParams();
        if (params != null) {
          params.leftMargin = 0;
          params.rightMargin = 0;
          reviewedTextView.setLayoutParams(params);
        }
        setLayoutParams(parent, viewHolder.itemView);
        // An empty URL hides the row, though the click listener is still attached.
        if (reviewedButtonItem.getUrl().isEmpty()) {
          viewHolder.itemView.setVisibility(View.GONE);
        }
        return viewHolder;
      }
      // Unknown item types get an empty placeholder view.
      default:
        return new ViewHolder(new View(parent.getContext()));
    }
    setLayoutParams(parent, view);
    return new ViewHolder(view);
  }

  /**
   * Per-position binding: most content is set at creation, so this mostly hides empty blocks and
   * passes current state to holders that bind late. Unlisted types need no work here.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ArticleViewModel.ArticleItem articleItem = viewModel.getArticleItems().get(position);
    switch (articleItem.getItemViewType()) {
      // A wrapped chunk whose ads and assets are both empty hides its side container; this is how
      // a chunk looks again after onAdNotRetrieved removed its last ad and asked for a rebind.
      case 202: {
        TabletArticleViewModel.BodyItem bodyItem = (TabletArticleViewModel.BodyItem) articleItem;
        if (bodyItem.getBodyChunk().getAds().isEmpty() && bodyItem.getBodyChunk().getAssets().isEmpty() &&
          holder instanceof WrappedTextViewHolder) {
          ((WrappedTextViewHolder) holder).wrappedContainer.setVisibility(View.GONE);
        }
        break;
      }
      // A spike chunk left with no ads hides its ad frame and reconfigures the hide-ad dialog for
      // the collapsed state.
      case 7: {
        if (((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getAds().isEmpty() &&
          holder instanceof AdViewHolder) {
          ((AdViewHolder) holder).adView.setVisibility(View.GONE);
          HideAdDialogView.configure(holder.itemView, "article", true);
        }
        break;
      }
      case 25:
        if (holder instanceof AutoFragmentViewHolder) {
          ((AutoFragmentViewHolder) holder).update((ArticleViewModel.AutoFragmentArticleItem) articleItem);
        }
        break;
      // The listener is re-set on each bind so it captures the current item count when the click
      // happens.
      case 9:
        if (holder.itemView instanceof RelatedContentView) {
          ((RelatedContentView) holder.itemView).setClickListener(new RelatedContentView.RelatedContentClickListener() {
            @Override
            public void clicked(int position) {
              // Maps the item's index to an adapter position counted back from the list end: with
              // 40 items, a click on related position 2 stores 37.
              relatedClickedPos = viewModel.getArticleItems().size() - 5 + position;
            }
          });
        }
        break;
      // Article Plus headers get the paywall state and the active request list so that any loading
      // they start can be tracked with the adapter's other requests.
      case 1:
        if (holder instanceof ArticlePlusImageTopViewHolder) {
          ArticlePlusImageTopViewHolder articlePlusHolder = (ArticlePlusImageTopViewHolder) holder;
          articlePlusHolder.bindData(article, articleViewListener, preConditionClickListener, paywallBlockerShown,
                  (ArticleViewModel.ArticlePlusItem) articleItem, this, activeRequests);
        } else if (holder instanceof ArticlePlusNoImageTopViewHolder) {
          ArticlePlusNoImageTopViewHolder articlePlusHolder = (ArticlePlusNoImageTopViewHolder) holder;
          articlePlusHolder.bindData(article, articleViewListener, preConditionClickListener, paywallBlockerShown,
                  (ArticleViewModel.ArticlePlusItem) articleItem, this, activeRequests);
        }
        break;
      // Fills the pull quote only when the chunk's single asset really is a PullQuote; the byline
      // is prefixed with a dash, as in "-Jane Doe".
      case 105:
        Asset pullQuoteBodyItem = ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();
        if (pullQuoteBodyItem instanceof PullQuote) {
          View view = holder.itemView;
          TextView pullQuote = view.findViewById(R.id.txt_pull_quote);
          TextView pullQuoteByline = view.findViewById(R.id.txt_pull_quote_byline);
          PullQuote quote = (PullQuote) pullQuoteBodyItem;
          pullQuote.setText(quote.getPullQuote());
          pullQuoteByline.setText(String.format("-%s", quote.getAttribution()));
        }
        break;
      // Cast without a type check, relying on onCreateViewHolder having built this holder type for
      // type 21.
      case 21: {
        ((FeaturedTopicsArticleViewHolder) holder).updateView();
        break;
      }
      case 24:
        if (holder instanceof ArticleAdapter.MoreLikeThisViewHolder) {
          ((MoreLikeThisViewHolder) holder).update();
        }
        break;
      case 28:
        if (holder instanceof ArticleAdapter.MoreLikeThisRecAIViewHolder) {
          ((MoreLikeThisRecAIViewHolder) holder).update();
        }
        break;
      case 22:
        ((LocalContentMatchViewHolder)holder).bind();
        break;
      // Comments are shown as viewable when the app config allows unregistered viewers or the user
      // is logged in.
      case 23:
        if (holder instanceof CommentsViewHolder) {
          ((CommentsViewHolder) holder).bind(article,
                  ApplicationConfiguration.getAppConfig(holder.itemView.getContext()).getAllowViewCommentsUnregistered() ||
                  SubscriptionManager.isLoggedIn(holder.itemView.getContext()));
        }
        break;
      case 31:
        if (holder instanceof MoreLikeThisParseLyViewHolder) {
          if(articleItem instanceof MoreLikeThisItemParseLyItem) {
            MoreLikeThisParseLyViewHolder viewHolderParseLy = (MoreLikeThisParseLyViewHolder) holder;
            MoreLikeThisItemParseLyItem item = (MoreLikeThisItemParseLyItem) articleItem;
            // Each tapped recommendation is logged and opened as a related article; the lambda
            // must return a value, so it returns null.
            viewHolderParseLy.bind(item, (String contentId) -> {
              final Context context = holder.itemView.getContext();
              AnalyticsUtility.gaModuleArticleTap(context, "morelikethis-parsely", article, null);
              final Intent intent = ActivityStandaloneNews.getRelatedArticleLaunchIntent(context, contentId);
              context.startActivity(intent);
              return null;
            });
          }
        }
        break;
    }
  }

  /**
   * Finds the first body item whose original markup contains the attribute id="anchorId" and
   * returns its index, or -1 when none matches or no body item has text. The match is a plain
   * substring test, so an id that ends with the requested one does not match, because the quote
   * before it is part of the pattern.
   */
  @Override
  public int getLocalAnchorRefPosition(String anchorId) {
    for (int i = 0; i < viewModel.articleItems.size(); i++) {
      ArticleViewModel.ArticleItem item = viewModel.articleItems.get(i);
      if (item instanceof TabletArticleViewModel.BodyItem) {
        String anchorText = ((TabletArticleViewModel.BodyItem) item).bodyChunk.getOriginalText();
        if (anchorText != null && anchorText.contains("id=\"" + anchorId + "\"")) return i;
      }
    }

    return -1;
  }

  /**
   * Applies the tablet horizontal margin to both sides; a view with no layout params yet is left
   * unchanged.
   */
  private void setLayoutParams(ViewGroup parent, View view) {
    int horizontalMargin = UtilAsset.getMarginForTabletArticle(parent.getContext());
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    if (layoutParams != null) {
      layoutParams.leftMargin = horizontalMargin;
      layoutParams.rightMargin = horizontalMargin;
      view.setLayoutParams(layoutParams);
    }
  }

  /**
   * Adds one view per asset in list order; position is passed on so a caption's expanded state can
   * be tied to this adapter row.
   */
  private static void addWrappedAssetViews(LinearLayout container, List<Asset> assets, ArticleViewListener listener,
                                           LayoutInflater inflater, TabletArticleAdapter adapter, int position) {
    for (Asset asset : assets) {
      View assetView = getWrappedAssetView(asset, container, listener, inflater, adapter, position);
      container.addView(assetView);
    }
  }

  /**
   * Adds one ad view per ad item, in order, to the given container.
   */
  private static void addWrappedAdViews(ViewGroup container, List<ArticleViewModel.AdItem> ads, AdConfiguration config,
                                        Article article, List<DfpAdRetriever> adRetrievers,
                                        LayoutInflater inflater, AdRequestListener requestListener,
                                        AdUtility.AdInteractionListener interactionListener, String frontAssignment) {
    for (ArticleViewModel.AdItem adItem : ads) {
      View adView = getWrappedAdView(adItem, config, article, container, adRetrievers, inflater, requestListener, interactionListener, frontAssignment);
      container.addView(adView);
    }
  }

  /**
   * Builds the inline view for one wrapped asset; only images and pull quotes have a layout, and
   * any other content type gets an empty view so the loop still adds something.
   */
  private static View getWrappedAssetView(Asset asset, LinearLayout container, ArticleViewListener listener,
                                          LayoutInflater inflater, TabletArticleAdapter adapter, int position) {
    switch (asset.getContentType()) {
      case IMAGE:
        final Image image = (Image) asset;
        View imageView = inflater.inflate(R.layout.text_wrapped_image_view, container, false);
        FlexGlideImageView imageViewFrame = imageView.findViewById(R.id.img_nativearticle_portrait_image);
        AssetCaptionTextView imageCaption = imageView.findViewById(R.id.txt_nativearticle_imagecaption);
        TextView imageCredit = imageView.findViewById(R.id.image_credit);
        imageViewFrame.setImage(image);
        imageCaption.setRichCaption(Utils.getTextFromHtml(image.getCaption(),
                ContextCompat.getColor(inflater.getContext(), R.color.standard_link_color)));
        imageCredit.setText("Photo: " + image.getCredit());
        // Restores an expanded caption on rebuild; the list may hold a position more than once,
        // which contains treats the same as once.
        if (adapter.expandedCaptionsList.contains(position)) {
          imageCaption.setShowFullCaption(true);
        }
        // Tapping "more" records the row and asks the adapter to refresh it.
        imageCaption.setAdapterNotifyingListener(new AssetCaptionTextView.AdapterNotifiyingListener() {
          @Override
          public void onMoreClicked() {
            adapter.expandedCaptionsList.add(position);
            adapter.notifyItemChanged(position);
          }
        });
        imageViewFrame.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onImageClicked(v, image);
            }
          }
        });
        return imageView;
      case PULLQUOTE:
        View pullQuoteView = inflater.inflate(R.layout.nativearticle_pullquote, container, false);
        TextView pullQuote = pullQuoteView.findViewById(R.id.txt_pull_quote);
        TextView pullQuoteByline = pullQuoteView.findViewById(R.id.txt_pull_quote_byline);
        PullQuote quote = (PullQuote) asset;
        pullQuote.setText(quote.getPullQuote());
        pullQuoteByline.setText(String.format("-%s", quote.getAttribution()));
        return pullQuoteView;
      default:
        return new View(container.getContext());
    }
  }

  /**
   * Builds one wrapped ad slot and starts its DFP request; the slot view is returned even when the
   * retriever returns no view at once.
   */
  private static View getWrappedAdView(ArticleViewModel.AdItem adItem, AdConfiguration config, Article article,
                                       ViewGroup container, List<DfpAdRetriever> adRetrievers,
                                       LayoutInflater inflater, AdRequestListener requestListener,
                                       AdUtility.AdInteractionListener interactionListener, String frontAssignment) {
    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_tablet_article_wrapped_ad, container, false);
    // The shared listener holds a single container, so in a chunk with several ads it refers to
    // the slot added last.
    requestListener.setAdContainer(adView);

    AdParams baseAdParams = Utils.buildAdParamsForArticle(container.getContext(), article, adItem.getBottomAdCount(), frontAssignment);
    // Wrapped ads use the article's base parameters with the page type switched to STORY.
    AdParams storyPageAdParams = new AdParams.MutableBuilder(baseAdParams).setPageType(AdUtility.PageType.STORY).build();
    final DfpAdRetriever adRetriever =
      new DfpAdRetriever((Activity) container.getContext(),
        config,
        adItem.getAdPositionName(),
        article.getCst(),
        storyPageAdParams,
        requestListener,
        interactionListener, "Article", ApplicationConfiguration.getAppConfig(container.getContext()).getCriteoConfig());

    adRetriever.setCategoryExclusions(article.getExclusions());
    // Each retriever is kept in the adapter's adRetrievers list.
    adRetrievers.add(adRetriever);
    TeadsMediationSettings.Builder teadsAdSettings = TeadsUtility.getTeadsAdSettings(article, ApplicationConfiguration.getAppConfig(container.getContext()).getTeadsConfig());
    // Teads settings are passed only with the first wrapped ad request
    if (hasRequestedTeads) {
      teadsAdSettings = null;
    } else {
      hasRequestedTeads = true;
    }
    // The retriever receives either the Teads settings or null, depending on the static flag
    // checked just above.
    View adRetrieverView = adRetriever.getAd(teadsAdSettings);
    // When a view comes back, the hide-ad dialog is configured on the slot and the ad view is
    // attached inside it.
    if (adRetrieverView != null) {
      HideAdDialogView.configure(adView, "tabletArticle", false);
      adView.addView(adRetrieverView);
    }

    return adView;
  }

  /**
   * Requests the branded spike ad into the given container using the article's base ad parameters,
   * without the STORY page type used for wrapped ads.
   */
  private static void getBrandedContent(ArticleViewModel.AdItem adItem, AdConfiguration config, Article article,
                                        ViewGroup container, List<DfpAdRetriever> adRetrievers,
                                        AdUtility.AdRequestListener requestListener, AdUtility.AdInteractionListener interactionListener, ViewGroup adContainer, String frontAssignment) {
    AdParams adParams = Utils.buildAdParamsForArticle(container.getContext(), article, adItem.getBottomAdCount(), frontAssignment);
    final DfpAdRetriever adRetriever = new DfpAdRetriever((Activity) container.getContext(), config,
              adItem.getAdPositionName(), article.getCst(), adParams, requestListener, interactionListener, "Article", ApplicationConfiguration.getAppConfig(container.getContext()).getCriteoConfig());
    adRetriever.setCategoryExclusions(article.getExclusions());
    adRetrievers.add(adRetriever);
    View adView = adRetriever.getAd();
    if (adView != null) {
      adContainer.addView(adView);
    }
  }

  /**
   * Holder for a wrapped text chunk; the container receives the wrapped assets and ad slots.
   */
  private static class WrappedTextViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout wrappedContainer;
    public AdUtility.AdInteractionListener adInteractionListener;

    WrappedTextViewHolder(View itemView) {
      super(itemView);
      wrappedContainer = itemView.findViewById(R.id.wrapped_view_container);
      // Collapsing hides the ad container found in this holder's item view, whichever ad asked for
      // it.
      adInteractionListener = new AdUtility.AdInteractionListener() {
        @Override
        public void collapseAd(int adapterPos) {
          itemView.findViewById(R.id.adContainer).setVisibility(View.GONE);
        }
      };
    }
  }


  private static class GalleryViewHolder extends RecyclerView.ViewHolder {
    private InlineViewPager inlineViewPager;
    private TextView title;

    GalleryViewHolder(View itemView) {
      super(itemView);
      inlineViewPager = itemView.findViewById(R.id.inlineGallery);
      title = itemView.findViewById(R.id.title);
    }
  }

  /**
   * Holder for the branded spike row; adView is the frame the ad is placed into and the frame
   * hidden when the chunk has no ads.
   */
  private static class AdViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup adView;

    AdViewHolder(View itemView) {
      super(itemView);
      adView = itemView.findViewById(R.id.ad_frame);
    }
  }

  /**
   * Receives ad load results for one adapter position: on success it resizes special ad sizes
   * inside the registered container, and on failure it removes the ad from the chunk and triggers
   * a rebind.
   */
  private static class AdRequestListener implements AdUtility.AdRequestListener {
    private ViewGroup adContainer;
    private int adapterPosition;
    /**
     * Held weakly, so a pending ad request does not keep the adapter reachable; once it is
     * collected, failures are ignored.
     */
    private WeakReference<TabletArticleAdapter> adapterRef;

    AdRequestListener(TabletArticleAdapter articleAdapter, int adapterPosition) {
      adapterRef = new WeakReference<>(articleAdapter);
      this.adapterPosition = adapterPosition;
    }

    public void setAdContainer(ViewGroup adContainer) {
      this.adContainer = adContainer;
    }

    /**
     * Resizes the slot by the height reported for the loaded ad: height 1 gets a size computed
     * from the screen, height 3 a fixed strip, and any other height makes the ad frame wrap its
     * content.
     */
    @Override
    public void onAdRetrieved(String assetId) {
      // Nothing happens until setAdContainer has been called.
      if (adContainer != null) {

        ViewGroup adHolderView = adContainer.findViewById(R.id.adViewContainer);
        // The first child of the holder view is taken to be the loaded AdManagerAdView.
        final AdManagerAdView view = (AdManagerAdView) adHolderView.getChildAt(0);
        if (view != null && view.getAdSize() != null && view.getAdSize().getHeight() == 1) {

          int width = adContainer.getWidth();
          WindowManager wm = (WindowManager) adContainer.getContext().getSystemService(Context.WINDOW_SERVICE);
          DisplayMetrics displaymetrics = new DisplayMetrics();
          wm.getDefaultDisplay().getMetrics(displaymetrics);

          int height;
          // The column count comes from the activity behind the container's context, which is
          // unwrapped first.
          int articlePageColumns = FrontUtilities.getNumberOfFrontColumns((Activity) ContextKt.unwrap(adContainer.getContext()));
          // One column: the height follows the slot width at 11:13, so a 1100 px slot gets 1300
          // px.
          if (articlePageColumns == 1) {
            // 11:13 aspect ratio
            height = (int) ((width * 13f / 11f));
          } else {
            // Two columns base the size on the screen height, any other count on the screen width,
            // times 9/21 minus one: a 2100 px height gives 900 - 1 = 899 px.
            height =  (int) (((articlePageColumns == 2 ? displaymetrics.heightPixels : displaymetrics.widthPixels)  * 9f / 21f)) - 1;
          }
          // Both sides are converted to dp and reduced by one before being applied as the new ad
          // size.
          int heightToDp = FrontUtils.pxToDp(adContainer.getContext(), height) - 1;
          int widthToDp = FrontUtils.pxToDp(adContainer.getContext(), width) - 1;

          view.setAdSizes(new AdSize(widthToDp, heightToDp));
          HideAdDialogView.configureParamount((View) adContainer.getParent(), "article");
        } else if (view != null && view.getAdSize() != null && view.getAdSize().getHeight() == 3) {
          View container = adContainer.findViewById(R.id.ad_frame);
          int width = container.getMeasuredWidth();
          float density = container.getContext().getResources().getDisplayMetrics().density;
          int dpWidth = (int) Math.floor((double) width / density);
          final int finalAdWidth = Math.min(dpWidth, 480);
          final int adHeight = 93;
          view.setAdSizes(new AdSize(finalAdWidth, adHeight));
        } else {
          View adView = adContainer.findViewById(R.id.ad_frame);
          ViewGroup.LayoutParams params = adView.getLayoutParams();
          params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
          params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          adView.setLayoutParams(params);
        }
      }
    }

    /**
     * Drops the failed ad from its chunk so the rebind hides an empty ad area; negative positions
     * skip the whole update.
     */
    @Override
    public void onAdNotRetrieved(String adPositionName) {
      TabletArticleAdapter articleAdapter = adapterRef.get();
      if (articleAdapter == null) {
        return;
      }
      if (adapterPosition >= 0) {
        // The stored position is used directly as an index into the current item list.
        ArticleViewModel.ArticleItem articleItem = articleAdapter.viewModel.getArticleItems().get(adapterPosition);
        if (articleItem instanceof TabletArticleViewModel.BodyItem) {
          TabletArticleViewModel.BodyItem bodyItem = (TabletArticleViewModel.BodyItem) articleItem;
          List<ArticleViewModel.AdItem> adItems = bodyItem.getBodyChunk().getAds();
          if (adItems != null && !adItems.isEmpty()) {
            for (ArticleViewModel.AdItem adItem : adItems) {
              // Only the first ad with the failing position name is removed; the loop breaks right
              // after the removal, so the for-each iterator never advances over the changed list.
              if (adItem.getAdPositionName().equals(adPositionName)) {
                adItems.remove(adItem);
                bodyItem.getBodyChunk().setAds(adItems);
                articleAdapter.viewModel.getArticleItems().set(articleAdapter.viewModel.getArticleItems().indexOf(articleItem), articleItem);
                break;
              }
            }
          }
        }
        // Rebinding runs onBindViewHolder, which hides the wrapped container or spike frame once
        // the chunk has no ads left.
        articleAdapter.notifyItemChanged(adapterPosition);
      }
    }
  }
}
