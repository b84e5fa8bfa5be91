package com.google.firebase.m;

public interface  f {
    a_2 a(String name);

    public enum a_2 {
        NONE(0), SDK(1), GLOBAL(2), COMBINED(3);

        private final int c;

        a_2(int value) {
            this.c = value;
        }

        public int c() {
            return this.c;
        }
    }
}
