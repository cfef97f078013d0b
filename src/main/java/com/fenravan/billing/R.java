package com.fenravan.billing;

public final class R
{
    private R() {
    }
    public static final class string {
        private string() {
        }
        public static final int app_name = 0x7f0c001c;
    }

    public static final class color{
        private color() {
        }
        public static final int colorAccent = 0x7f04002b;
        public static final int colorPrimary = 0x7f04002c;
        public static final int colorPrimaryDark = 0x7f04002d;
    }
}
