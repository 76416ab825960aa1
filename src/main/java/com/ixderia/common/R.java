package com.ixderia.common;

public final class R {
    private R() {}
}
