/*
 * Stand-in for the Facebook SDK's request listener (d in the SDK build the old main screen was
 * written against): a is what takes the answer to a Graph request.
 */
package com.facebook.a;

public interface d {
    void a(String response, Object state);
}
