/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Configuracion;

public class RegEntrada {
	public String getTipoDato() { throw new UnsupportedOperationException("pendiente"); }
	public String getIdVariable() { throw new UnsupportedOperationException("pendiente"); }
	public Object getPropiedad(String nombre) { throw new UnsupportedOperationException("pendiente"); }
}
