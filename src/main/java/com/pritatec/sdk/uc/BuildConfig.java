package com.pritatec.sdk.uc;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.snp.yjklsj.uc";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "uc";
    public static final int VERSION_CODE = 10000;
    public static final String VERSION_NAME = "1.0.0";
}
