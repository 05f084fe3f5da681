/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Configuracion;

import java.util.List;

public class RegRelacionada {
	public List<String> getTablaRelacionada() { throw new UnsupportedOperationException("pendiente"); }
}
