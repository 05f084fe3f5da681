/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.param;

/**
 * Parámetro que falta o que no se conoce en la línea de comandos.
 */
public class AnalizarLineaComandoException extends Exception {

	private static final long serialVersionUID = 1L;

	public AnalizarLineaComandoException(String mensaje) {
		super(mensaje);
	}
}
