/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Utilidades;

/**
 * Excepción de las reglas del motor.
 */
public class ExceptionMotor extends Exception {

	private static final long serialVersionUID = 1L;

	public ExceptionMotor(String mensaje) {
		super(mensaje);
	}
}
