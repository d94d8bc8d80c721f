// Stands for the platform's legacy Apache HTTP client type (org.apache.http.legacy), missing from the JVM host:
// Volley names it in a branch for old devices, which the JVM's verifier loads.
package org.apache.http.client;

public interface HttpClient {
}
