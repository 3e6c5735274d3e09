package ru.rustore.sdk.universalpush.rustore;

public final class R {
    private R() {
    }
}
