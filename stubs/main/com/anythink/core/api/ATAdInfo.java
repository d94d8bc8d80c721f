// Stand-in for the anythink ad SDK's ad info: a type only.
package com.anythink.core.api;

public class ATAdInfo {
}
