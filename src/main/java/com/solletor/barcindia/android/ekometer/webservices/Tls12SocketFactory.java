/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.solletor.barcindia.android.ekometer.webservices;

public class Tls12SocketFactory  {
}
