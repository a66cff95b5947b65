{
  "siteCode": "news-east",
  "publicationName": "Alravik News East",
  "contentApiUrlPattern": "http://127.0.0.1:8080/api/%s",
  "appConfigRefreshTimeInMin": 15,
  "website": "https://east.alravik.example",
  "fireflyConfig": {
    "hostname": "",
    "uaid": "",
    "featureUAID": {}
  }
}
