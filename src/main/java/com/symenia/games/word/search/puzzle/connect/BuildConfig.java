package com.symenia.games.word.search.puzzle.connect;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.symenia.games.word.search.puzzle.connect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.12";
  public static final String AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";
  public static final String AMAZON_INTERSTITIAL = "YOUR_AMAZON_INTERSTITIAL_ID";
  public static final String AMAZON_MRECS = "YOUR_AMAZON_MRECS_ID";
  public static final String AMAZON_PHONE_BANNER = "YOUR_AMAZON_PHONE_BANNER_ID";
  public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
  public static final String INMOBI_ACCOUNT_ID = "YOUR_INMOBI_ACCOUNT_ID";
  public static final String MOPUB_INMOBI_BANNER = "YOUR_MOPUB_INMOBI_BANNER_ID";
  public static final String MOPUB_MRECS = "YOUR_MOPUB_MRECS_ID";
  public static final String MOPUB_PHONE_BANNER = "YOUR_MOPUB_PHONE_BANNER_ID";
  public static final String MOPUB_PHONE_INTERSTITIAL = "YOUR_MOPUB_PHONE_INTERSTITIAL_ID";
  public static final String MOPUB_REWARD_VIDEO = "YOUR_MOPUB_REWARD_VIDEO_ID";
}
