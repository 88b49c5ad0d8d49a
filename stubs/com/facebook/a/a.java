/*
 * Stand-in for the Facebook SDK's asynchronous request runner (a in the SDK build the old main
 * screen was written against). Facebook is not reached here and no one is signed in, so no request
 * is sent and no answer comes back. Only the members that ChineseDestinyLots calls.
 */
package com.facebook.a;

public class a {
    public a(f session) {
    }

    /** Would send a Graph request for the signed-in user; with no one signed in, none is sent. */
    public void a(String graphPath, d listener) {
    }
}
