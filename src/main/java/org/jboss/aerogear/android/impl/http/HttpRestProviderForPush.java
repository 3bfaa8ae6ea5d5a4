/*
 * Delegates every HTTP call to an inner HttpRestProvider built from the same URL and timeout. Its
 * only addition is installing basic-authentication headers as default headers.
 * setPasswordAuthentication must run before any request that needs credentials, since it only
 * changes headers used afterwards.
 */
package org.jboss.aerogear.android.impl.http;

import android.util.Pair;

import java.net.URL;

import org.jboss.aerogear.android.Callback;
import org.jboss.aerogear.android.authentication.impl.HttpBasicAuthenticationModule;
import org.jboss.aerogear.android.http.HeaderAndBody;
import org.jboss.aerogear.android.http.HttpException;
import org.jboss.aerogear.android.http.HttpProvider;

/**
 * HttpProvider wrapper used for push registration, with optional HTTP basic authentication.
 */
public class HttpRestProviderForPush implements HttpProvider {

    private final HttpRestProvider provider;
    private HttpBasicAuthenticationModule basicAuth;

    public HttpRestProviderForPush(URL url, Integer timeout) {
        provider = new HttpRestProvider(url, timeout);
    }

    @Override
    public URL getUrl() {
        return provider.getUrl();
    }

    @Override
    public HeaderAndBody get() throws HttpException {
        return provider.get();
    }

    @Override
    public HeaderAndBody post(String data) throws HttpException {
        return provider.post(data);
    }

    @Override
    public HeaderAndBody post(byte[] data) throws HttpException {
        return provider.post(data);
    }

    @Override
    public HeaderAndBody put(String id, String data) throws HttpException {
        return provider.put(id, data);
    }

    @Override
    public HeaderAndBody put(String id, byte[] data) throws HttpException {
        return provider.put(id, data);
    }

    @Override
    public HeaderAndBody delete(String id) throws HttpException {
        return provider.delete(id);
    }

    @Override
    public void setDefaultHeader(String headerName, String headerValue) {
        provider.setDefaultHeader(headerName, headerValue);
    }

    /**
     * Adds HTTP basic authentication to this HTTP server provider.
     *
     * @param login    the account login name
     * @param password the password for this account
     */
    public void setPasswordAuthentication(String login, String password) {
        // A new module is built for the provider URL on each call and replaces the stored one.
        basicAuth = new HttpBasicAuthenticationModule(getUrl());

        // The empty callback discards both success and failure, so a failed login gives no signal
        // here; the headers are read straight after the call returns.
        basicAuth.login(login, password, new EmptyCallback());
        // Each authorization header pair is copied onto the inner provider as a default header.
        for (Pair<String, String> pair : basicAuth.getAuthorizationFields().getHeaders()) {
            setDefaultHeader(pair.first, pair.second);
        }

    }

    /**
     * Callback that ignores both outcomes, used where only the side effect of login is wanted.
     */
    private static class EmptyCallback implements Callback<HeaderAndBody> {
        private static final long serialVersionUID = 1L;

        @Override
        public void onSuccess(HeaderAndBody data) {
            // don't do anything
        }

        @Override
        public void onFailure(Exception e) {
            // same as above!
        }
    }

}
