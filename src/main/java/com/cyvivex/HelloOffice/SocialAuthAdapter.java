/*
 * Remembers the provider chosen by authorize, which reports sign-in at once to the DialogListener
 * given at construction, with the provider name under "provider". updateStatus depends on that
 * stored provider: before authorize it reports an error, afterwards the provider name and the
 * message.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the social sign-in adapter (no Twitter here): authorize signs in at once and reports it
 * to the DialogListener; updateStatus reports the posted text to its listener, or an error before sign-in.
 */
public class SocialAuthAdapter {

	public enum Provider {
		TWITTER("twitter");

		private final String name;

		Provider(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private final DialogListener dialogListener;
	private Provider provider;

	public SocialAuthAdapter(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public void authorize(Context context, Provider provider) {
		// The provider is stored before the listener runs, so a listener that calls updateStatus
		// from onComplete finds it set.
		this.provider = provider;
		Bundle values = new Bundle();
		values.putString("provider", provider.toString());
		dialogListener.onComplete(values);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void updateStatus(String message, SocialAuthListener listener, boolean shareOption) {
		// Once signed in, the message goes on unchanged with the provider's name, such as
		// "twitter".
		if (provider == null)
			listener.onError(new SocialAuthError("Not signed in", new IllegalStateException("authorize first")));
		else
			listener.onExecute(provider.toString(), message);
	}
}
