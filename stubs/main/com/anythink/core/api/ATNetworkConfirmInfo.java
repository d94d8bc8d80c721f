// Stand-in for the anythink ad SDK's download-confirm info: a type only.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
