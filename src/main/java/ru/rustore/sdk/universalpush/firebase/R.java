package ru.rustore.sdk.universalpush.firebase;

public final class R {
    private R() {}
}
