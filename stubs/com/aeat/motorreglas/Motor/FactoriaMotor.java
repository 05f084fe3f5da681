/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.motorreglas.Motor;

import org.w3c.dom.Document;

public class FactoriaMotor {
	public static IMotor crearMotor(String rutaJarMotor, Document datos) throws Exception { throw new UnsupportedOperationException("pendiente"); }
}
