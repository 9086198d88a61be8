package org.galvivo.foundationPackage;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886178;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Hive_Overlay = 2131951927;

        private style() {
        }
    }

    public static final class xml {
        public static final int shared_paths = 2132082693;

        private xml() {
        }
    }
}
