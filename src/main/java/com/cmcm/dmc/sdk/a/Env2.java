/*
 * Global mutable statics: environment name, default prod, and debug flag.
 */
package com.cmcm.dmc.sdk.a;

public class Env2 {

    public static String environment = "prod";
    public static boolean debug = false;
}
