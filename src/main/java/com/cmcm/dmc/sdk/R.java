package com.cmcm.dmc.sdk;

public final class R {

    private R() {

    }
}
