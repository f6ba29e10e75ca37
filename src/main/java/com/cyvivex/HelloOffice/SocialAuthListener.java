/*
 * Callback pair: onExecute delivers a result of type T with its provider name, onError delivers a
 * SocialAuthError.
 */
package com.cyvivex.HelloOffice;

public interface SocialAuthListener<T> {
    void onExecute(String providerName, T t);
    void onError(SocialAuthError e);
}
