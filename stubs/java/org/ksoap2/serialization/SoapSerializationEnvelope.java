/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (no registry serves the library). Own small code:
 * writes the output SoapObject into the Body as nested elements.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    public boolean implicitTypes;
    protected boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    /**
     * dotNet, implicitTypes and addAdornments change nothing that is written here, while ksoap2
     * shapes its XML by them.
     */
    @Override
    protected void writeBody(StringBuilder out) {
        if (bodyOut instanceof SoapObject)
            ((SoapObject) bodyOut).write(out);
    }
}
