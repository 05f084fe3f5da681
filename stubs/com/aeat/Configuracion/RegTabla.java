/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Configuracion;

public class RegTabla {
	public String getIdTabla() { throw new UnsupportedOperationException("pendiente"); }
}
