package com.fenverio.wheels.resources;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 2131492893;
        public static final int com_crashlytics_android_build_id = 2131492895;
        public static final int project_id = 2131492951;
        public static final int default_web_client_id = 2131492937;
        public static final int google_crash_reporting_api_key = 2131492947;
        public static final int facebook_app_id = 2131492938;
        public static final int facebook_content_provider = 2131492939;
        public static final int facebook_init_provider = 2131492940;
        public static final int google_storage_bucket = 2131492948;
        public static final int google_app_id = 2131492946;
        public static final int gcm_defaultSenderId = 2131492944;
        public static final int firebase_database_url = 2131492942;
        public static final int google_api_key = 2131492945;

    }
}
