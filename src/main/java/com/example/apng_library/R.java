package com.example.apng_library;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165263;
        public static final int activity_vertical_margin = 2131165264;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231118;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131296324;
        public static final int tag_filename = 2131297733;
        public static final int tag_image = 2131297734;
        public static final int tag_recount = 2131297736;
        public static final int tag_uid = 2131297739;
        public static final int typekit = 2131297791;

        private id() {
        }
    }

    public static final class menu {
        public static final int main = 2131558401;

        private menu() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131820571;
        public static final int app_name = 2131820572;
        public static final int hello_world = 2131820637;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886089;
        public static final int AppTheme = 2131886091;

        private style() {
        }
    }
}
