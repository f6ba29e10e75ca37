/*
 * Stand-in for ksoap2-android's SoapPrimitive (no registry serves the library). The project only
 * declares a field of this type, so it has no members.
 */
package org.ksoap2.serialization;

/**
 * Empty, unlike ksoap2's SoapPrimitive, which holds a value along with its namespace and name.
 */
public class SoapPrimitive {
}
