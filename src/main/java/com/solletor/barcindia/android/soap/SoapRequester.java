/*
 * Builds and sends a SOAP 1.1 login request with ksoap2, using the object itself as the request
 * body. Callers add the three string parameters with setProperties and then call getResponse.
 * getResponse blocks on the HTTP call and returns the first result property as text, or null.
 */
package com.solletor.barcindia.android.soap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapRequester extends SoapObject {

	public static String NAMESPACE = "http://tempuri.org/", METHOD_NAME = "Login";

	/**
	 * SOAP_ACTION is fixed per instance from the static NAMESPACE and METHOD_NAME, not from the
	 * constructor arguments, so the action header and the body element name come from separate
	 * sources.
	 */
	String URL = "https://auth-service.example/Login/Service.asmx",
			SOAP_ACTION = NAMESPACE + METHOD_NAME;

	public SoapRequester(String namespace, String name) {
		super(namespace, name);

	}

	/**
	 * Each call appends Appid, EmailID and Password in that order; a second call adds them again.
	 */
	public void setProperties(String mEmail, String mPassword) {
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("Appid");
		propertyInfo.setValue("YOUR_APP_ID");
		propertyInfo.setType(String.class);
		addProperty(propertyInfo);

		PropertyInfo propertyInfo2 = new PropertyInfo();
		propertyInfo2.setName("EmailID");
		propertyInfo2.setValue(mEmail);
		propertyInfo2.setType(String.class);
		addProperty(propertyInfo2);

		PropertyInfo propertyInfo3 = new PropertyInfo();
		propertyInfo3.setName("Password");
		propertyInfo3.setValue(mPassword);
		propertyInfo3.setType(String.class);
		addProperty(propertyInfo3);

	}

	public String getResponse() {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(this);
		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);

		try {
			httpTransportSE.call(SOAP_ACTION, envelope);
			SoapObject  resultRequestSOAP = (SoapObject) envelope.bodyIn;

			int count = resultRequestSOAP.getPropertyCount();
			System.out.println("Result Count " + count);

			// getProperty(0) runs before the LoginResult check, so an empty reply throws here and
			// ends in the catch, which returns null.
			System.out.println("Result " + resultRequestSOAP.getProperty(0));

			if (resultRequestSOAP.hasProperty("LoginResult")){

				return resultRequestSOAP.getProperty(0).toString();
			}

		} catch (Exception e) {
			// Transport errors, faults and cast failures are only printed; the method then returns
			// null.
			e.printStackTrace();
		}

		return null;
	}

}
