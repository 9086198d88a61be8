package org.galvivo.generated.shared;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_icon = 2131231163;
    }

    public static final class xml {
        private xml() {
        }

        public static final int hive_backup_rules = 2132082688;
        public static final int hive_network_security_config = 2132082689;
    }
}
