package com.weltanex.fancycomposedialogs;

public final class R {
    private R() {
    }

    public static final class raw {
        public static int failed = 2131755008;
        public static int success = 2131755012;
        public static int warning = 2131755013;

        private raw() {
        }
    }

    public static final class string {
        public static int no = 2131820895;
        public static int ok = 2131820898;
        public static int yes = 2131820977;

        private string() {
        }
    }
}
