{
  "siteCode": "news",
  "publicationName": "Alravik News East",
  "contentApiUrlPattern": "http://127.0.0.1:8080/api/%s",
  "appConfigRefreshTimeInMin": 15,
  "website": "www.news.example",
  "commentSite": "http://127.0.0.1:8080/comments",
  "relatedArticlesEnabled": true,
  "legalUrls": [
    {
      "id": "tos",
      "url": "https://www.news.example/terms-of-service/"
    }
  ],
  "fireflyConfig": {
    "fireflyDisabled": false,
    "hostname": "gup.invalid",
    "uaid": "NEWS",
    "featureUAID": {},
    "customTabsEnabled": false,
    "paywallMode": "asset",
    "maxMeteredContentViewCount": 2,
    "numberOfVisibleParagraphs": 1,
    "accessSubscriptions": [
      {"sku": "news_premium_monthly"},
      {"sku": "news_premium_annual"},
      {"sku": "news_premium_plus_monthly"}
    ],
    "featureSubscriptions": {
      "ad_free": [
        {"sku": "news_ad_free_monthly"}
      ]
    },
    "paywallTextTitle": "You have read your free stories",
    "paywallTextBody": "Subscribe for unlimited access to every story.",
    "paywallTextSubscribe": "Subscribe",
    "paywallTextSignIn": "Already a subscriber? Sign in",
    "premiumPaywallTextTitle": "This story is for subscribers",
    "premiumPaywallTextBody": "Subscribe to read every premium story.",
    "premiumPaywallTextSubscribe": "Subscribe",
    "premiumPaywallTextSignIn": "Already a subscriber? Sign in"
  },
  "eNewspaperConfig": {
    "paperEnabled": true,
    "isNative": false,
    "url": "http://127.0.0.1:8080/eedition/",
    "nativeUrl": "http://127.0.0.1:8080/eedition/native",
    "quadevia": {
      "psetup": "alravik-news",
      "machine": "alravik",
      "apiKey": "android-app",
      "isAddOn": false,
      "lockedOrientation": "portrait",
      "lockedOrientationDevice": "phone"
    },
    "blocker": {
      "toolbarTitle": "eNewspaper",
      "background": {
        "gradientStart": "#13294B",
        "gradientEnd": "#3A5A8C"
      },
      "primaryMessage": {
        "text": "Today's paper, page by page",
        "textColor": "#FFFFFF"
      },
      "secondaryMessage": {
        "text": "The eNewspaper comes with a subscription.",
        "textColor": "#FFFFFF"
      },
      "offerButton": {
        "text": "See offers",
        "textColor": "#13294B"
      },
      "footerMessage": {
        "text": "Already a subscriber? Sign in",
        "textColor": "#FFFFFF",
        "spans": [
          {
            "spanText": "Sign in"
          }
        ]
      }
    },
    "tutorial": {
      "enabled": false,
      "pages": [],
      "background": {
        "color": "#13294B"
      }
    }
  },
  "frontConfigs": {
    "1": {
      "home": {
        "moduleConfigs": [
          {"type": "ad", "position": 2},
          {"type": "ad", "position": 99}
        ]
      },
      "sports-home": {
        "moduleConfigs": [
          {"type": "ad", "position": 2},
          {"type": "ad", "position": 99}
        ]
      }
    },
    "2": {
      "home": {
        "moduleConfigs": [
          {"type": "ad", "position": 2},
          {"type": "ad", "position": 99}
        ]
      },
      "sports-home": {
        "moduleConfigs": [
          {"type": "ad", "position": 2},
          {"type": "ad", "position": 99}
        ]
      }
    }
  }
}
