package com.ixvotec.kinfoc;

public final class R {
    private R() {
    }
}
