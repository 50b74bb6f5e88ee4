/*
 * Stand-in for the meter SDK's eligibility reply model, which no registry serves here; nothing
 * reads a member of it.
 */
package com.torsalin.odm.sdk.webservice;

public class Payload {
}
