{
  "siteCode": "news-east",
  "publicationName": "Alravik News East",
  "contentApiUrlPattern": "http://127.0.0.1:8080/api/%s",
  "appConfigRefreshTimeInMin": 15,
  "website": "https://east.alravik.example",
  "legalUrls": [
    {
      "id": "tos",
      "url": "https://east.alravik.example/terms-of-service/"
    }
  ],
  "fireflyConfig": {
    "hostname": "",
    "uaid": "",
    "featureUAID": {}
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
  }
}
