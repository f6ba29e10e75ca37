/*
 * Extends the ksoap2 serialization envelope only to append an xmlns:tem declaration for the
 * tempuri namespace to the namespaces the parent writes.
 */
package com.bravinix.HelloOffice.reusables;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/** Envelope for the .NET service: the request's element names carry the "tem:" prefix of http://tempuri.org/. */
public class CustomSoapSerializationEnvelope extends SoapSerializationEnvelope {

	public CustomSoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected String namespaces() {
		return super.namespaces() + " xmlns:tem=\"http://tempuri.org/\"";
	}
}
