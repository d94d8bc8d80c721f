package com.ixvotec.kinfoc.c;

public final class R {
    private R() {
    }
}
